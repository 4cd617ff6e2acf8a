/*
 * Opens an editor for one piece of text, taking its content, alignment code and font name from the
 * launching intent's extras. onCreate fills the edit field, turns the alignment code into gravity,
 * applies the font file when one is found, attaches the listeners, and shows the pullDown bar only
 * for non-blank text. The soft keyboard is raised once, after the first layout pass. Every view
 * lookup goes through getCachedView, which remembers findViewById results by resource id, so it
 * only works after setContentView has run. textIndex, text, textAlign and fontName are public
 * fields, and this activity is handed to the listeners it creates.
 */
package com.talrivo.activities

import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R
import app.listeners.MultiActionClickListener2
import app.listeners.NoOpTouchListener
import app.listeners.TextWorkspaceWatcher
import app.asset.FileUtils
import java.io.File
import java.util.LinkedHashMap

class TextWorkSpaceActivity : BaseShareActivity() {

    private var viewCache: LinkedHashMap<Int, View> = LinkedHashMap()
    @JvmField
    var textIndex: Int = 0
    @JvmField
    var text: String = ""
    var textAlign: Int = 0
    var fontName = ""

    override fun onBackPressed() {
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_workspace)
        // The !! operators mean a missing extras bundle, or a missing "font" or "text" string,
        // throws a NullPointerException, while getInt returns 0 when "textIndex" or "align" is
        // absent.
        fontName = intent.extras!!.getString("font")!!
        textIndex = intent.extras!!.getInt("textIndex")
        text = intent.extras!!.getString("text")!!
        textAlign = intent.extras!!.getInt("align")
        // Text equal to the tap_to_write string, ignoring case, is treated as a placeholder and
        // the field starts empty; any other text is shown with the cursor at its end, so "Hi" puts
        // the selection at 2.
        if (text.equals(getString(R.string.tap_to_write), true)) {
            (getCachedView(R.id.edText)as AppCompatEditText).setText("")
        } else {
            (getCachedView(R.id.edText)as AppCompatEditText).setText(text)
            (getCachedView(R.id.edText)as AppCompatEditText).setSelection(text.length)
        }


        // Code 0 aligns to the start, 1 centres and 2 aligns to the end; any other value keeps the
        // gravity set in the layout.
        when (textAlign) {
            ALIGN_START -> (getCachedView(R.id.edText)as AppCompatEditText).gravity = Gravity.START or Gravity.CENTER_VERTICAL
            1 -> (getCachedView(R.id.edText)as AppCompatEditText).gravity = Gravity.CENTER
            2 -> (getCachedView(R.id.edText)as AppCompatEditText).gravity = Gravity.END or Gravity.CENTER_VERTICAL
        }


        val path = FileUtils.findFontFile(activity, fontName)
        // The typeface is replaced only when findFontFile returns a non-empty path that exists on
        // disk; otherwise the field keeps its default font.
        if (path.isNotEmpty() && (File(path)).exists()) {
            (getCachedView(R.id.edText)as AppCompatEditText).typeface = Typeface.createFromFile(File(path))
        }
        (getCachedView(R.id.edText)as AppCompatEditText).setOnTouchListener(NoOpTouchListener())

        (getCachedView(R.id.pullDown)as LinearLayout).setOnClickListener(MultiActionClickListener2(3, this@TextWorkSpaceActivity))
        (getCachedView(R.id.edText)as AppCompatEditText).addTextChangedListener(TextWorkspaceWatcher(this@TextWorkSpaceActivity))

        // This sets the bar's initial state from the text placed above, so a field holding only
        // spaces hides it.
        if ((getCachedView(R.id.edText)as AppCompatEditText).text.toString().trim().isNotEmpty()) {
            (getCachedView(R.id.pullDown)as LinearLayout).setVisibility(View.VISIBLE)
        } else {
            (getCachedView(R.id.pullDown)as LinearLayout).setVisibility(View.GONE)
        }

        // show the keyboard once the layout has been drawn
        (getCachedView(R.id.container)as ConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                (getCachedView(R.id.container)as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                val inputMethodManager = activity.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
            }
        })
    }


    /**
     * Only non-null results are cached, so a missing id is searched again on each call and returns
     * null, which the callers' non-null casts would turn into an exception.
     */
    fun getCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            } else {
                return null
            }
        }
        return view
    }

    companion object {
        const val ALIGN_START = 0
    }


}
