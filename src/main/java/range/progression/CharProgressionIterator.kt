/*
 * Walks character codes from first towards last by step, and keeps a flag that says whether
 * another element remains.
 */
package range.progression

import re.c_2

/**
 * An iterator which iterates over a progression of [Char] values.
 */
internal class CharProgressionIterator(first: Char, last: Char, private val step: Int) : c_2() {
    private val finalElement = last.code
    /**
     * Starts exhausted when step points away from last, for example step 1 with first 'b' and last
     * 'a'.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first.code else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun a(): Char {
        val value = next
        // Reaching the final code clears hasNext, so the next call throws instead of stepping past
        // last.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value.toChar()
    }
}
