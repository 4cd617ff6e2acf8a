/*
 * Declares a cloneable colour type that can report its ColorKey.
 */
package color

import com.talrivo.colorpicker.model.ColorKey

interface ColorBase : Cloneable {

    fun colorKey(): ColorKey

}
