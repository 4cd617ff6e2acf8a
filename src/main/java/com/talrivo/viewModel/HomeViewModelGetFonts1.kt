/*
 * Replaces responseCache, then calls handleFontApiCall for catId only when that category's stored
 * string is empty.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getFonts(catId: Int) {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    // If getString returns null, !! throws instead of leading to handleFontApiCall.
    val string = responseCache.getString("RESPONSE_FONTS_CONTENTS_BY_${catId}")!!
    if (string.isEmpty()) {
        return handleFontApiCall(this, catId)
    }
}
