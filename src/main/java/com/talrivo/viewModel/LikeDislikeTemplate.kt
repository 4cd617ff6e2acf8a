/*
 * Sends a template like or dislike through the view model, skipping empty ids.
 */
package com.talrivo.viewModel

suspend fun likeDislikeTemplate(templateId: String, model: HomeViewModel, isLike: Boolean) {
    if (templateId.isNotEmpty()) {
        model.handleLikeDislikeTemplateApiCall(templateId, model, isLike)
    }
}
