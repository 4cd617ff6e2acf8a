// Stand-in: Kotlin's String.equals(other, ignoreCase) under the shrunk name the gallery calls.
package strings

object StringUtils {
    @JvmStatic
    fun matches(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)
}
