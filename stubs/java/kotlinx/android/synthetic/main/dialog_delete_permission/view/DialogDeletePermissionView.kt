// Stand-in for the removed kotlin-android-extensions plugin: the views of layout dialog_delete_permission, each found by its id.
package kotlinx.android.synthetic.main.dialog_delete_permission.view

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.talrivo.R

val View.permissionContentLayout: ConstraintLayout get() = findViewById<ConstraintLayout>(R.id.permissionContentLayout)!!
