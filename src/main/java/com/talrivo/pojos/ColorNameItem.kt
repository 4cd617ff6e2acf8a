/*
 * Mutable serializable color entry whose constructors fill either the item type or the color
 * fields.
 */
package com.talrivo.pojos

import java.io.Serializable

class ColorNameItem : Serializable {
    var colorName = 0
    var colorCode: String = ""
    var isSelected: Boolean = false
    var itemType = 0
    var selectedIndex = 0

    constructor() {}
    constructor(itemType: Int) {
        this.itemType = itemType
    }

    /**
     * Leaves itemType and selectedIndex at zero.
     */
    constructor(colorName: Int, colorCode: String, isSelected: Boolean) {
        this.colorName = colorName
        this.colorCode = colorCode
        this.isSelected = isSelected
    }
}
