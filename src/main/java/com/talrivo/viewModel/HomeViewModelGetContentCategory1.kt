/*
 * Replaces responseCache with a new PreferenceStore, then calls handleContentCategoryApiCall every
 * time, without checking any cached entry.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getContentCategory() {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    return handleContentCategoryApiCall(this)
}
