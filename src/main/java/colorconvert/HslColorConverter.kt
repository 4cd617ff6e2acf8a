/*
 * Its j returns a new IntegerHSLColor filled by copyFrom from the given one, never the same
 * instance.
 */
package colorconvert

import androidx.fragment.app.u_2
import com.talrivo.colorpicker.model.IntegerHSLColor

class HslColorConverter : u_2<IntegerHSLColor>() {
    override fun j(color: IntegerHSLColor): IntegerHSLColor {
        val target = IntegerHSLColor()
        target.copyFrom(color)
        return target
    }
}
