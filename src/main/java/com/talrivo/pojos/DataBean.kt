/*
 * Holds one item of serializable server data, with child lists and parent categories nested as
 * further DataBean instances. The mutable fields declared in the class body track list-view state,
 * and the secondary constructor builds placeholder items that carry only a view type.
 */
package com.talrivo.pojos

import app.asset.AppConstants
import java.io.Serializable

data class DataBean(
    val id: Int,
    val name: String,
    val image: Image?,
    var paid: Int,
    var free: Int,
    var lock: Int,
    val featured: Int,
    val featured_at: String,
    val status: Int,
    val sort: Int,
    val created_at: String,
    val updated_at: String,
    val deleted_at: String,
    var data: ArrayList<DataBean>?,
    val categories: DataBean?,
    val subcategories: ArrayList<DataBean>?,
    val category_id: Int,
    val preview_image: Image?,
    val featured_image: Image?,
    val sticker_image: Image?,
    val home_featured: Int,
    val folder_path: String,
    val zip_upload: ZipFileUpload?,
    val zip_wp_upload: ZipFileUpload?,
    val text: String,
    val tags: String,
    val color: Int,
    val update_type: String? = null,
    val app_ver: String? = null,
    val link: String? = null,
    val link_text: String? = null,
    val force: Int = 0,
    var bg_color:String? = "",
    var graphicscategories: DataBean?,
    var stickercategories: ArrayList<DataBean>?,
    ) : Serializable {
    init {
        // The flag is read but its value is not kept.
        AppConstants.adsEnabled
    }
    /**
     * Because these fields sit outside the primary constructor, equals, hashCode, copy and
     * toString ignore them, so two beans that differ only here compare equal.
     */
    var viewType = 0
    var adapterPosition = -1
    var parentPosition = -1
    var rateImage = ""
    var rateLink = ""
    var packExist = 1

    /**
     * Fills every primary-constructor parameter with a fixed default: id and category_id are -1,
     * free is 1, other numbers are 0 or the parameter default, strings are empty and objects are
     * null.
     */
    constructor(viewType: Int) : this(
        -1,
        "",
        null,
        0,
        1,
        0,
        0,
        "",
        0,
        0,
        "",
        "",
        "",
        null,
        null,
        null,
        -1,
        null,
        null,
        null,
        0,
        "",
        null,
        null,
        "",
        "",
        0,
        "",
        "",
        "",
        "",
        0,
        "",
        null,
        null

    ) {
        // Set after delegation, because the primary constructor leaves viewType at 0.
        this.viewType = viewType
    }
}
