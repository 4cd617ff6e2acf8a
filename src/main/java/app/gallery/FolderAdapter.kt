/*
 * Binds a list of FolderItem entries to item_folder rows in a RecyclerView, with one row per
 * entry. Each bind loads the preview image through Glide, fills the name and count text, and shows
 * a selected-count badge only when that count is above zero. It also attaches a RowClickListener
 * built from the adapter, the row position and 1. The list is the caller's own object, so a caller
 * that changes it must notify the adapter itself.
 */
package app.gallery

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.folders.FolderItemClickListener
import app.imaging.Prefs
import app.options.ImageOptions
import app.ui.adapters.RowClickListener
import com.talrivo.R
import com.talrivo.gallerymodule.model.FolderItem

class FolderAdapter(d: Activity, foldersList: ArrayList<FolderItem>, f: FolderItemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var context: Context = d
    var itemClickListener: AdapterView.OnItemClickListener = f
    var foldersList: ArrayList<FolderItem> = foldersList
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_folder, parent, false))
    }

    override fun getItemCount(): Int {
        return foldersList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // Any exception during binding, such as a null selectedCount hitting the !! below, is only
        // printed, and the row keeps whatever was set before it.
        try {
            val itemViewHolder = holder as FolderHolder
            val item: FolderItem = foldersList[i]
            val d: Context = context
            val requestOptions = ImageOptions().build()
            // thumbnail(0.25f) makes Glide first show a quarter-size load of the same image while
            // the full one loads.
            com.bumptech.glide.Glide.with(d).load(item.previewImage).thumbnail(0.25f).apply(requestOptions).transition(Prefs.defaultTransition()).into(holder.itemView.findViewById<AppCompatImageView>(R.id.imgvPreview))
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtvName).setText(item.name)
            // count is turned into a String because setText with an Int would be read as a
            // resource id.
            holder.itemView.findViewById<AppCompatTextView>(R.id.txtvSize).setText(item.count.toString())
            holder.itemView.findViewById<AppCompatTextView>(R.id.textViewSelectedCount).setVisibility(if (item.selectedCount!! > 0) View.VISIBLE else View.GONE)
            holder.itemView.findViewById<AppCompatTextView>(R.id.textViewSelectedCount).setText(item.selectedCount.toString())
            itemViewHolder.itemView.setOnClickListener(RowClickListener(this, i, 1))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class FolderHolder(view: View) : RecyclerView.ViewHolder(view)
}
