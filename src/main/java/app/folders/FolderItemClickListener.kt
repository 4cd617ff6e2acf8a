package app.folders

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import com.talrivo.gallerymodule.MediaActivity
import gallery.ui.EditTextFragment
import gallery.ui.GalleryFragment

/** A tap on a folder opens its images over the folder list (back returns to the list). */
class FolderItemClickListener(private val fragment: EditTextFragment) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val folder = fragment.folders[position]
        val bundle = Bundle()
        bundle.putLong("bucketId", folder.id)
        bundle.putString("folderName", folder.name)
        bundle.putString("folderPath", folder.path)
        (fragment.requireActivity() as MediaActivity).replaceFragment(GalleryFragment(), bundle, true)
    }
}
