/*
 * Calls the content download endpoint with shared headers and reads the response body only on
 * success.
 */
package com.talrivo.viewModel

import com.talrivo.retrofit.RetrofitHelper

suspend fun updateDownloadCount(model: HomeViewModel, contentId: String) {
    val header = RetrofitHelper().buildHeaders()
    // For contentId 42 the path becomes downloads/42/zip_file.
    val response = model.apiRepository.api.fetchPage(
        "downloads/".trim() + contentId + "/zip_file",
        header
    )
    // a() reports a successful response, b holds its body
    if (response.isSuccessful) {
        val responseBody = response.body()
        responseBody?.string()
    }
}
