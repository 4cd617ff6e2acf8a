/*
 * Replaces responseCache, then calls handleContentTagsApiCall only while firstLoad is true;
 * otherwise it returns without doing anything.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getContentTags(isFeatured: Boolean) {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    if (firstLoad) {
        return handleContentTagsApiCall(this, isFeatured)
    }
}
