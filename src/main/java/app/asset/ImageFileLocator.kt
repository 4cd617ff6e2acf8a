package app.asset

/** The gallery selection shared between the screens: the folder shown and the files picked in it. */
object ImageFileLocator {
    @JvmField
    var folder = ""

    @JvmField
    val fileNames = ArrayList<String>()
}
