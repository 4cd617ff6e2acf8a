package app.random

import kotlin.random.Random

/**
 * DelegatingRandom - A minimal `kotlin.random.Random` implementation that delegates to a `java.util.Random`.
 */
abstract class DelegatingRandom : Random() {

    // Keeps the upper bitCount bits of a random int; yields 0 when bitCount is 0.
    override fun nextBits(bitCount: Int): Int =
        getDelegate().nextInt().ushr(32 - bitCount) and (-bitCount shr 31)

    override fun nextBoolean(): Boolean = getDelegate().nextBoolean()

    /**
     * Fills the caller's array in place and returns that same array.
     */
    override fun nextBytes(array: ByteArray): ByteArray {
        getDelegate().nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = getDelegate().nextDouble()

    override fun nextFloat(): Float = getDelegate().nextFloat()

    override fun nextInt(): Int = getDelegate().nextInt()

    override fun nextLong(): Long = getDelegate().nextLong()

    override fun nextInt(until: Int): Int = getDelegate().nextInt(until)

    /**
     * Every override forwards here, so the returned generator alone decides the values produced.
     */
    abstract fun getDelegate(): java.util.Random
}
