/*
 * Supplies random values from the calling thread's ThreadLocalRandom, fetching it on each access
 * instead of caching one.
 */
package util.random

import app.random.DelegatingRandom
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * A random source backed by the [ThreadLocalRandom] of the calling thread.
 */
internal class ThreadLocalRandomSource : DelegatingRandom() {
    /**
     * A getter rather than a stored field, so each caller gets its own thread's generator.
     */
    override val delegate: Random
        get() = ThreadLocalRandom.current()

    /**
     * Each ranged override calls ThreadLocalRandom directly, which throws IllegalArgumentException
     * for an empty range or a non-positive bound.
     */
    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
}
