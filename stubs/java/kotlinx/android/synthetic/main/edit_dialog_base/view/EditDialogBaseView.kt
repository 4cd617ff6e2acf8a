// Stand-in for the removed kotlin-android-extensions plugin: the views of layout edit_dialog_base, each found by its id.
package kotlinx.android.synthetic.main.edit_dialog_base.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R

val View.contentLayout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.contentLayout)!!
val View.editTitle: TextView get() = findViewById<TextView>(R.id.editTitle)!!
val View.editText: TextView get() = findViewById<TextView>(R.id.editText)!!
val View.doneText: TextView get() = findViewById<TextView>(R.id.doneText)!!
val View.doneLayout: View get() = findViewById<View>(R.id.doneLayout)!!
val View.resetLayout: View get() = findViewById<View>(R.id.resetLayout)!!
