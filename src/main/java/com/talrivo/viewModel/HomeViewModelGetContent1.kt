package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getContent(index: Int, isFeatured: Boolean) {
    val preferenceStore = PreferenceStore(getApplication())
    responseCache = preferenceStore
    // Without available categories this returns without loading any content.
    if (categoriesAvailable) {
        return handleContentApiCall(index, isFeatured)
    }
}
