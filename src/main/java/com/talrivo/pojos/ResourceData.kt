package com.talrivo.pojos

import java.io.Serializable

/** A server resource (font, graphic, background or filter) that a layer was made with. */
class ResourceData : Serializable {
    var id = -1
    var name = ""
    var url = ""
    var categoryId = -1
}
