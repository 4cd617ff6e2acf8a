package com.talrivo.editing.model

import com.talrivo.pojos.ContentItem

/**
 * One layer of a [TemplateData]: the layer schema of [ContentItem] plus the text size [fs], in
 * design pixels like x, y, w, h, lh and ls.
 */
class ElementData : ContentItem() {
    var fs = 0.0
}
