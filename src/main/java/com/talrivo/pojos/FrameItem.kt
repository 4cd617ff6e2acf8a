/*
 * Mutable serializable frame holding template identity, dimensions, content items and colours,
 * with every field starting empty or zero.
 */
package com.talrivo.pojos

import java.io.Serializable
import java.util.ArrayList

class FrameItem: Serializable{
        var serverId = ""
        var templateName = ""
        var templateImage = ""
        var prv = ""
        var width = 0
        var height = 0
        /**
         * Each instance gets its own ArrayList, so frames never share content lists.
         */
        var data = ArrayList<ContentItem>()
        var hexColors = ArrayList<String>()
        var isBlankCanvas = 0
        var im = 0
        var isEdit = 0
        var blank = 0
    }
