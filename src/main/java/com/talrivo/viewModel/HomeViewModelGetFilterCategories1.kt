/*
 * Calls handleFilterCategoriesApiCall only when the string stored under
 * RESPONSE_BACKGROUND_CATEGORIES is empty, reusing the current responseCache.
 */
package com.talrivo.viewModel

internal suspend fun HomeViewModel.getFilterCategories() {
    val string = responseCache.getString("RESPONSE_BACKGROUND_CATEGORIES")!!
    if (string.isEmpty()) {
        return handleFilterCategoriesApiCall(this)
    }
}
