package files

import java.io.File

/** Small helpers on files. */
object FileExtensions {
    /** The file's name, without its folders. */
    @JvmStatic
    fun getFileName(file: File): String = file.name
}
