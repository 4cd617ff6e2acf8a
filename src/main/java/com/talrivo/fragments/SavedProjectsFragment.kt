/*
 * Lists the user's saved editing projects in a two-column staggered grid, lets the user select and
 * delete them through a contextual action mode, and sets or edits a reminder through a date picker
 * followed by a time picker. Loading has two phases: ProjectLoadTask scans the saved folder off
 * the main thread and inserts a database record for each new project folder, then on the main
 * thread it reads the records back by email and rebuilds the adapter. myPostPaths is the list
 * every position-based method indexes. toggleSelection starts the action mode on the first
 * selection and ends it when the count drops to zero. saveReceiver is registered in onViewCreated
 * and unregistered in onDestroyView, and deletions and reminder changes send
 * ACTION_UPDATE_REMINDER.
 */
package com.talrivo.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TimePicker

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetDialog
import storage.Hawk
import com.talrivo.MyApplication
import com.talrivo.R
import com.talrivo.activities.MainActivity
import com.talrivo.editing.model.TemplateData
import com.talrivo.pojos.FrameItem
import com.talrivo.pojos.ImageFileModel
import com.talrivo.pojos.ReminderItem
import com.talrivo.utils.CoroutineAsyncTask
import app.asset.PreferenceStore

import app.ui.adapters.ImagePreviewAdapter
import app.base.FrameScrollListener
import app.base.ItemLongClickHandler
import app.base.PermissionSettingsListener as PermissionDialogListener
import app.base.ResourceDownloadFragment
import app.base.StaggeredScrollListener
import ui.DialogHolder
import app.sticker.TemplateTable
import app.editing.listeners.ActionClickListener
import app.listeners.ActionRunnable4
import app.listeners.BlankCanvasClickListener2
import app.listeners.ItemClickDispatcher
import app.listeners.MultiItemClickListener
import app.listeners.TargetClickListener
import com.google.gson.GsonBuilder
import reminder.schedule.ReminderScheduler
import app.tasks4.TaskRunnable
import app.asset.AppConstants as Constant
import app.asset.FileUtils
import app.asset.UiHelpers

import kotlinx.android.synthetic.main.dialog_delete_permission.view.*
import kotlinx.android.synthetic.main.edit_dialog_base.view.*
import kotlinx.android.synthetic.main.fragment_saved_projects.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.io.File
import java.io.IOException
import java.util.Calendar

/**
 * Acts as its own date and time listener, so the picked values land in onDateSet and onTimeSet of
 * this same instance, which pass state between the two steps through now.
 */
class SavedProjectsFragment : ResourceDownloadFragment(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener {

    companion object Defaults {
        const val defaultRequestCode = 0
        /** Read by the Java click helpers as SavedProjectsFragment.Companion. */
        const val Companion = 0
    }

    var menu: Menu? = null
    var projectAdapter: ImagePreviewAdapter? = null
    private var staggeredScrollListener: StaggeredScrollListener? = null
    /**
     * Index into myPostPaths of the project a new reminder is for. onTimeSet reads it with !!, so
     * it must be set before the pickers run whenever isEditingReminder is false.
     */
    @JvmField
    var tempPosition: Int? = null
    /**
     * Selects the onTimeSet branch: true reschedules the reminder in reminderItems[0], false
     * creates a new one for the project at tempPosition.
     */
    var isEditingReminder: Boolean = false
    @JvmField
    var selectedFrame: FrameItem? = null

    /**
     * Non-null only while the contextual bar is showing. Every path that finishes the mode sets
     * this back to null, which is how toggleSelection knows it must start a new mode.
     */
    var actionMode: ActionMode? = null
    var actionModeCallback: ActionModeCallback? = null

    /**
     * Holds the reminder date and time being picked. It must be assigned before onDateSet or
     * onTimeSet runs, or reading it throws UninitializedPropertyAccessException.
     */
    lateinit var now: Calendar

    /**
     * Absolute paths of the entries found by the last background scan. The list is cleared at the
     * start of each scan.
     */
    var savedPaths: ArrayList<String> = ArrayList()
    /**
     * Models shown in the grid, in adapter order. onPostExecute replaces this reference on every
     * load, and deleteItem removes entries from it by position.
     */
    var myPostPaths: ArrayList<ImageFileModel> = ArrayList()
    val projectFiles: ArrayList<ImageFileModel> get() = myPostPaths
    val preferenceStore: PreferenceStore get() = preferenceStore()

    /**
     * Uses the process-wide DialogHolder.instance and creates it on first use, so all fragment
     * instances share the dialog slot that onPostExecute dismisses.
     */
    val dialogHolder: DialogHolder = run {
        if (DialogHolder.instance == null) {
            DialogHolder.instance = DialogHolder()
        }
        DialogHolder.instance!!
    }

    @JvmField
    var year = -1
    @JvmField
    var month = -1
    @JvmField
    var day = -1
    /**
     * Seeds for the time picker. onDateSet copies them from now. They stay -1 until a date has
     * been set.
     */
    var hourOfDay = -1
    var minuteOfHour = -1

    /**
     * onTimeSet reads only the first entry, and only while isEditingReminder is true, so in that
     * case the list must hold at least one item.
     */
    var reminderItems: ArrayList<ReminderItem> = ArrayList()

    val prefs: PreferenceStore get() = preferenceStore()

    fun findCachedViewById(id: Int): View? = cachedView(id)


    /**
     * ====================== Lifecycle =======================
     */

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.fragment_saved_projects, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as MainActivity).fadeOutOverlay()


        // The three actions are a reload request, a language refresh and a tooltip request.
        // saveReceiver handles each of them separately.
        val saveFilter = IntentFilter()
        saveFilter.addAction("ACTION_UPDATE_SAVED")
        saveFilter.addAction(Constant.ACTION_LANG_REFRESH_POSTPLUS)
        saveFilter.addAction(Constant.ACTION_SHOW_EDIT_SAVED_TOOLTIP)

        // Registered only when a parent activity exists. onDestroyView unregisters under the same
        // condition, which keeps the two calls paired.
        parentActivity?.let { requireActivity().registerReceiver(saveReceiver, saveFilter) }

        actionModeCallback = ActionModeCallback()
        // The callback must exist before any item is selected, because toggleSelection passes it
        // with !!.
        loadProjects(false)


        recyclerView_saved.addOnScrollListener(FrameScrollListener(this))

        // The empty-state layout stays visible until onPostExecute sets it from the loaded count.
        ivAddProject.visibility = View.GONE

        ivAddProject.setOnClickListener(
            TargetClickListener(
                2,
                this@SavedProjectsFragment
            )
        )

        lytNoOnlineInternet.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()

        // Both texts are re-read from the application context on every resume, so a language
        // change made while the fragment was away is shown.
        lastEditTitle.text = MyApplication.instance.appContext!!.getString(R.string.project_in_progress)
        noOnlineErrorTitle.text = MyApplication.instance.appContext!!.getString(R.string.could_not_fetch_data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for request code 124 does anything. It reloads without a
        // progress dialog and then broadcasts ACTION_UPDATE_REMINDER. A failure is logged and
        // swallowed.
        if (resultCode == Activity.RESULT_OK && requestCode == 124) {
            try {
                loadProjects(false)
                val broadcastIntent = Intent()

                broadcastIntent.action = Constant.ACTION_UPDATE_REMINDER
                requireActivity().sendBroadcast(broadcastIntent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {

        // One denied permission is enough to set permissionOK to false. An empty grant array, as
        // when the request is interrupted, leaves it true and so leads to a reload.
        if (requestCode == 99) {
            var permissionOK = true

            for (i in permissions.indices) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionOK = false
                }
            }

            // The denial dialog cannot be cancelled by the back key. Its only button is wired to
            // PermissionDialogListener.
            if (!permissionOK) {

                val title = MyApplication.instance.appContext!!.getString(R.string.allow_permission)

                val listener = PermissionDialogListener(this)

                val builder = AlertDialog.Builder(requireActivity(), R.style.MyAlertDialogTheme).apply {
                    setTitle(title)
                    setPositiveButton(MyApplication.instance.appContext!!.getString(R.string.permit), listener)
                    setCancelable(false)
                }

                builder.create().show()

            } else {
                parentActivity?.let {
                    // With every permission granted, projects are reloaded with the progress
                    // dialog.
                    loadProjects(true)
                }
            }
        }
    }

    override fun onDestroyView() {
        // Uses the same condition as the registration in onViewCreated.
        if (parentActivity != null) {
            requireActivity().unregisterReceiver(saveReceiver)
        }
        super.onDestroyView()
    }


    /**
     * ====================== ActionMode Callback =======================
     */

    inner class ActionModeCallback : ActionMode.Callback {

        /**
         * Keeps the inflated menu in the fragment's menu field, so toggleSelection and the
         * select-all branch can swap the select-all icon later.
         */
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_cab, menu)
            this@SavedProjectsFragment.menu = menu
            return true
        }

        /**
         * Returning false tells the framework the menu was not changed when invalidate() is
         * called.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem?): Boolean {

            when (item!!.itemId) {
                R.id.action_delete -> {
                    // ignore repeated taps within 600 ms
                    val shouldContinue = SystemClock.elapsedRealtime() - Constant.serverTimeOffset >= 600
                    if (shouldContinue) {
                        Constant.serverTimeOffset = SystemClock.elapsedRealtime()
                    }
                    if (shouldContinue) {
                        // From API 30 (Build.VERSION_CODES.R) deletion happens at once. On older
                        // versions a bottom sheet is shown first, and its two buttons are handed
                        // to the click helpers together with that dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            deleteSelected()
                        } else {
                            val layout = layoutInflater.inflate(R.layout.dialog_delete_permission, null)
                            ConstraintSet().clone(layout.permissionContentLayout)
                            val dialogLayout = layoutInflater.inflate(R.layout.edit_dialog_base, null).apply {
                                val set = ConstraintSet().apply { clone(contentLayout) }

                                set.applyTo(contentLayout)
                                editTitle.text = MyApplication.instance.appContext!!.getString(R.string.delete)

                                editText.text = MyApplication.instance.appContext!!.getString(R.string.alert_delete)

                                // Two or more selected ids switch the button text to the plural
                                // message.
                                if (projectAdapter!!.selectedItemIds.size >= 2) {
                                    doneText.text = MyApplication.instance.appContext!!.getString(R.string.delete_multiple_msg)
                                } else {
                                    doneText.text = MyApplication.instance.appContext!!.getString(R.string.delete_single_msg)
                                }

                            }
                            val infoDialog = BottomSheetDialog(requireActivity())
                            infoDialog.setContentView(dialogLayout)
                            infoDialog.setCancelable(true)
                            infoDialog.setCanceledOnTouchOutside(true)
                            infoDialog.show()

                            dialogLayout.doneLayout.setOnClickListener(ActionClickListener(3, infoDialog))
                            dialogLayout.resetLayout.setOnClickListener(BlankCanvasClickListener2(infoDialog, this@SavedProjectsFragment, 1))
                        }
                    }

                }

                R.id.action_select_all -> {

                    // ignore repeated taps within 600 ms
                    val shouldContinue =
                        SystemClock.elapsedRealtime() - Constant.serverTimeOffset >= 600
                    if (shouldContinue) {
                        Constant.serverTimeOffset = SystemClock.elapsedRealtime()
                    }
                    if (shouldContinue) {

                        // When every project is already selected, the tap acts as deselect-all: it
                        // clears the selection, finishes the mode and resets the icon.
                        if (projectAdapter!!.selectedItems.size() == myPostPaths.size) {

                            projectAdapter!!.clearSelection()
                            actionMode!!.finish()
                            actionMode = null
                            menu?.findItem(R.id.action_select_all)?.icon =
                                requireActivity().resources.getDrawable(R.drawable.ic_select_all)
                        } else {
                            // Runs only while the action mode is active. It marks and redraws
                            // every adapter position, then shows the resulting count as the mode
                            // title.
                            actionMode?.let {

                                val adapter = projectAdapter!!
                                val size: Int = adapter.itemCount

                                for (i in 0 until size) {

                                    adapter.selectedItems.put(i, true)
                                    adapter.notifyItemChanged(i)

                                }

                                val selectedIdsLength = projectAdapter!!.selectedItems.size()

                                // The count can be zero here only when the adapter has no items.
                                // In that case the mode is closed.
                                if (selectedIdsLength == 0) {
                                    actionMode!!.finish()
                                    actionMode = null
                                } else {
                                    actionMode!!.title = selectedIdsLength.toString()
                                    actionMode!!.invalidate()
                                }
                            }
                            menu?.findItem(R.id.action_select_all)?.icon =
                                requireActivity().resources.getDrawable(R.drawable.ic_select_all_enable)
                        }
                    }

                }

                else -> return false
            }
            return true

        }

        /**
         * Runs after finish() as well as when the user closes the bar, so the selection is cleared
         * on every exit path.
         */
        override fun onDestroyActionMode(mode: ActionMode?) {

            projectAdapter!!.clearSelection()
            actionMode = null
        }
    }

    /**
     * ============= Adapter Listeners & Callbacks ==============
     */

    fun finishActionMode() {
        // Does nothing unless both an adapter and an active mode exist. Any exception is logged
        // and swallowed.
        try {
            if (projectAdapter != null && actionMode != null) {
                projectAdapter!!.clearSelection()
                actionMode!!.finish()
                actionMode = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes the file from the model's first component and deletes its whole parent folder, then
     * the database row, then the list entry and the grid row. If the folder is missing, nothing is
     * removed but the broadcast is still sent. Any failure, including an index out of range, is
     * logged and swallowed.
     */
    fun deleteItem(pos: Int) {
        try {
            val (projectFile) = myPostPaths[pos]
            val projectParentFile = File(projectFile.parentFile.absolutePath)

            projectParentFile.let { folder ->
                if (folder.exists()) {
                    FileUtils.deleteRecursive(folder)

                    // db_id is read before removeAt, so it still belongs to the entry being
                    // deleted.
                    val templateId = myPostPaths[pos].db_id
                    deleteFromTable(templateId)

                    myPostPaths.removeAt(pos)
                    removeItemView(pos)
                }
            }

            val broadcastIntent = Intent()

            broadcastIntent.action = Constant.ACTION_UPDATE_REMINDER
            requireActivity().sendBroadcast(broadcastIntent)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on the IO dispatcher in the fragment's lifecycle scope. The row may be removed after
     * the list entry is gone, and the work is cancelled if the lifecycle is destroyed first.
     */
    private fun deleteFromTable(id: String?) {
        lifecycle.coroutineScope.launch(Dispatchers.IO) {
            MyApplication.instance.myPostDAO.deleteByKey(id)
        }
    }


    /**
     * Flips the position in the adapter's sparse selection map and redraws that row. Example with
     * three projects: selecting 0, 1 and 2 in turn gives the titles 1, 2 and 3, and the third
     * switches to the enabled select-all icon. Deselecting all three finishes the mode.
     */
    fun toggleSelection(position: Int) {

        if (actionMode == null) {
            actionMode = (requireActivity() as MainActivity).startSupportActionMode(
                actionModeCallback!!
            )
        }

        projectAdapter!!.apply {

            if (selectedItems.get(position, false)) {
                selectedItems.delete(position)
            } else {
                selectedItems.put(position, true)
            }

            notifyItemChanged(position)
        }

        val selectedIdsLength = projectAdapter!!.selectedItems.size()

        if (selectedIdsLength == 0) {

            actionMode!!.finish()
            actionMode = null

        } else {

            actionMode!!.title = selectedIdsLength.toString()

            actionMode!!.invalidate()

            // The enabled icon is shown only when the selected count equals the number of
            // projects.
            val options: Drawable = if (selectedIdsLength == myPostPaths.size) {
                requireActivity().resources.getDrawable(R.drawable.ic_select_all_enable)

            } else {

                requireActivity().resources.getDrawable(R.drawable.ic_select_all)

            }

            val selectAll = menu?.findItem(R.id.action_select_all)
            if (selectAll != null) {
                selectAll.setIcon(options)
            }
        }

    }

    /**
     * Deletes the selected positions from the last id in the list to the first. When the ids are
     * in ascending order, higher positions go first, so the lower positions still waiting keep
     * pointing at the same projects. Each deleteItem sends its own ACTION_UPDATE_REMINDER, and one
     * more is sent at the end.
     */
    fun deleteSelected() {

        val selectedIds = projectAdapter!!.selectedItemIds

        for (item in selectedIds.indices.reversed()) {
            deleteItem(selectedIds[item] as Int)
        }

        try {
            // Rebinds every remaining row so the shown positions match the shortened list.
            projectAdapter!!.notifyItemRangeChanged(0, myPostPaths.size)

            if (myPostPaths.size == 0 && parentActivity != null) {

                if (requireActivity() is MainActivity) {
                    (requireActivity() as MainActivity).fadeOutOverlay()
                }

                ivAddProject.visibility = View.GONE
                lytNoOnlineInternet.visibility = View.VISIBLE

            } else {
                lytNoOnlineInternet.visibility = View.GONE
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        // actionMode is read with !!, so this method must only run while the mode is active, as it
        // is from the delete action.
        actionMode!!.finish()
        actionMode = null

        val broadcastIntent = Intent()

        broadcastIntent.action = Constant.ACTION_UPDATE_REMINDER
        requireActivity().sendBroadcast(broadcastIntent)
    }


    /*
     * Tasks
     * */

    fun loadProjects(showProgress: Boolean) {
        // Does nothing when the fragment is detached. The empty-state layout is shown during
        // loading, and onPostExecute resets it from the result.
        if (parentActivity != null) {
            lytNoOnlineInternet.visibility = View.VISIBLE
            lastEditTitle.text = MyApplication.instance.appContext!!.getString(R.string.project_in_progress)
            noOnlineErrorTitle.text = MyApplication.instance.appContext!!.getString(R.string.could_not_fetch_data)
            // showProgress decides whether ProjectLoadTask posts ActionRunnable4 before loading
            // and dismisses DialogHolder's dialog afterwards.
            ProjectLoadTask(showProgress).execute()
        }
    }

    /**
     * Runs on the background thread for each scanned entry. It adds a TemplateTable row unless one
     * with the same folder name already exists. Any exception, including a failed !! on the
     * activity or the preview file, reaches the per-entry catch in doInBackground.
     */
    @Throws(IOException::class)
    private fun insertProjectRecord(projectSaveDir: File) {
        val deviceToken = Hawk.get(Constant.ANDROID_DEVICE_TOKEN, "")
        parentActivity!!
        // The user counts as logged in when the stored id is non-empty. Otherwise the email, g_id
        // and customer_number columns are stored as empty strings.
        val isUserLogin = Hawk.get("id", "").isNotEmpty()

        val myPostDAO = MyApplication.instance.myPostDAO
        if (myPostDAO.findByTemplateName(projectSaveDir.name) == null) {
            val previewFile = FileUtils.getPreviewFile(projectSaveDir)!!
            val previewPath = FileUtils.getRelativePath(previewFile, projectSaveDir)

            var jsonFile: File? = null
            var jsonName = ""
            // When several names contain json, the last one in the listing wins. A folder with
            // none gets no record.
            val files = projectSaveDir.listFiles()
            if (files != null) {
                for (file in files) {
                    if (file.name.contains("json")) {
                        jsonName = file.name
                        jsonFile = file
                    }
                }
            }

            if (jsonName.isNotEmpty()) {
                // parser for the project's template JSON
                val builder = GsonBuilder()
                builder.enableComplexMapKeySerialization()
                builder.serializeNulls()
                builder.disableHtmlEscaping()
                builder.setPrettyPrinting()
                builder.serializeSpecialFloatingPointValues()
                builder.setLenient()
                val jsonParser = builder.create()

                val data = jsonParser.fromJson(
                    FileUtils.readFileText(parentActivity!!, jsonFile!!.absolutePath),
                    TemplateData::class.java
                ) as TemplateData?

                if (data != null) {
                    val postDAO = MyApplication.instance.myPostDAO
                    // Width and height come from the JSON's w and h. The last column is "1" for
                    // any folder name containing blank, such as blank_12, and "0" for all others.
                    val entity = TemplateTable(
                        projectSaveDir.name,
                        projectSaveDir.absolutePath,
                        data.projectId.toString(),
                        FileUtils.getPreviewImagePath(projectSaveDir.absolutePath),
                        FileUtils.getPreviewImagePath(projectSaveDir.absolutePath),
                        data.w,
                        data.h,
                        if (isUserLogin) Hawk.get("email", "") else "",
                        previewPath,
                        deviceToken,
                        if (isUserLogin) Hawk.get("g_id", "") else "",
                        if (isUserLogin) Hawk.get("customer_number", "") else "",
                        System.currentTimeMillis(),
                        if (projectSaveDir.name.contains("blank")) "1" else "0"
                    )
                    Log.d("INSERTEDID", "dbID " + postDAO.insertPost(entity).toString())
                }
            }
        }
    }

    /**
     * Does the file scan and the database inserts in doInBackground, then builds the list and the
     * adapter in onPostExecute.
     */
    inner class ProjectLoadTask(private val showProgress: Boolean) : CoroutineAsyncTask<Void, Void, Void?>() {

        override fun onPreExecute() {
            if (showProgress) {
                parentActivity!!.runOnUiThread(ActionRunnable4(4, this@SavedProjectsFragment))
            }
        }

        override fun doInBackground(vararg params: Void?): Void? {

            try {
                // Cleared first so that repeated loads do not pile up paths.
                savedPaths.clear()

                val savedDir = FileUtils.getSavedDir(parentActivity!!)
                for (savedFile in savedDir.listFiles() ?: emptyArray()) {
                    // Entries whose name contains .nomedia are skipped. A failed insert for one
                    // entry does not stop the others.
                    if (!savedFile.name.contains(".nomedia")) {
                        savedPaths.add(savedFile.absolutePath)

                        try {
                            insertProjectRecord(savedFile)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {

                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {

            // Rows come from the database, not from the folders just scanned: records are queried
            // by the stored email, which is empty when no user is logged in.
            if (parentActivity != null) {
                if (showProgress) {

                    // The shared dialog is dismissed and cleared only when the holder has an
                    // activity and the dialog is showing.
                    if (dialogHolder.activity != null) {
                        if (dialogHolder.dialog != null && dialogHolder.dialog!!.isShowing) {
                            dialogHolder.dialog!!.dismiss()
                            dialogHolder.dialog = null
                        }
                    }
                }

                myPostPaths = ArrayList()

                requireContext()
                val postList = ArrayList<ImageFileModel>()
                val myPostDao = MyApplication.instance.myPostDAO
                val email = if (Hawk.get("id", "").isNotEmpty()) Hawk.get("email", "") else ""
                val templateList = myPostDao.findAllByEmail(email)

                if (!templateList.isEmpty()) {
                    for (template in templateList) {
                        if (template != null) {
                            // template.ordinal is used as the width and template.flag as the
                            // height. A stored width below 10 counts as missing, and then both
                            // values are read from the preview image bounds without decoding any
                            // pixels.
                            var width = template.ordinal
                            val height: Int
                            if (width < 10) {
                                // no stored size, read it from the preview image
                                val imagePath = template.previewImage ?: ""
                                // If the call throws, 500 by 500 is used. A file that cannot be
                                // decoded does not throw: BitmapFactory leaves outWidth and
                                // outHeight at -1, and those values are kept.
                                val options: BitmapFactory.Options? = try {
                                    BitmapFactory.Options().also {
                                        it.inJustDecodeBounds = true
                                        BitmapFactory.decodeFile(File(imagePath).absolutePath, it)
                                    }
                                } catch (e: Exception) {
                                    null
                                }
                                if (options != null) {
                                    height = options.outHeight
                                    width = options.outWidth
                                } else {
                                    height = 500
                                    width = 500
                                }
                            } else {
                                height = template.flag
                            }

                            postList.add(
                                ImageFileModel(
                                    File(template.previewImage),
                                    height,
                                    width,
                                    false,
                                    template.thumbImage ?: "",
                                    template.id.toString(),
                                    template.createdDate,
                                    template.templateId,
                                    template.customerNumber ?: "",
                                    "EXTERNAL"
                                )
                            )
                        }
                    }
                }

                // The adapter below is built with this same list, which every position-based
                // method also indexes.
                myPostPaths = postList

                try {
                    lytNoOnlineInternet!!.visibility = if (myPostPaths.size == 0) View.VISIBLE else View.GONE

                    recyclerView_saved!!.setHasFixedSize(true)
                    // Two vertical columns, with predictive item animations turned off.
                    val layoutManager = object : StaggeredGridLayoutManager(2, VERTICAL) {
                        override fun supportsPredictiveItemAnimations(): Boolean = false
                    }

                    // Lets the layout move items between columns to close gaps left by rows of
                    // different heights.
                    layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS

                    recyclerView_saved.layoutManager = layoutManager
                    // The old adapter's listener is removed before the new one is added, so
                    // repeated loads do not stack listeners on the same RecyclerView.
                    projectAdapter?.scrollListener?.let { recyclerView_saved.removeOnScrollListener(it) }
                    projectAdapter = ImagePreviewAdapter(
                        parentActivity!!,
                        ivAddProject,
                        recyclerView_saved,
                        myPostPaths
                    )
                    recyclerView_saved.adapter = projectAdapter

                    val itemAnimator = recyclerView_saved.itemAnimator
                    if (itemAnimator != null && itemAnimator is SimpleItemAnimator) {
                        itemAnimator.changeDuration = 0
                        itemAnimator.supportsChangeAnimations = false
                    }

                    // With no animator, inserts, removals and changes are applied without
                    // animation.
                    recyclerView_saved.itemAnimator = null

                    recyclerView_saved.setHasFixedSize(true)
                    // The view cache is sized to the project count, so rows already created are
                    // kept instead of being rebound when scrolled back into view.
                    recyclerView_saved.setItemViewCacheSize(myPostPaths.size)

                    updateAppBarElevation()

                    // Listeners must be attached again on each load because a new adapter is built
                    // every time.
                    projectAdapter!!.apply {

                        secondaryClickListener = MultiItemClickListener(1, this@SavedProjectsFragment)
                        itemClickListener = ItemClickDispatcher(1, this@SavedProjectsFragment)

                        itemLongClickListener = ItemLongClickHandler(this@SavedProjectsFragment)
                    }

                    // Replaced the same way as the adapter's listener, for the same reason.
                    staggeredScrollListener?.let { recyclerView_saved.removeOnScrollListener(it) }
                    staggeredScrollListener = StaggeredScrollListener(
                        layoutManager, this@SavedProjectsFragment
                    )
                    recyclerView_saved.addOnScrollListener(staggeredScrollListener!!)
                    val mainActivity = requireActivity() as MainActivity
                    val appBar = mainActivity.findViewCached(R.id.appBarLayout) as AppBarLayout
                    // The app bar ends every successful reload at zero elevation, whatever
                    // updateAppBarElevation set just before.
                    ViewCompat.setElevation(appBar, 0f)

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    MyApplication.instance
                }
            }
        }


    }

    /**
     * Elevation follows the scroll offset. Above 64 it is fixed at 8. Otherwise it is offset / 8
     * with integer division. Example: 7 gives 0, 40 gives 5 and 64 gives 8, so the value rises in
     * steps up to the cap without a jump.
     */
    fun updateAppBarElevation() {
        try {
            if (recyclerView_saved.computeVerticalScrollOffset() > 64) {
                val mainActivity = requireActivity() as MainActivity
                val appBar = mainActivity.findViewCached(R.id.appBarLayout) as AppBarLayout
                ViewCompat.setElevation(appBar, 8f)
            } else {
                val mainActivity = requireActivity() as MainActivity
                val appBar = mainActivity.findViewCached(R.id.appBarLayout) as AppBarLayout
                ViewCompat.setElevation(
                    appBar,
                    ((recyclerView_saved.computeVerticalScrollOffset() / 8).toFloat())
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Call after the entry has been removed from myPostPaths. One row is reported removed, rows
     * from that position on are rebound so their positions update, and the empty-state layout
     * follows the new size.
     */
    fun removeItemView(position: Int) {
        try {
            projectAdapter!!.notifyItemRangeRemoved(position, 1)
            projectAdapter!!.notifyItemRangeChanged(position, myPostPaths.size)

            if (myPostPaths.size == 0) {
                lytNoOnlineInternet.visibility = View.VISIBLE

            } else {
                lytNoOnlineInternet.visibility = View.GONE
            }

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /*
   * Listeners
   * */

    override fun onDateSet(p0: DatePicker?, y: Int, m: Int, d: Int) {
        // Stores the picked date in now and seeds the time picker with the hour and minute that
        // now already holds. The month arrives zero-based, as Calendar expects, and is stored
        // unchanged.
        now.apply {

            set(Calendar.YEAR, y)
            set(Calendar.MONTH, m)
            set(Calendar.DAY_OF_MONTH, d)

            hourOfDay = get(Calendar.HOUR_OF_DAY)
            minuteOfHour = get(Calendar.MINUTE)
        }

        // Uses a 12-hour clock, cannot be cancelled by the back key, and reports to onTimeSet.
        val timePickerDialog = TimePickerDialog(
            requireActivity(),
            this@SavedProjectsFragment,
            hourOfDay,
            minuteOfHour,
            false
        )

        timePickerDialog.setCancelable(false)
        timePickerDialog.show()
    }

    override fun onTimeSet(v: TimePicker?, h: Int, m: Int) {

        now.apply {
            set(Calendar.HOUR_OF_DAY, h)
            set(Calendar.MINUTE, m)
        }
        // Only a moment strictly after the current time is accepted. Otherwise a snackbar is shown
        // and nothing is scheduled or broadcast.
        if (now.timeInMillis > System.currentTimeMillis()) {

            // Editing cancels the old alarm, stores the new time and a fresh customId on the
            // reminder row, then schedules again under the same notificationAutoId. A database
            // failure is logged, and the alarm is still rescheduled.
            if (isEditingReminder) {
                UiHelpers.CommonUtils.showSnackbar(
                    clSavedParent,
                    MyApplication.instance.appContext!!.getString(R.string.you_ll_be_notified_on_time)
                )

                ReminderScheduler.AlarmHelper.cancelAlarm(
                    requireActivity(),
                    reminderItems[0].notificationAutoId
                )

                val reminderDao = MyApplication.instance.reminderDao
                val notificationId = reminderItems[0].notificationAutoId
                val reminderTime = now.timeInMillis

                try {
                    val entity = reminderDao.findById(notificationId)

                    entity?.let {
                        entity.time = reminderTime
                        entity.customId = System.currentTimeMillis().toString()
                        reminderDao.update(entity)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                ReminderScheduler.AlarmHelper.scheduleAlarm(
                    now.timeInMillis, requireActivity(),
                    reminderItems[0].notificationAutoId
                )

            } else {

                // The new reminder uses the _128_path image of the project at tempPosition. Its
                // bounds are read without decoding any pixels and passed to the builder.
                val filePath = Uri.fromFile(File(myPostPaths[tempPosition!!]._128_path))

                val options1 = BitmapFactory.Options()

                options1.inJustDecodeBounds = true
                BitmapFactory.decodeFile(File(filePath.path!!).absolutePath, options1)
                val imageWidth: Int = options1.outWidth
                val imageHeight: Int = options1.outHeight

                val builder = ReminderScheduler.Builder(requireActivity()).apply {
                    title = MyApplication.instance.appContext!!.getString(R.string.reminder_title)
                    body = MyApplication.instance.appContext!!.getString(R.string.reminder_message)
                    color = Color.RED
                    ledColor = Color.WHITE
                    imagePath = myPostPaths[tempPosition!!]._128_path
                    date = now.time
                    this.imageWidth = imageWidth
                    this.imageHeight = imageHeight
                    customId = System.currentTimeMillis().toString()
                    smallIcon = R.mipmap.ic_launcher_round
                }
                // The scheduler is built from the builder and not kept. No further call is made on
                // it here.
                ReminderScheduler(builder)

                UiHelpers.CommonUtils.showSnackbar(
                    clSavedParent,
                    MyApplication.instance.appContext!!.getString(R.string.reminder_added)
                )


            }

            // Both accepted branches end by broadcasting ACTION_UPDATE_REMINDER.
            val broadcastIntent = Intent()

            broadcastIntent.action = Constant.ACTION_UPDATE_REMINDER
            requireActivity().sendBroadcast(broadcastIntent)

        } else {
            UiHelpers.CommonUtils.showSnackbar(
                clSavedParent,
                MyApplication.instance.getString(R.string.you_can_not_pick)
            )
        }

    }

    /**
     * ========================== Receiver ===========================
     */

    val saveReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {

            // Ignored when the intent is null or the fragment is detached. Each action is checked
            // on its own.
            if (intent != null && parentActivity != null) {

                if (intent.action != null && intent.action.equals("ACTION_UPDATE_SAVED")) {
                    // Reloads without the progress dialog.
                    loadProjects(false)
                }

                if (intent.action != null && intent.action
                        .equals(Constant.ACTION_LANG_REFRESH_POSTPLUS)
                ) {
                    txtSavedTitle.text = MyApplication.instance.appContext!!.getString(R.string.my_projects)
                }

                if (intent.action != null && intent.action
                        .equals(Constant.ACTION_SHOW_EDIT_SAVED_TOOLTIP)
                ) {
                    // Acts only when at least one project is listed. TaskRunnable is posted 1000
                    // ms later through a Handler on the looper of the thread running onReceive.
                    if (myPostPaths.size > 0) {

                        Handler().postDelayed(
                            TaskRunnable(
                                6,
                                this@SavedProjectsFragment
                            ), 1000
                        )
                    }
                }
            }
        }
    }

}
