/*
 * A ViewModel that does not keep its API client or Context as properties; creating it only turns
 * the package name's dots into underscores and lower-cases it.
 */
package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.PageApi
import java.util.Locale

@SuppressLint("StaticFieldLeak")
class EditViewModel(apiRepository: ApiClient, context: Context) : ViewModel() {

    private var dataStore: PageApi? = null

    init {
        // The derived key is computed but not kept
        context.packageName.replace(
            "\\.".toRegex(),
            "_"
        ).lowercase(Locale.getDefault())
    }
}
