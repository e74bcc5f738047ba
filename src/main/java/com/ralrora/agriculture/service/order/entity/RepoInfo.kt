/*
 * Describes a transfer warehouse as six nullable strings and makes it Parcelable. writeToParcel
 * writes the fields in declared order, the Parcel constructor reads them back in that same order,
 * and CREATOR calls that constructor when Android rebuilds the object.
 */
package com.ralrora.agriculture.service.order.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * 转运仓库信息
 */
data class RepoInfo(
        val city: String?,
        val detail: String?,
        val phone: String?,
        val addr_detail: String?,
        val user: String?,
        val name: String?
) : Parcelable {
    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Changing either order
     * alone would put values into the wrong fields.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(city)
        dest.writeString(detail)
        dest.writeString(phone)
        dest.writeString(addr_detail)
        dest.writeString(user)
        dest.writeString(name)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RepoInfo> = object : Parcelable.Creator<RepoInfo> {
            override fun createFromParcel(source: Parcel): RepoInfo = RepoInfo(source)
            override fun newArray(size: Int): Array<RepoInfo?> = arrayOfNulls(size)
        }
    }
}
