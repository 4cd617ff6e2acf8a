/*
 * Replaces responseCache, then calls handleSingleFontApiCall only when nothing is stored under the
 * key built from fontName.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getSingleFonts(fontName: String) {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    // fontName goes into the key unchanged, so "Arial" reads RESPONSE_FONTS_Arial.
    val string = responseCache.getString("RESPONSE_FONTS_${fontName}")!!
    if (string.isEmpty()) {
        return handleSingleFontApiCall(this, fontName)
    }
}
