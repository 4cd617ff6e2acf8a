/*
 * An inclusive character range with value equality, in which every empty range equals every other.
 */
package range.progression

public class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive){

    override fun equals(other: Any?): Boolean =
        other is CharRange && (first > last && other.first > other.last ||
                first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1 to match equals; 'a'..'c' gives 31*97+99 = 3106.
     */
    override fun hashCode(): Int =
        if (first > last) -1 else (31 * first.code + last.code)

    override fun toString(): String = "$first..$last"

    public companion object {
        /** Пустой диапазон значений типа [Char]. */
        public val EMPTY: CharRange = CharRange('\u0001', '\u0000')
    }
}
