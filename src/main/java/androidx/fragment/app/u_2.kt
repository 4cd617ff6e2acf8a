package androidx.fragment.app

import color.ColorBase

/**
 * The color factory of the colour seek bars: [j] makes a new color holding the given one's values.
 */
abstract class u_2<C : ColorBase> {

    abstract fun j(color: C): C
}
