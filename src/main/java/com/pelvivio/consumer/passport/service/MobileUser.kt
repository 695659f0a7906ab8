/*
 * User profile read from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel and CREATOR must agree on field order and types, or fields are read back wrongly.
 */
package com.pelvivio.consumer.passport.service

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.pelvivio.consumer.passport.Profile
import com.google.gson.annotations.SerializedName

/**
 * The JSON key public is read into access through the field annotation.
 */
@Keep
data class MobileUser(
    val displayName: String,
    val firstName: String,
    val friendSharing: Int,
    val lastName: String,
    val pictureUrl: String?,
    @field:SerializedName("public") val access: Boolean = true,
    val userId: Long,
    val userSharing: Int,
    val userType: String? = null
) : Profile, Parcelable {

    override fun describeContents() = 0

    /**
     * Fields go out in constructor order, and createFromParcel reads them back in exactly this
     * order, so adding or moving a field means changing both.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(displayName)
        writeString(firstName)
        writeInt(friendSharing)
        writeString(lastName)
        writeString(pictureUrl)
        // access is stored as 1 or 0, and reading treats any non-zero int as true.
        writeInt(if (access) 1 else 0)
        writeLong(userId)
        writeInt(userSharing)
        writeString(userType)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MobileUser> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The !! reads rely on displayName, firstName and lastName having been written
                // non-null, while pictureUrl and userType may come back null.
                MobileUser(
                    readString()!!,
                    readString()!!,
                    readInt(),
                    readString()!!,
                    readString(),
                    readInt() != 0,
                    readLong(),
                    readInt(),
                    readString()
                )
            }

            // Returns an array of nulls of the requested size.
            override fun newArray(size: Int) = arrayOfNulls<MobileUser>(size)

        }
    }
}
