/*
 * Case styles that PinchZoomTextView.setTextCaseType applies to its current text; DEFAULT leaves
 * the text unchanged.
 */
package com.talrivo.editing.views.textview

enum class TextCaseType {
    NONE,
    TITLE_CASE, UPPER_CASE, LOWER_CASE, DEFAULT
}
