/*
 * Handles item clicks in three lists, chosen by kind and cast from target: favourite toggling in a
 * DaysDetailActivity (kind 0), sticker picking in a StickersActivity (kind 1) and favourite
 * toggling in a TemplatesFragment (any other kind). In both favourite paths, an item whose preview
 * file exists locally is toggled in place through the r_2 calls, its heart icon and the view
 * model, and then the adapter and broadcast receivers are told. An item without that file is
 * handed, when online, to the host's background task instead (FavoriteTask or
 * DownloadTemplateTask). Sticker picks are throttled, sent to a purchase screen when locked, or
 * returned to the caller as an activity result.
 */
package app.listeners

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import androidx.appcompat.app.r_2
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.DaysDetailActivity
import com.talrivo.activities.PlusActivity
import com.talrivo.activities.SaleActivity
import com.talrivo.activities.StickersActivity
import com.talrivo.fragments.TemplatesFragment
import com.talrivo.pojos.Data
import com.talrivo.pojos.DataBean
import com.google.gson.GsonBuilder
import app.asset.AppConstants
import app.asset.FileUtils
import app.asset.MediaUrls

/**
 * kind and target are fixed per instance; the position passed to onItemClick indexes the host's
 * own list directly (dataList, stickers or templates), so that list must line up with the adapter
 * the click came from.
 */
class ClickHandler3(val kind: Int, val target: Any) : AdapterView.OnItemClickListener {
    override fun onItemClick(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // b holds each branch's yes/no check: the connectivity result in kinds 0 and other, and
        // whether the click passed the throttle in kind 1.
        var b: Boolean
        when (kind) {
            0 -> {
                val activity = target as DaysDetailActivity
                // Whether a preview file exists on disk picks the path: an existing file leads to
                // the in-place toggle, and a missing one leads to the network path below.
                val file = FileUtils.findPreviewFile(activity, activity.dataList.get(position).name)
                if (file != null && file.exists()) {
                    try {
                        // The fade_out_1 animation is applied to the heart first; each branch then
                        // sets its new icon and applies fade_in_1.
                        val loadAnimation = AnimationUtils.loadAnimation(
                            activity.getActivity(),
                            R.anim.fade_out_1
                        )
                        view!!.findViewById<ImageView>(R.id.img_favourite).setAnimation(
                            loadAnimation
                        )
                        loadAnimation.start()
                        // r_2.k on templateDao with the item's id chooses the branch: true runs
                        // r_2.g and sets the favourite flag to false, false runs r_2.d on the item
                        // and sets it to true.
                        if (r_2.k(
                                activity.templateDao!!,
                                activity.dataList.get(position).id.toString()
                            )
                            ) {
                            r_2.g(
                                MyApplication.getInstance().getContentDao()!!,
                                activity.dataList.get(position).id.toString()
                            )
                            view.findViewById<ImageView>(R.id.img_favourite).setImageResource(
                                R.drawable.fav_icon_off_white
                            )
                            val loadAnimation2 = AnimationUtils.loadAnimation(
                                activity.getActivity(),
                                R.anim.fade_in_1
                            )
                            view.findViewById<ImageView>(R.id.img_favourite).setAnimation(
                                loadAnimation2
                            )
                            loadAnimation2.start()
                            activity.getHomeViewModel()
                                .setFavorite(activity.dataList.get(position).id.toString(), false)
                        } else {
                            val jsonBuilder = GsonBuilder()
                            jsonBuilder.enableComplexMapKeySerialization()
                            jsonBuilder.serializeNulls()
                            jsonBuilder.disableHtmlEscaping()
                            jsonBuilder.setPrettyPrinting()
                            jsonBuilder.serializeSpecialFloatingPointValues()
                            jsonBuilder.setLenient()
                            jsonBuilder.create().toJson(activity.dataList.get(position), Data::class.java)
                            // FAV_CLICK is raised before it is read, with putInt taking the value
                            // first and the key second. From a stored 0 it becomes 1 and the
                            // snackbar shows; from 1 it becomes 2 and it does not, so with a
                            // counter starting at 0 only the first add shows the hint.
                            activity.getPreferenceStore().putInt(activity.getPreferenceStore()
                                .getInt("FAV_CLICK") + 1, "FAV_CLICK")
                            if (activity.getPreferenceStore().getInt("FAV_CLICK") < 2) {
                                val recyclerView = activity.findViewCached(
                                    R.id.recyclerViewDaysDetail
                                ) as RecyclerView?
                                val context: Context = MyApplication.getInstance().appContext!!
                                // A duration of 0 is Snackbar.LENGTH_LONG.
                                Snackbar.make(
                                    recyclerView!!,
                                    context.getString(R.string.open_fav_sec),
                                    0
                                ).show()
                            }
                            r_2.d(
                                activity.templateDao!!,
                                activity.dataList.get(position)
                            )
                            val loadAnimation3 = AnimationUtils.loadAnimation(
                                activity.getActivity(),
                                R.anim.fade_in_1
                            )
                            view.findViewById<ImageView>(R.id.img_favourite).setAnimation(
                                loadAnimation3
                            )
                            loadAnimation3.start()
                            view.findViewById<ImageView>(R.id.img_favourite).setImageResource(
                                R.drawable.fav_icon_off
                            )
                            activity.getHomeViewModel()
                                .setFavorite(activity.dataList.get(position).id.toString(), true)
                        }
                        // The row refreshed is the item's stored adapterPosition, not the clicked
                        // position, so the two must agree for the right row to redraw. Any
                        // exception above skips this refresh and the broadcast, while the steps
                        // before it stay done.
                        activity.adapter!!.notifyItemChanged(activity.dataList.get(position).adapterPosition)
                        activity.sendBroadcast(Intent().setAction(AppConstants.ACTION_UPDATE_FAVOURITE))
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    // Offline, or an exception in the lookup, leaves b false, and the click then
                    // does nothing.
                    b = try {
                        val connectivityManager = activity.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        if (connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!
                                .isConnected
                        ) {
                            true
                        } else {
                            false
                        }
                    } catch (ex2: Exception) {
                        false
                    }
                    if (b) {
                        // FavoriteTask gets the item, its stored adapterPosition, true and the
                        // clicked view, and is started with execute.
                        activity.FavoriteTask(
                            activity,
                            activity.dataList.get(position).adapterPosition,
                            activity.dataList.get(position),
                            true,
                            view
                        )
                            .execute()
                    }
                }
                return
            }
            1 -> {
                val activity2 = target as StickersActivity
                // Ignore clicks that come less than 600 ms after the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset < 600L) {
                    b = false
                } else {
                    // The timestamp is stored only for accepted clicks, so the 600 ms window
                    // counts from the last accepted one: with it at 10,000, a click at 10,400 is
                    // dropped and one at 10,700 passes.
                    AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()
                    b = true
                }
                if (b) {
                    val stickerDTO: DataBean = activity2.stickers.get(position)
                    // The clicked position is written into the bean before the bean can travel in
                    // the result intent below.
                    stickerDTO.adapterPosition = position
                    try {
                        // A sticker with free == 0 goes to a purchase screen while isSetupDone is
                        // false; every other sticker goes on to be returned to the caller.
                        if (!MyApplication.getInstance().isSetupDone() && stickerDTO.free == 0) {
                            // isSaleActive picks SaleActivity over PlusActivity; both get the same
                            // origin extra.
                            if (MyApplication.getInstance().isSaleActive()) {
                                val intent = Intent(
                                    activity2.getActivity(),
                                    SaleActivity::class.java
                                )
                                // The origin extra is the search query plus an underscore, so
                                // "cats" becomes "cats_".
                                intent.putExtra(
                                    AppConstants.FROM_WHERE_TO_PURCHASE,
                                    activity2.searchQuery + "_"
                                )
                                activity2.startActivity(intent)
                            } else {
                                val intent2 = Intent(
                                    activity2.getActivity(),
                                    PlusActivity::class.java
                                )
                                intent2.putExtra(
                                    AppConstants.FROM_WHERE_TO_PURCHASE,
                                    activity2.searchQuery + "_"
                                )
                                activity2.startActivity(intent2)
                            }
                        } else {
                            val context: Context = activity2.getActivity()
                            val b2 = try {
                                val connectivityManager2 =
                                    context.getSystemService(
                                        Context.CONNECTIVITY_SERVICE
                                    ) as ConnectivityManager
                                if (connectivityManager2.activeNetworkInfo != null && connectivityManager2.activeNetworkInfo!!
                                        .isConnected
                                ) {
                                    true
                                } else {
                                    false
                                }
                            } catch (ex3: Exception) {
                                false
                            }
                            // Offline, the activity calls scheduleRefresh and stays open instead
                            // of returning a result.
                            if (b2) {
                                val intent3 = Intent()
                                // name and key_graphic_path carry the same preview URL,
                                // key_graphic_data the bean and isColor its color field; setResult
                                // with RESULT_OK and finish hand them to the activity that started
                                // this one.
                                intent3.putExtra(
                                    "name",
                                    MediaUrls.beanPreviewImageUrl(stickerDTO)
                                )
                                intent3.putExtra(
                                    "key_graphic_path",
                                    MediaUrls.beanPreviewImageUrl(stickerDTO)
                                )
                                intent3.putExtra("key_graphic_data", stickerDTO)
                                intent3.putExtra("isColor", stickerDTO.color)
                                activity2.getActivity().setResult(Activity.RESULT_OK, intent3)
                                activity2.getActivity().finish()
                            } else {
                                (activity2.getActivity() as StickersActivity).scheduleRefresh()
                            }
                        }
                    } catch (ex4: Exception) {
                        ex4.printStackTrace()
                    }
                }
                return
            }
            else -> {
                val templatesFragment = target as TemplatesFragment
                // Same toggle as kind 0 without animations or the FAV_CLICK hint; here r_2.k and
                // r_2.g use the app's content dao, while r_2.d uses the fragment's contentDao.
                val findPreviewFile2 = FileUtils.findPreviewFile(
                    templatesFragment.parentActivity!!,
                    templatesFragment.templates.get(position).name
                )
                if (findPreviewFile2 != null && findPreviewFile2.exists()) {
                    try {
                        if (r_2.k(
                                MyApplication.getInstance().getContentDao()!!,
                                templatesFragment.templates.get(position).id.toString()
                            )
                            ) {
                            r_2.g(
                                MyApplication.getInstance().getContentDao()!!,
                                templatesFragment.templates.get(position).id.toString()
                            )
                            view!!.findViewById<ImageView>(R.id.img_favourite).setImageResource(
                                R.drawable.fav_icon_off_white
                            )
                            templatesFragment.getHomeViewModel().setFavorite(
                                templatesFragment.templates.get(
                                    position
                                ).id.toString(), false
                            )
                        } else {
                            val jsonBuilder = GsonBuilder()
                            jsonBuilder.enableComplexMapKeySerialization()
                            jsonBuilder.serializeNulls()
                            jsonBuilder.disableHtmlEscaping()
                            jsonBuilder.setPrettyPrinting()
                            jsonBuilder.serializeSpecialFloatingPointValues()
                            jsonBuilder.setLenient()
                            jsonBuilder.create()
                                .toJson(templatesFragment.templates.get(position), Data::class.java)
                            // On the add branch an ACTION_UPDATE_FAVOURITE_SNACK broadcast goes
                            // out before r_2.d; the general ACTION_UPDATE_FAVOURITE broadcast
                            // follows on both branches.
                            templatesFragment.parentActivity!!.sendBroadcast(
                                Intent().setAction(
                                    AppConstants.ACTION_UPDATE_FAVOURITE_SNACK
                                )
                            )
                            r_2.d(
                                templatesFragment.contentDao!!,
                                templatesFragment.templates.get(position)
                            )
                            view!!.findViewById<ImageView>(R.id.img_favourite).setImageResource(
                                R.drawable.fav_icon_off
                            )
                            templatesFragment.getHomeViewModel().setFavorite(
                                templatesFragment.templates.get(
                                    position
                                ).id.toString(), true
                            )
                        }
                        // As in kind 0, the row refreshed is the template's stored
                        // adapterPosition; an exception anywhere above skips this refresh and the
                        // broadcast.
                        templatesFragment.adapter!!.notifyItemChanged(templatesFragment.templates.get(position).adapterPosition)
                        templatesFragment.parentActivity!!.sendBroadcast(
                            Intent().setAction(
                                AppConstants.ACTION_UPDATE_FAVOURITE
                            )
                        )
                    } catch (ex5: Exception) {
                        ex5.printStackTrace()
                    }
                } else {
                    b = try {
                        // With no parentActivity the check is false, so no task starts.
                        if (templatesFragment.parentActivity != null) {
                            val connectivityManager3 =
                                templatesFragment.parentActivity!!.getSystemService(
                                    Context.CONNECTIVITY_SERVICE
                                ) as ConnectivityManager
                            if (connectivityManager3.activeNetworkInfo != null && connectivityManager3.activeNetworkInfo!!
                                    .isConnected
                            ) {
                                true
                            } else {
                                false
                            }
                        } else {
                            false
                        }
                    } catch (ex6: Exception) {
                        false
                    }
                    if (b) {
                        // DownloadTemplateTask gets the parent activity, the template's stored
                        // adapterPosition, the template, true and the clicked view, and is started
                        // with execute.
                        templatesFragment.DownloadTemplateTask(
                            templatesFragment.parentActivity!!,
                            templatesFragment.templates.get(position).adapterPosition,
                            templatesFragment.templates.get(position),
                            true,
                            view
                        )
                            .execute()
                    }
                }
                return
            }
        }
    }
}
