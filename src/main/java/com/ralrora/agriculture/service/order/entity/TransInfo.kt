/*
 * Carries a delivery contact and address as eight nullable strings, and is nested in
 * OrderListEntity. It is Parcelable, so it can travel through a Parcel: writeToParcel and the
 * Parcel constructor must keep the same field order, and CREATOR rebuilds instances through that
 * constructor.
 */
package com.ralrora.agriculture.service.order.entity

import android.os.Parcel
import android.os.Parcelable

data class TransInfo(
        val city: String?,
        val house_number: String?,
        val mobile: String?,
        val name: String?,
        val sex: String?,
        val street: String?,
        val addr_detail: String?,
        val type: String?
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes: city, house_number, mobile, name, sex, street,
     * addr_detail, type. A new field must be added at the same position in both.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * flags is ignored. A null field is written as a null string and reads back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(city)
        dest.writeString(house_number)
        dest.writeString(mobile)
        dest.writeString(name)
        dest.writeString(sex)
        dest.writeString(street)
        dest.writeString(addr_detail)
        dest.writeString(type)
    }

    /**
     * Returns 0 because the contents hold no file descriptors.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TransInfo> = object : Parcelable.Creator<TransInfo> {
            override fun createFromParcel(source: Parcel): TransInfo = TransInfo(source)
            // Only allocates a null-filled array, which is used when reading typed arrays.
            override fun newArray(size: Int): Array<TransInfo?> = arrayOfNulls(size)
        }
    }
}
