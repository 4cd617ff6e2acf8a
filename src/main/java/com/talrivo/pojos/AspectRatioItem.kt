/*
 * Holds one selectable aspect-ratio option: a resource id, a display name and a selected flag, and
 * it is Serializable.
 */
package com.talrivo.pojos

import java.io.Serializable

class AspectRatioItem() : Serializable {

    var resId = 0
    var name: String = ""
    var isSelected = false

    constructor(resID: Int, name: String, selected: Boolean) : this() {
        resId = resID
        this.name = name
        isSelected = selected
    }
}
