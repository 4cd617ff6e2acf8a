/*
 * Mutable serializable set of position, size, text, color, shadow and border settings for one
 * content element. Every property has a default, so an instance that is only partly filled in
 * still holds a value for each setting.
 */
package com.talrivo.pojos

import java.io.Serializable

import com.google.gson.annotations.SerializedName as JsonFieldName

open class ContentItem : Serializable {
    var agl = 0f
    var bi: String? = null
    var filterData: ResourceData? = null
    var isGradient = 0
    var background: ResourceData? = null
    var graphic: ResourceData? = null
    var fontData: ResourceData? = null

    var filter = 0

    var mask = 0

    var isImage = 0

    var flipX = 0

    var flipY = 0

    var isLogo = 0

    var drawBorder = 0

    var scale = 0f

    /**
     * Defaults to 1.0, unlike scale and agl, which start at 0.
     */
    var viewAlpha = 1.0f

    var w = 0.0

    var h = 0.0

    var x = 0.0

    var y = 0.0


    var t: String = ""

    var clr: String = ""

    var textFormat: String = ""

    var shadowEnabled = 0

    var shadowDX = 2.0f

    var shadowDY = 2.0f

    var shadowColorName: String = "#000000"

    var shadowAlpha = 255


    var gradientResourceName: String = ""

    // Serialized under the key "in"
    @JsonFieldName(value = "in")
    var inType: String = ""

    var picture: String = ""

    var img: String = ""
    var filterName: String = ""
    var type: String = ""
    var tintAlpha = 0.5f

    /**
     * -0x1 is -1, an Int with all 32 bits set.
     */
    var colorCode = -0x1
    var colorName: String = ""
    var tintColorName: String = ""

    /**
     * fn, clk, bg and frm are Strings whose defaults are "0", not Ints.
     */
    var fn = "0"

    var clk = "0"

    var bg = "0"

    var frm = "0"

    var fw = "1"

    var fh = "1"

    var add = 1

    var txt = ""

    var tc: String = ""

    var font = ""

    var rad = 0.0

    var aln: String = ""

    var caps: String = ""

    var lh = 0.0

    var ls = 0.0

    /**
     * bgc and strc default to hex digits with no leading #, unlike shadowColorName and
     * borderColor.
     */
    var bgc = "121212"

    var shp: String = ""

    var strc = "121212"

    var strw = 0.0

    var strr = 0.0


    var view: String = ""

    var flp = 0.0

    var borderColor: String = "#000000"


    var borderAlpha = 255


    var borderPosition = -2


    var borderSize = 50f

    var shadowRadius = 10.0f



}
