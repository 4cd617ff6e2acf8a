/*
 * Handles taps on SearchActivity's template results, in the same way as mode 0 of
 * MultiItemClickListener. A template with a preview file has its favourite state switched, after
 * which its row refreshes and a broadcast is sent. A template without one starts FavoriteTask only
 * when a network is connected.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.r_2
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.SearchActivity
import com.talrivo.pojos.Data
import com.google.gson.GsonBuilder as JsonBuilder
import app.asset.AppConstants
import app.asset.FileUtils

/**
 * Handles taps on search results. position indexes activity.stringsList, while the list refresh
 * and the download use the item's own adapterPosition.
 */
class SearchItemClickListener2(val activity: SearchActivity) : AdapterView.OnItemClickListener {

   override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

      // A null preview file and a file not yet on disk both take the download branch.
      val previewImageFile = FileUtils.findPreviewFile(activity.currentActivity, activity.stringsList[position].name)

      // A downloaded template toggles its favourite state, otherwise it is downloaded first
      if (previewImageFile != null && previewImageFile.exists()) {
         // A null view or dao hit by !!, or any failing call, is printed here, and the row refresh
         // and broadcast are then skipped.
         try {
            val animation = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_out_1)

            val favoriteButton = view!!.findViewById<ImageView>(R.id.imageview_favorite_button)

            favoriteButton.setAnimation(animation)

            animation.start()

            // A true result from r_2.k clears the favourite (empty icon, setFavorite false). A
            // false result sets it (filled icon, setFavorite true).
            if (r_2.k(activity.templateDao!!, activity.stringsList[position].id.toString())) {

               r_2.g(MyApplication.instance.contentDao!!, activity.stringsList[position].id.toString())

               favoriteButton.setImageResource(R.drawable.ic_favorite_empty_grid_iuvo)

               val animation1 = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_in_1)

               favoriteButton.setAnimation(animation1)

               animation1.start()

               activity.homeViewModel.setFavorite(activity.stringsList[position].id.toString(), false)

            } else {
               val builder = JsonBuilder()
               builder.enableComplexMapKeySerialization()
               builder.serializeNulls()
               builder.disableHtmlEscaping()
               builder.setPrettyPrinting()
               builder.serializeSpecialFloatingPointValues()
               builder.setLenient()

               builder.create().toJson(activity.stringsList[position], Data::class.java)

               // This path calls increaseFavoriteClick before r_2.d, where the grid listener calls
               // showFavoriteHint.
               activity.increaseFavoriteClick()

               r_2.d(activity.templateDao!!, activity.stringsList[position])

               val animation1 = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_in_1)

               favoriteButton.setAnimation(animation1)

               animation1.start()

               favoriteButton.setImageResource(R.drawable.ic_favorite_filled_grid_iuvo)

               activity.homeViewModel.setFavorite(activity.stringsList[position].id.toString(), true)

            }
            // The broadcast that follows has no extras, so receivers learn only that some
            // favourite changed, not which one.
            activity.templateAdapter!!.notifyItemChanged(activity.stringsList[position].adapterPosition)

            val intent = Intent()

            intent.setAction(AppConstants.ACTION_UPDATE_FAVOURITE)

            activity.currentActivity.sendBroadcast(intent)

         } catch (e: Exception) {
            e.printStackTrace()
         }

      } else {
         val context = activity.currentActivity
         // isConnected stays false if getting the service or its network info throws, including
         // the !! on a second read that returns null.
         var isConnected = false
         try {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            if (cm.activeNetworkInfo != null) {
               val netInfo = cm.activeNetworkInfo
               if (netInfo!!.isConnected) {
                  isConnected = true
               }
            }
         } catch (e: Exception) {
            isConnected = false
         }

         // Offline taps are dropped silently. Online taps start FavoriteTask with the item, its
         // adapterPosition and the tapped view.
         if (isConnected) {
            activity.FavoriteTask(activity.currentActivity, activity.stringsList[position].adapterPosition, activity.stringsList[position], true, view).execute()
         }
      }

   }
}
