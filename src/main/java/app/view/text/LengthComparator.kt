package app.view.text

import java.util.function.ToIntFunction

/** The sort key of a text line: its length in characters. */
class LengthComparator : ToIntFunction<String> {
    override fun applyAsInt(value: String): Int = value.length
}
