package com.talrivo.editing.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A template or saved project as its JSON file holds it: the design size [w] x [h] in pixels and
 * its layers in [data], bottom to top. The editor reads it with Gson and writes it back on save.
 */
class TemplateData : Serializable {
    var projectId: Int = 0
    var projectName: String = ""
    var templateName: String = ""
    var w: Int = 0
    var h: Int = 0

    /** Image type of the exported poster ("png" or "jpg"). */
    var fileType: String = "png"
    var hexColors = ArrayList<String>()
    var data = ArrayList<ElementData>()

    @SerializedName("isBlankCanvas")
    private var blankCanvas: Int = 0

    /** 1 for a project begun on a blank canvas. */
    fun isBlankCanvas(): Int = blankCanvas

    fun setBlankCanvas(blank: Int) {
        blankCanvas = blank
    }
}
