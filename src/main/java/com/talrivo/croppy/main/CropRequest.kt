package com.talrivo.croppy.main

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.talrivo.croppy.util.AspectRatio
import java.io.File

/**
 * What to crop and how: the image (as a Uri, and as a file when it is one), where the result goes
 * (storageType, or the file of a [Manual] request), the request code the result is returned under,
 * the aspect ratios not offered and the theme.
 */
open class CropRequest(
    val sourceUri: Uri,
    val sourcePath: File?,
    val storageType: StorageType?,
    val requestCode: Int,
    val excludedAspectRatios: ArrayList<AspectRatio>,
    val croppyTheme: CroppyTheme
) : Parcelable {

    /** A request whose result is written to the given file, source. */
    class Manual(
        sourceUri: Uri,
        sourcePath: File?,
        @JvmField val source: File,
        requestCode: Int,
        excludedAspectRatios: ArrayList<AspectRatio>,
        croppyTheme: CroppyTheme
    ) : CropRequest(sourceUri, sourcePath, null, requestCode, excludedAspectRatios, croppyTheme) {
        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeSerializable(source)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Manual> {
                override fun createFromParcel(parcel: Parcel): Manual {
                    val base = readBase(parcel)
                    return Manual(base.sourceUri, base.sourcePath, parcel.readSerializable() as File,
                        base.requestCode, base.excludedAspectRatios, base.croppyTheme)
                }

                override fun newArray(size: Int) = arrayOfNulls<Manual>(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(sourceUri, flags)
        out.writeSerializable(sourcePath)
        out.writeString(storageType?.name)
        out.writeInt(requestCode)
        out.writeStringList(excludedAspectRatios.map { it.name })
        out.writeInt(croppyTheme.accentColor)
    }

    companion object {
        /** Reads the fields in the order writeToParcel wrote them. */
        internal fun readBase(parcel: Parcel) = CropRequest(
            parcel.readParcelable(Uri::class.java.classLoader)!!,
            parcel.readSerializable() as File?,
            parcel.readString()?.let { StorageType.valueOf(it) },
            parcel.readInt(),
            parcel.createStringArrayList()!!.mapTo(ArrayList()) { AspectRatio.valueOf(it) },
            CroppyTheme(parcel.readInt())
        )

        @JvmField
        val CREATOR = object : Parcelable.Creator<CropRequest> {
            override fun createFromParcel(parcel: Parcel) = readBase(parcel)
            override fun newArray(size: Int) = arrayOfNulls<CropRequest>(size)
        }
    }
}
