/*
 * Stores a colour as a fixed-size array of int channels. Equality and hash follow the channel
 * contents, and equals also requires the exact same class.
 */
package color

import java.util.Arrays

abstract class IntegerColor(size: Int, values: IntArray?) : ColorBase {

    @JvmField
    val channels = IntArray(size)

    /**
     * Copies values in from index 0; null leaves every channel 0, and more values than size throw.
     */
    init {
        if (values != null) {
            values.copyInto(this.channels)
        }
    }

    fun copyFrom(color: IntegerColor) {
        color.channels.copyInto(this.channels)
    }

    @Throws(CloneNotSupportedException::class)
    override fun clone(): Any {
        return super.clone()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        val color = other as IntegerColor

        if (!Arrays.equals(this.channels, color.channels)) return false

        return true
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(this.channels)
    }
}
