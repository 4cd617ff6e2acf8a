// Stand-in for the removed kotlin-android-extensions plugin: the views of layout activity_search, each found by its id.
package kotlinx.android.synthetic.main.activity_search

import androidx.appcompat.widget.AppCompatImageView
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.talrivo.R

/**
 * Each property here calls findViewById on every read and throws at once through !! when the id is
 * missing, unlike the kotlin-android-extensions plugin, which caches found views per activity and
 * hands back a platform-typed null that fails only when used.
 */
val Activity.adView: View get() = findViewById<View>(R.id.adView)!!
val Activity.buttonRetry: TextView get() = findViewById<TextView>(R.id.buttonRetry)!!
val Activity.consPagination: View get() = findViewById<View>(R.id.consPagination)!!
val Activity.edSearch: EditText get() = findViewById<EditText>(R.id.edSearch)!!
val Activity.imageViewSearchTagClose: View get() = findViewById<View>(R.id.imageViewSearchTagClose)!!
val Activity.ivRefreshImage: ImageView get() = findViewById<ImageView>(R.id.ivRefreshImage)!!
val Activity.ivScroll: AppCompatImageView get() = findViewById<AppCompatImageView>(R.id.ivScroll)!!
val Activity.recyclerViewTags: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewTags)!!
val Activity.recyclerViewTemplates: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerViewTemplates)!!
val Activity.refreshLayout: SwipeRefreshLayout get() = findViewById<SwipeRefreshLayout>(R.id.refreshLayout)!!
val Activity.rootLayout: View get() = findViewById<View>(R.id.rootLayout)!!
val Activity.snackBarNoInternet: View get() = findViewById<View>(R.id.snackBarNoInternet)!!
val Activity.template_no_network: View get() = findViewById<View>(R.id.template_no_network)!!
val Activity.tvMessage: TextView get() = findViewById<TextView>(R.id.tvMessage)!!
val Activity.tvNetwork: TextView get() = findViewById<TextView>(R.id.tvNetwork)!!
