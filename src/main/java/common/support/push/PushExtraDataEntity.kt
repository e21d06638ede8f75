/*
 * Carries a push message's routing and display extras as seven string fields and serializes them
 * for Parcelable. Reading and writing must keep the same field order, because Parcel values are
 * positional.
 */
package common.support.push

import android.os.Parcel
import android.os.Parcelable

class PushExtraDataEntity() : Parcelable {

    var jumpType: String? = ""
    var subType: String? = ""
    var jumpUrl: String? = ""
    var wTitle: String? = ""
    var taskCode: String? = ""
    var title: String? = ""
    /**
     * Unlike the other fields, content is declared non-null and defaults to empty.
     */
    var content: String = ""

    /**
     * The fields are read in the exact order writeToParcel wrote them; reordering either side
     * would swap values, for example jumpType with subType.
     */
    constructor(parcel: Parcel) : this() {
        jumpType = parcel.readString()
        subType = parcel.readString()
        jumpUrl = parcel.readString()
        wTitle = parcel.readString()
        taskCode = parcel.readString()
        title = parcel.readString()
        content = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(jumpType)
        parcel.writeString(subType)
        parcel.writeString(jumpUrl)
        parcel.writeString(wTitle)
        parcel.writeString(taskCode)
        parcel.writeString(title)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes the static field that Parcelable requires when a Parcel
     * rebuilds this type.
     */
    companion object CREATOR : Parcelable.Creator<PushExtraDataEntity> {
        override fun createFromParcel(parcel: Parcel): PushExtraDataEntity {
            return PushExtraDataEntity(parcel)
        }

        override fun newArray(size: Int): Array<PushExtraDataEntity?> {
            return arrayOfNulls(size)
        }
    }

}
