/*
 * Holds a dialog and its activity in public fields, with a shared static instance slot.
 */
package ui

import android.app.Activity
import android.app.Dialog

class DialogHolder {
    @JvmField
    var dialog: Dialog? = null
    @JvmField
    var activity: Activity? = null

    companion object {
        @JvmField
        var instance: DialogHolder? = null
    }
}
