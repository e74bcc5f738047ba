/*
 * Stores a goods tab's id and name, and is made Parcelable by hand so it can be passed between
 * Android components.
 */
package com.ralrora.agriculture.service.goods.entity

import android.os.Parcel
import android.os.Parcelable

data class TabEntity(val _id: String?,val name:String?) :Parcelable{
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes _id and then name. The Parcel constructor must read them back in this same order,
     * because a Parcel stores no field names.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(_id)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TabEntity> = object : Parcelable.Creator<TabEntity> {
            override fun createFromParcel(source: Parcel): TabEntity {
                return TabEntity(source)
            }

            override fun newArray(size: Int): Array<TabEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    constructor(source: Parcel) : this(
        source.readString(),
        source.readString()
            )
}
