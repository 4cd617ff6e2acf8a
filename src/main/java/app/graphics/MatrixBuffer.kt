package app.graphics

/** One shared 3 x 3 matrix value buffer, for reading matrices on the UI thread without allocating. */
object MatrixBuffer {
    @JvmField
    val VALUES = FloatArray(9)
}
