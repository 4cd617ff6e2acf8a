package com.talrivo.viewModel

import com.talrivo.retrofit.RetrofitHelper
import java.util.Locale

suspend fun updateViewCount(model: HomeViewModel, contentId: Int) {

    val header = RetrofitHelper().buildHeaders()
    val context = model.context!!

    // ✅ Generate SharedPreferences name based on package name
    val packageId = context.packageName.replace(Regex("\\."), "_").lowercase(Locale.getDefault())
    // Example: package com.talrivo.app gives prefs file com_talrivo_app.
    val sharedPrefsName = packageId

    // ✅ Create key dynamically
    val viewKey = "content_views_$contentId"

    val sharedPrefs = context.getSharedPreferences(sharedPrefsName, 0)
    // Each content id is counted once: the flag is saved before the request, so a failed call is
    // never retried.
    if (sharedPrefs.getBoolean(viewKey, false)) return

    // ✅ Save view status
    val editor = context.getSharedPreferences(sharedPrefsName, 0).edit()
    editor.putBoolean(viewKey, true)
    editor.apply()

    // ✅ Call API
    val response = model.apiRepository.api.fetchPage(
        "views/".trim() + contentId,
        header
    )

    // a() reports a successful response, b holds its body
    if (response.isSuccessful) {
        val responseBody = response.body()
        responseBody?.string()
    }
}
