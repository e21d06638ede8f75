/*
 * Holds a push message's text fields and optional extra data, and implements Parcelable so Android
 * can pass it between components. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. Adding or reordering a field means changing both places, or every
 * later value shifts.
 */
package common.support.push

import android.os.Parcel
import android.os.Parcelable

class PushEntity() : Parcelable {
    var os: String? = ""
    var appVersion: String? = ""
    var msgTitle: String? = ""
    var msgContent: String? = ""
    var openType: String? = "1"
    var extraData: PushExtraDataEntity? = null


    constructor(parcel: Parcel) : this() {
        os = parcel.readString()
        appVersion = parcel.readString()
        msgTitle = parcel.readString()
        msgContent = parcel.readString()
        openType = parcel.readString()
        // The nested class's loader lets the Parcel build PushExtraDataEntity. A null extraData
        // that was written reads back as null.
        extraData = parcel.readParcelable(PushExtraDataEntity::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(os)
        parcel.writeString(appVersion)
        parcel.writeString(msgTitle)
        parcel.writeString(msgContent)
        parcel.writeString(openType)
        parcel.writeParcelable(extraData, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that Parcelable unmarshalling
     * looks up.
     */
    companion object CREATOR : Parcelable.Creator<PushEntity> {
        override fun createFromParcel(parcel: Parcel): PushEntity {
            return PushEntity(parcel)
        }

        override fun newArray(size: Int): Array<PushEntity?> {
            return arrayOfNulls(size)
        }
    }

}
