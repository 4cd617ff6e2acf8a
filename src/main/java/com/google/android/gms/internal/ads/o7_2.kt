package com.google.android.gms.internal.ads

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView

/**
 * The app's error-screen helper, kept under the name the shrinker gave it.
 */
object o7_2 {

    /** Sets the text view to the string resource and returns the next view (by id) to fill. */
    @JvmStatic
    fun b(context: Context, stringRes: Int, textView: TextView, activity: Activity, nextId: Int): View? {
        textView.text = context.getString(stringRes)
        return activity.findViewById(nextId)
    }
}
