/*
 * Holds a user's first and last name, email and enterprise person UUID as a Profile that Gson
 * fills from JSON and that can be written to and read from a Parcel.
 */
package com.pelvivio.consumer.passport.service

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.pelvivio.consumer.passport.Profile

import com.google.gson.annotations.SerializedName

@Keep
internal data class PrimaryUser(val firstName: String,
                                val lastName: String,

                                @SerializedName("emailAddress")
                                val email: String,

                                val enterprisePersonUuid: String) : Profile, Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel, because a Parcel stores
     * no field names.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(firstName)
        out.writeString(lastName)
        out.writeString(email)
        out.writeString(enterprisePersonUuid)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<PrimaryUser> {

            // A null string read here throws NullPointerException, because all four properties are
            // non-null.
            override fun createFromParcel(src: Parcel) = PrimaryUser(firstName = src.readString()!!,
                    lastName = src.readString()!!,
                    email = src.readString()!!,
                    enterprisePersonUuid = src.readString()!!)

            override fun newArray(size: Int): Array<PrimaryUser?> {
                return arrayOfNulls(size)
            }
        }
    }
}
