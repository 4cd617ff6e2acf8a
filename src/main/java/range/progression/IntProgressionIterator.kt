/*
 * Walks integers from first towards last by step, and keeps a flag that says whether another value
 * remains.
 */
package range.progression

import re.j_2

/**
 * An iterator which iterates over a progression of [Int] values.
 */
internal class IntProgressionIterator(first: Int, last: Int, private val step: Int) : j_2() {
    private val finalElement = last
    /**
     * Starts exhausted when step runs away from last, for example first 5, last 1, step 1.
     */
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // The final value clears hasNext, so a later call throws instead of overshooting last.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
