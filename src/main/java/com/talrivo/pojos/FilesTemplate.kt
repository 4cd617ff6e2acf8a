/*
 * Parallels Files, but uses pxTemplate and originalTemplate for its entries.
 */
package com.talrivo.pojos

import java.io.Serializable

data class FilesTemplate(
    val _100px: pxTemplate,
    val _128px: pxTemplate,
    val _200px: pxTemplate,
    val _400px: pxTemplate,
    val original: originalTemplate
):Serializable
