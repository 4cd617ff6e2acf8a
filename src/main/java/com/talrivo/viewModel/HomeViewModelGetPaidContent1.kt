/*
 * Replaces responseCache with a new PreferenceStore, then calls handlePaidContentApiCall every
 * time, without checking any cached entry.
 */
package com.talrivo.viewModel

import app.asset.PreferenceStore

internal suspend fun HomeViewModel.getPaidContent() {
    val preferenceStore = PreferenceStore(context!!)
    responseCache = preferenceStore
    return handlePaidContentApiCall(this)
}
