/*
 * Replaces responseCache with a new PreferenceStore, then runs handleContentApiCall only when
 * categoriesAvailable is true.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getContent(index: Int, isFeatured: Boolean) {
    // context!! throws NullPointerException if context is null.
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    if (categoriesAvailable) {
        return handleContentApiCall(this, index, isFeatured)
    }
}
