package com.talrivo.pojos

/** The kind of a layer on the editor's canvas; NONE when nothing is selected. */
enum class ElementType {
    NONE, TEXT, STICKER, STICKER_PHOTO, MASK, BACKGROUND, BG
}
