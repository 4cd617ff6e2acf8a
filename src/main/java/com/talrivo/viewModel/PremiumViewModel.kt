package com.talrivo.viewModel

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.ViewModel
import api.ApiClient
import api.PageApi
import java.util.Locale

@SuppressLint("StaticFieldLeak")
class PremiumViewModel(apiRepository: ApiClient, context: Context) : ViewModel() {

    /**
     * The constructor leaves this unset; reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var repository: PageApi

    init {
        // Preference file name derived from the package; the result is not kept
        context.packageName.replace(Regex("\\."), "_").lowercase(Locale.getDefault())
    }

}
