/*
 * Carries an image file with its pixel size, a selection flag and several string ids and statuses,
 * and implements Parcelable by hand so it can pass between Android components. writeToParcel
 * writes the fields in one fixed order and ParcelCreator reads them back in that same order, so
 * adding, removing or reordering a field means changing both together.
 */
package com.talrivo.pojos

import android.os.Parcel
import android.os.Parcelable
import java.io.File

data class ImageFileModel(
    @JvmField
    var file: File,
    var height: Int,
    var width: Int,
    var isSelected: Boolean,
    var _128_path: String,
    var db_id: String,
    var server_id: String,
    var template_id: String,
    var upload_status: String,
    var storage_type: String
) : Parcelable {
    /** The preview image, the path a project's reminder is stored under. */
    val imagePath: String get() = _128_path

    /**
     * Computed once from file when the object is built; assigning a new file later leaves this
     * path unchanged.
     */
    @JvmField val filePath: String = file.absolutePath

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The File goes through Java serialization; createFromParcel casts it back to File.
        out.writeSerializable(file)
        out.writeInt(height)
        out.writeInt(width)
        // The boolean is stored as an int, 1 or 0, and any nonzero value reads back as true.
        out.writeInt(if (isSelected) 1 else 0)
        out.writeString(_128_path)
        out.writeString(db_id)
        out.writeString(server_id)
        out.writeString(template_id)
        out.writeString(upload_status)
        out.writeString(storage_type)
    }

    // Reads the fields back in the order writeToParcel wrote them
    class ParcelCreator : Parcelable.Creator<ImageFileModel> {
        override fun createFromParcel(parcel: Parcel): ImageFileModel {
            return ImageFileModel(
                parcel.readSerializable() as File,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ImageFileModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ImageFileModel> = ParcelCreator()
    }
}
