package com.talrivo.croppy.main

import android.os.Parcel
import android.os.Parcelable

/**
 * Colours of the crop screen; accentColor is a colour resource id used for the crop frame's corners.
 */
data class CroppyTheme(val accentColor: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(accentColor)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CroppyTheme> {
            override fun createFromParcel(parcel: Parcel) = CroppyTheme(parcel.readInt())
            override fun newArray(size: Int) = arrayOfNulls<CroppyTheme>(size)
        }
    }
}
