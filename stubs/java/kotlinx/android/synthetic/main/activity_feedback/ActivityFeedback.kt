// Stand-in for the removed kotlin-android-extensions plugin: the views of layout activity_feedback, each found by its id.
package kotlinx.android.synthetic.main.activity_feedback

import android.app.Activity
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.talrivo.R

val Activity.editText: EditText get() = findViewById<EditText>(R.id.editText)!!
val Activity.img1: View get() = findViewById<View>(R.id.img1)!!
val Activity.img2: View get() = findViewById<View>(R.id.img2)!!
val Activity.img3: View get() = findViewById<View>(R.id.img3)!!
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)!!
