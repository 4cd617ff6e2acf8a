/*
 * Holds mutable text display settings whose defaults are empty text and font name, zero width,
 * height, caps and angle, size 14f, black color and aAlign 1.
 */
package com.talrivo.pojos

import android.graphics.Color
import java.io.Serializable

class TextItem(): Serializable
{
    var text : String = ""
    var width : Int = 0
    var height : Int = 0
    var textSize : Float = 14f
    var textColor : Int = Color.BLACK
    var aAlign : Int = 1
    var fontName : String = ""
    var caps : Int = 0
    var angle : Float = 0f



}
