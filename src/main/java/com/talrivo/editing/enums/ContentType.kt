package com.talrivo.editing.enums

/** What a [com.talrivo.pojos.Data] item stands for, and so where ContentDownloader puts its file. */
enum class ContentType {
    CONTENTS, GRAPHIC, FONT, FILTER, BACKGROUND
}
