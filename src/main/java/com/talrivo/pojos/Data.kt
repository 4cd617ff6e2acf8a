/*
 * A single mutable Serializable record holds list items of many shapes: server-style fields,
 * selection and layout flags, nested lists of the same type, and a local file. Every
 * primary-constructor parameter has a default, so callers can name only the fields they need. A
 * secondary constructor builds a row that is defined by its view type alone.
 */
package com.talrivo.pojos

import com.talrivo.editing.enums.ContentType
import java.io.File
import java.io.Serializable

/**
 * Only primary-constructor parameters take part in the generated equals, hashCode, copy and
 * toString. The body properties below do not, so two items that differ only in viewType or
 * adapterPosition compare equal, and copy resets those properties to their initial values.
 */
data class Data(

    val title: String = "",
    var ratio: String = "",
    val pacakge: String? = null,
    val right: String? = null,
    val left: String? = null,
    val mail: String? = null,
    val ads_type: String = "",
    val discription: String? = null,
    val icon_banner_image: ExtrasApiImage? = null,
    val category_id: Int = -1,
    val created_at: String = "",
    val updated_at: String = "",
    var id: Int = -1,
    var size_id: Int = -1,
    var lock: Int = 0,
    val rate_to_unlock: Int = 0,
    var name: String = "",
    var paid: Int = 0,
    val preview_image: ExtrasApiPreviewImage? = null,
    val image: Image? = null,
    val text: String? = null,
    val link: String? = null,
    val scheduled: Int = -1,
    val status: Int = -1,
    val zip_file: ZipFileUpload? = null,
    val zip_wp_upload: ZipFileUpload? = null,
    val featured: Int = -1,
    val font_file: ZipFileData? = null,
    var contentType: ContentType = ContentType.CONTENTS,
    var contentName: String = "",
    var contents: ArrayList<Data> = ArrayList(),
    val preview_image_2: ExtrasApiPreviewImage? = null,
    val zip_3: ZipFileUpload? = null,
    var ratioImage: Int = -1,
    var width: Int = 0,
    var height: Int = 0,
    var ratioWidth: Int = 0,
    var ratioHeight: Int = 0,
    var isSelected: Boolean = false,
    var enableSelectionMode: Boolean = true,
    var isTextFormat: Boolean = false,
    var flipEnabled: Boolean = false,
    var orderEnabled: Boolean = false,
    var path: String = "",
    var scheduled_on: String = "",
    var featured_at: String = "",
    var sort: Int = -1,
    var app_ver: String = "",
    var force: Int = 0,
    var created_by: Int = -1,
    var free: Int = 0,
    var isGradientEnabled: Boolean = false,
    var gradientResourceName: String = "",
    var colorHexString: String = "",
    var colorHexCode: Int = -1,
    var fontcategory_id: Int = -1,
    var fontcategories: Data? = null,
    val filter_file: FileData? = null,
    var filtercategory_id: Int = -1,
    var filtercategories: Data? = null,
    var fonts: ArrayList<Data> = arrayListOf<Data>(),
    var categories: ArrayList<Data> = arrayListOf<Data>(),
    var backgroundcategories: Data? = null,
    var savedTemplateFile: File? = null,
    var primarybackgroundcategory_id: Int = -1

) : Serializable {

    var desc: String? = null

    // Fills the first 27 parameters by position and leaves the rest at their defaults. Unlike
    // those defaults, pacakge, right, left, mail and discription become empty strings,
    // rate_to_unlock and paid become -1, and featured becomes 0.
    constructor(viewType: Int) : this("", "", "", "", "", "", "", "", null, -1, "", "", -1, -1, 0, -1, "", -1, null, null, null, null, -1, -1, null, null, 0) {
        // Property initializers run as part of the primary constructor call, so viewType is first
        // set to 0 and this assignment then overrides it.
        this.viewType = viewType
    }

    var viewType: Int = 0

    var adapterPosition: Int = -1

    var rateImage = ""

    var rateLink = ""

}
