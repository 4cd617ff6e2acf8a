/*
 * Calls handleFilterContentsApiCall only when the entry for categoryId is empty; for example, 7
 * reads RESPONSE_BACKGROUND_CONTENTS_BY_7.
 */
package com.talrivo.viewModel

internal suspend fun HomeViewModel.getFilterContents(categoryId: Int) {
    val string = responseCache.getString("RESPONSE_BACKGROUND_CONTENTS_BY_${categoryId}")!!
    if (string.isEmpty()) {
        return handleFilterContentsApiCall(this, categoryId)
    }
}
