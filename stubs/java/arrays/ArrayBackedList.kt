// Stand-in: Kotlin's internal ArrayAsCollection (what listOf(x) wraps) under the shrunk name the gallery calls.
package arrays

class ArrayBackedList<T>(val values: Array<out T>, val isVarargs: Boolean) : AbstractCollection<T>() {
    override val size: Int get() = values.size
    override fun iterator(): Iterator<T> = values.iterator()
}
