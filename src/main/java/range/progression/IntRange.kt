/*
 * An inclusive integer range with step 1 that adds a membership test and value equality where all
 * empty ranges match.
 */
package range.progression

public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1){

    fun contains(value: Int): Boolean = first <= value && value <= last

    /**
     * Empty whenever start exceeds end, as in EMPTY, which is 1..0.
     */
    override fun isEmpty(): Boolean = first > last

    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * Any empty range hashes to -1 to match equals; 2..5 gives 31*2+5 = 67.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    
    public companion object {
        
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
