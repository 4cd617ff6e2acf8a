package strings

/** Text comparisons the gallery uses. */
object StringUtils {
    /** Whether the two texts are equal, optionally ignoring case; two nulls match. */
    @JvmStatic
    fun matches(text: String?, other: String?, ignoreCase: Boolean): Boolean = text.equals(other, ignoreCase)
}
