// Stand-in for the removed kotlin-android-extensions plugin: the views of layout fragment_saved_projects, each found by its id.
package kotlinx.android.synthetic.main.fragment_saved_projects

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.talrivo.R

/**
 * Unlike the plugin, which caches views and gives null without a view, these search anew and
 * throw.
 */
val Fragment.clSavedParent: View get() = requireView().findViewById<View>(R.id.clSavedParent)!!
val Fragment.ivAddProject: AppCompatImageView get() = requireView().findViewById<AppCompatImageView>(R.id.ivAddProject)!!
val Fragment.lastEditTitle: TextView get() = requireView().findViewById<TextView>(R.id.lastEditTitle)!!
val Fragment.lytNoOnlineInternet: View get() = requireView().findViewById<View>(R.id.lytNoOnlineInternet)!!
val Fragment.noOnlineErrorTitle: TextView get() = requireView().findViewById<TextView>(R.id.noOnlineErrorTitle)!!
val Fragment.recyclerView_saved: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView_saved)!!
val Fragment.txtSavedTitle: TextView get() = requireView().findViewById<TextView>(R.id.txtSavedTitle)!!
