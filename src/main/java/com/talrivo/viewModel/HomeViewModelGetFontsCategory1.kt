/*
 * Replaces responseCache and calls handleFontCategoryApiCall only when the RESPONSE_FONTS_CATEGORY
 * string is empty, so a non-empty stored value skips the call.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getFontsCategory() {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    val string = responseCache.getString("RESPONSE_FONTS_CATEGORY")!!
    if (string.isEmpty()) {
        return handleFontCategoryApiCall(this)
    }
}
