/*
 * An iterable run of characters from start, counted by CharProgressionIterator with a fixed step.
 */
package range.progression

import b3.d_2

public open class CharProgression
internal constructor(start: Char, endInclusive: Char) : Iterable<Char> {
    public val first: Char = start

    public val last: Char = d_2.a(start.code, endInclusive.code, 1).toChar()

    // Fixed at 1, so iteration only ever counts upward.
    public val step: Int = 1

    public override fun iterator(): Iterator<Char> = CharProgressionIterator(first, last, step)
}
