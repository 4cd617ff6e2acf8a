/*
 * Describes one file by name, MIME type, folder path and a size held as a Long.
 */
package com.talrivo.pojos

import java.io.Serializable

data class ZipFileData(val name : String,
                       val mimetype : String,
                       val size : Long,
                       val folder_path : String) : Serializable
