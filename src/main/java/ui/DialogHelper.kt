/*
 * Shows a blocking loading dialog with a message and dismisses it, kept in one shared instance
 * made on first use. showMessage stores the activity and builds a fresh dialog on each call;
 * dismiss acts only when both are set and the dialog is showing, then drops the dialog.
 */
package ui

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.talrivo.R

class DialogHelper {
    var activity: Activity? = null
    @JvmField var dialog: Dialog? = null

    fun dismiss() {
        if (activity != null && dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
            dialog = null
        }
    }

    fun showMessage(activity: AppCompatActivity?, message: String?) {
        this.activity = activity
        // A null activity throws NullPointerException here.
        dialog = Dialog(activity!!)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.loading_layout)
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val textView = dialog!!.findViewById<View>(R.id.mLoadingText) as TextView
        textView.text = message
        textView.visibility = View.VISIBLE
        // Neither the back key nor a touch outside can close it, so it stays until dismissed in
        // code.
        dialog!!.setCancelable(false)
        dialog!!.setCanceledOnTouchOutside(false)
        dialog!!.show()
    }

    companion object {
        @JvmField
        var instance: DialogHelper? = null

        /** The shared helper, made on first use. */
        @JvmStatic
        fun getInstance(): DialogHelper = instance ?: DialogHelper().also { instance = it }
    }
}
