/*
 * Handles item taps for two hosts, chosen by mode. In mode 0, on a FeatureDetailActivity grid, a
 * template whose preview file exists has its favourite icon and view-model flag switched according
 * to r_2.k. The row is then rebound and an ACTION_UPDATE_FAVOURITE broadcast is sent. A template
 * without a preview starts FavoriteTask, but only when a network is connected. Any other mode
 * serves SavedProjectsFragment: after a 600 ms debounce, it builds a project action sheet and a
 * delete sheet, wires their rows to other listeners, shows one of them and ends the fragment's
 * action mode.
 */
package app.listeners

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.r_2
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.FeatureDetailActivity
import com.talrivo.fragments.SavedProjectsFragment
import com.talrivo.pojos.Data
import com.talrivo.pojos.FrameItem
import com.talrivo.pojos.ReminderItem
import app.base.EditSheetClickListener
import app.base.ItemSheetClickListener
import app.base.ReminderClickListener
import app.base.ShareClickListener
import com.google.gson.GsonBuilder as JsonBuilder
import app.asset.AppConstants
import app.asset.FileUtils

/**
 * host must be a FeatureDetailActivity when mode is 0 and a SavedProjectsFragment otherwise. A
 * mismatch throws ClassCastException in onItemClick.
 */
class MultiItemClickListener(val mode: Int, val host: Any) : AdapterView.OnItemClickListener {

   override fun onItemClick(parent: AdapterView<*>?, itemView: View?, position: Int, id: Long) {

      when (mode) {

         0 -> {
            val activity = host as FeatureDetailActivity

            // findPreviewFile looks up by the item's name. A null result and a file not on disk
            // both take the download branch.
            val previewImageFile = FileUtils.findPreviewFile(activity.currentActivity, activity.dataList[position].name)

            // A downloaded template toggles its favourite state, otherwise it is downloaded first
            if (previewImageFile != null && previewImageFile.exists()) {

               // The whole toggle, including the !! on itemView and on the daos, sits in this try.
               // Any exception is only printed, and the row refresh and broadcast are skipped.
               try {

                  val animation = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_out_1)

                  val favoriteButton = itemView!!.findViewById<ImageView>(R.id.img_favourite)

                  favoriteButton.setAnimation(animation)

                  animation.start()

                  // A true result from r_2.k takes the clear path (empty icon, setFavorite false).
                  // A false result takes the set path (filled icon, setFavorite true).
                  if (r_2.k(activity.templateDao!!, activity.dataList[position].id.toString())) {

                     // This call receives MyApplication.instance.contentDao, whereas r_2.k and
                     // r_2.d receive the activity's templateDao.
                     r_2.g(MyApplication.instance.contentDao!!, activity.dataList[position].id.toString())

                     favoriteButton.setImageResource(R.drawable.ic_favorite_empty_grid_iuvo)

                     val animation1 = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_in_1)

                     favoriteButton.setAnimation(animation1)

                     animation1.start()

                     activity.homeViewModel.setFavorite(activity.dataList[position].id.toString(), false)

                  } else {

                     val builder = JsonBuilder()
                     builder.enableComplexMapKeySerialization()
                     builder.serializeNulls()
                     builder.disableHtmlEscaping()
                     builder.setPrettyPrinting()
                     builder.serializeSpecialFloatingPointValues()
                     builder.setLenient()

                     builder.create().toJson(activity.dataList[position], Data::class.java)

                     activity.showFavoriteHint()

                     r_2.d(activity.templateDao!!, activity.dataList[position])

                     val animation1 = AnimationUtils.loadAnimation(activity.currentActivity, R.anim.fade_in_1)

                     favoriteButton.setAnimation(animation1)

                     animation1.start()

                     // On the set path the filled icon is assigned after the fade-in starts. The
                     // clear path swaps the icon before starting it.
                     favoriteButton.setImageResource(R.drawable.ic_favorite_filled_grid_iuvo)

                     activity.homeViewModel.setFavorite(activity.dataList[position].id.toString(), true)

                  }

                  activity.adapter!!.notifyItemChanged(activity.dataList[position].adapterPosition)

                  // The broadcast carries only the action and no extras, so receivers learn that
                  // some favourite changed but not which one.
                  val intent = Intent()

                  intent.setAction(AppConstants.ACTION_UPDATE_FAVOURITE)

                  activity.currentActivity.sendBroadcast(intent)

               } catch (e: Exception) {
                  e.printStackTrace()
               }


            } else {
               val context = activity.currentActivity
               // The flag starts false, so a throwing system-service lookup or absent network info
               // both count as offline.
               var isConnected = false
               try {
                  val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                  // activeNetworkInfo is read twice. If the second read returns null, the !!
                  // throws inside the try and the catch leaves isConnected false.
                  if (cm.activeNetworkInfo != null) {
                     val netInfo = cm.activeNetworkInfo
                     if (netInfo!!.isConnected) {
                        isConnected = true
                     }
                  }
               } catch (e: Exception) {
                  isConnected = false
               }

               // When offline the tap has no visible effect here: no message is shown and no task
               // starts.
               if (isConnected) {
                  // A new FavoriteTask is built and executed per tap. It receives the item's
                  // stored adapterPosition rather than the click position, plus the tapped view.
                  activity.FavoriteTask(activity.currentActivity, activity.dataList[position].adapterPosition, activity.dataList[position], true, itemView).execute()
               }
            }
         }
         else -> {

            val savedProjectsFragment = host as SavedProjectsFragment

            // Ignore a click that comes within 600 ms of the previous one
            if (SystemClock.elapsedRealtime() - AppConstants.serverTimeOffset >= 600L) {
               // AppConstants.serverTimeOffset is a shared static field holding the
               // elapsedRealtime of the last accepted tap. Example: after a tap accepted at 10000
               // ms, a tap at 10400 gives 400 and is dropped, while one at 10700 gives 700 and is
               // accepted and stored.
               AppConstants.serverTimeOffset = SystemClock.elapsedRealtime()

               try {
                  val sheetView = savedProjectsFragment.layoutInflater.inflate(R.layout.bottom_sheet_projects_detail, null)

                  // set0 snapshots cl_container's constraints now and reapplies them after the
                  // icon visibility changes below.
                  val set0 = ConstraintSet()

                  set0.clone(sheetView.findViewById<ConstraintLayout>(R.id.cl_container))

                  savedProjectsFragment.reminderItems.clear()

                  // reminderItems ends up holding at most one entry: the reminder found for this
                  // project's _128_path. A null result from findByImagePath leaves the list empty.
                  val entity = MyApplication.instance.reminderDao!!.findByImagePath(savedProjectsFragment.myPostPaths[position]._128_path)

                  val imagesList = ArrayList<ReminderItem>()

                  if (entity != null) {
                     try {
                        // A failure while building the item is printed, and the list stays empty,
                        // which later selects the set-reminder label.
                        imagesList.add(ReminderItem(entity.id.toString(), entity.imagePath, entity.imageWidth, entity.imageHeight, entity.time, entity.customId))
                     } catch (e: Exception) {
                        e.printStackTrace()
                     }
                  }
                  savedProjectsFragment.reminderItems = imagesList

                  // A non-empty imagePath on the single item gives edit_reminder and
                  // isEditingReminder true. An empty path or no item gives set_reminder and false.
                  if (imagesList.size > 0) {
                     if (savedProjectsFragment.reminderItems[0].imagePath.length > 0) {
                        sheetView.findViewById<AppCompatTextView>(R.id.tv_itemReminderName).setText(MyApplication.instance.appContext!!.getString(R.string.edit_reminder))
                        savedProjectsFragment.isEditingReminder = true
                     } else {
                        sheetView.findViewById<AppCompatTextView>(R.id.tv_itemReminderName).setText(MyApplication.instance.appContext!!.getString(R.string.set_reminder))
                        savedProjectsFragment.isEditingReminder = false
                     }
                  } else {
                     sheetView.findViewById<AppCompatTextView>(R.id.tv_itemReminderName).setText(MyApplication.instance.appContext!!.getString(R.string.set_reminder))
                     savedProjectsFragment.isEditingReminder = false
                  }

                  // The premium icon is hidden when isSetupDone(). Otherwise, for a new reminder,
                  // it shows once countAll() is at least 1: a count of 0 hides it and 1 shows it.
                  // When editing without setup, the icon keeps the layout's own visibility.
                  if (MyApplication.instance.isSetupDone()) {
                     sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumIcon).setVisibility(View.GONE)
                  } else if (!savedProjectsFragment.isEditingReminder) {

                     if (MyApplication.instance.reminderDao!!.countAll() >= 1) {
                        sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumIcon).setVisibility(View.VISIBLE)
                     } else {
                        sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumIcon).setVisibility(View.GONE)
                     }

                  }

                  set0.applyTo(sheetView.findViewById<ConstraintLayout>(R.id.cl_container))

                  sheetView.findViewById<AppCompatTextView>(R.id.txt_shareStatus).setText(MyApplication.instance.appContext!!.getString(R.string.delete))
                  sheetView.findViewById<AppCompatTextView>(R.id.tv_sheetDescription).setText(MyApplication.instance.appContext!!.getString(R.string.delete_sheet_title))
                  sheetView.findViewById<AppCompatTextView>(R.id.tv_itemUploadName).setText(MyApplication.instance.appContext!!.getString(R.string.upload))
                  sheetView.findViewById<AppCompatTextView>(R.id.tv_itemDeleteName).setText(MyApplication.instance.appContext!!.getString(R.string.delete_more))
                  val jsonPath = savedProjectsFragment.myPostPaths[position].file.parentFile.absolutePath
                  val jsonFilePath = FileUtils.findJsonFile(jsonPath)
                  sheetView.findViewById<ConstraintLayout>(R.id.cl_sheetEdit).setVisibility(View.VISIBLE)
                  val builder = JsonBuilder()
                  builder.enableComplexMapKeySerialization()
                  builder.serializeNulls()
                  builder.disableHtmlEscaping()
                  builder.setPrettyPrinting()
                  builder.serializeSpecialFloatingPointValues()
                  builder.setLenient()
                  // Gson, made lenient by setLenient, parses the JSON file found beside the
                  // project's file into selectedFrame. A read or parse exception jumps to the
                  // catch, so neither sheet is shown.
                  savedProjectsFragment.selectedFrame = builder.create().fromJson(
                      FileUtils.readFileText(savedProjectsFragment.requireActivity(), jsonFilePath), FrameItem::class.java) as FrameItem?

                  if (MyApplication.instance.isSetupDone()) {
                     sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumEditIcon).setVisibility(View.GONE)

                  } else {
                     // Without setup, the edit premium icon shows only for a frame with
                     // isBlankCanvas == 1 whose BLANK_CANVAS_SAVE_COUNT preference exceeds 1. A
                     // count of 2 shows it and 1 hides it, and a null or non-blank frame hides it.
                     val selectedFrame = savedProjectsFragment.selectedFrame
                     if (selectedFrame != null) {
                        if (selectedFrame.isBlankCanvas == 1) {
                           if (savedProjectsFragment.preferenceStore().getInt("BLANK_CANVAS_SAVE_COUNT") > 1) {
                              sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumEditIcon).setVisibility(View.VISIBLE)
                           } else {
                              sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumEditIcon).setVisibility(View.GONE)
                           }
                        } else {
                           sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumEditIcon).setVisibility(View.GONE)
                        }
                     } else {
                        sheetView.findViewById<AppCompatImageView>(R.id.iv_premiumEditIcon).setVisibility(View.GONE)
                     }
                  }

                  val mBottomSheetDialog = BottomSheetDialog(savedProjectsFragment.requireActivity())
                  mBottomSheetDialog.setContentView(sheetView)
                  mBottomSheetDialog.setCancelable(true)
                  mBottomSheetDialog.setCanceledOnTouchOutside(true)
                  // Both sheets are built on every accepted tap, but position decides which one
                  // appears. A position of -1 shows the delete sheet, mBottomSheetDialog0, and any
                  // other value shows this action sheet.
                  if (position != -1) {
                     mBottomSheetDialog.show()

                  }

                  // The delete sheet is prepared even when the action sheet is the one shown. The
                  // action sheet's delete row hands mBottomSheetDialog0 to DialogActionListener.
                  val sheetViewDelete = savedProjectsFragment.layoutInflater.inflate(R.layout.bottom_sheet_delete, null)

                  val set1 = ConstraintSet()

                  set1.clone(sheetViewDelete.findViewById<ConstraintLayout>(R.id.root_layout))

                  set1.applyTo(sheetViewDelete.findViewById<ConstraintLayout>(R.id.root_layout))

                  sheetViewDelete.findViewById<AppCompatTextView>(R.id.tv_sheetDeleteHeading).setText(MyApplication.instance.appContext!!.getString(R.string.delete_more))

                  sheetViewDelete.findViewById<AppCompatTextView>(R.id.txt_deleteSheetText).setText(MyApplication.instance.appContext!!.getString(R.string.upload))

                  // The wording is plural only for two or more selected ids. Example: 1 gives
                  // delete_selected_item and 2 gives delete_selected_items, and 0 also takes the
                  // singular.
                  if (savedProjectsFragment.projectAdapter!!.selectedItemIds.size >= 2) {
                     sheetViewDelete.findViewById<TextView>(R.id.tv_itemDelete).setText(MyApplication.instance.appContext!!.getString(R.string.delete_selected_items))
                  } else {
                     sheetViewDelete.findViewById<TextView>(R.id.tv_itemDelete).setText(MyApplication.instance.appContext!!.getString(R.string.delete_selected_item))
                  }

                  val mBottomSheetDialog0 = BottomSheetDialog(savedProjectsFragment.requireActivity())
                  mBottomSheetDialog0.setContentView(sheetViewDelete)
                  mBottomSheetDialog0.setCancelable(true)
                  mBottomSheetDialog0.setCanceledOnTouchOutside(true)
                  if (position == -1) {
                     mBottomSheetDialog0.show()
                  }

                  // Each row's listener receives the click position together with the dialog it
                  // sits in. The delete row's listener gets both dialogs and mode 3.
                  sheetView.findViewById<ConstraintLayout>(R.id.cl_sheetUpload).setOnClickListener(ShareClickListener(position, sheetView, mBottomSheetDialog,
                      savedProjectsFragment))

                  sheetView.findViewById<ConstraintLayout>(R.id.cl_sheetDelete).setOnClickListener(DialogActionListener(mBottomSheetDialog, mBottomSheetDialog0,
                      3))

                  sheetView.findViewById<ConstraintLayout>(R.id.cl_sheetEdit).setOnClickListener(EditSheetClickListener(
                      position, mBottomSheetDialog, savedProjectsFragment))

                  sheetView.findViewById<ConstraintLayout>(R.id.cl_shareReminder).setOnClickListener(ToolbarActionClickListener(3, mBottomSheetDialog))

                  // A view keeps only its last OnClickListener, so taps on cl_shareReminder reach
                  // ReminderClickListener, not the ToolbarActionClickListener set just above.
                  sheetView.findViewById<ConstraintLayout>(R.id.cl_shareReminder).setOnClickListener(ReminderClickListener(
                      position, sheetView, mBottomSheetDialog, savedProjectsFragment))

                  sheetViewDelete.findViewById<ConstraintLayout>(R.id.cl_tvSheetDelete).setOnClickListener(MultiActionClickListener(5, mBottomSheetDialog0))

                  sheetViewDelete.findViewById<ConstraintLayout>(R.id.cl_deleteCancel).setOnClickListener(ItemSheetClickListener(
                      position, mBottomSheetDialog0, savedProjectsFragment))

                  // tv_itemDeleteName gets its own handler, ActionClickListener mode 4, separate
                  // from the cl_sheetDelete row listener.
                  sheetView.findViewById<AppCompatTextView>(R.id.tv_itemDeleteName).setOnClickListener(ActionClickListener
                      (4, mBottomSheetDialog))

               } catch (e: Exception) {
                  // A failure anywhere while building either sheet is only printed.
                  e.printStackTrace()
               }

               // finishActionMode runs for every tap that passes the debounce, even when building
               // the sheet failed. Debounced taps skip it.
               savedProjectsFragment.finishActionMode()
            }
         }
      }
   }
}
