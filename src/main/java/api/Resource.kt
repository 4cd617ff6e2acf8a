package api

/**
 * Only Success carries a value; Failure and Loading always hold null.
 */
sealed class Resource<out T>(@JvmField val value: T?) {
    /** The value, for the Java observers that read it through a getter. */
    fun getValue(): T? = value

    class Success<out T>(data: T?) : Resource<T>(data)

    class Failure<T>(status: Int, code: Int?, message: String?) : Resource<T>(null)

    class Loading<T> : Resource<T>(null)
}
