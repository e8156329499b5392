/*
 * A goal with a selection flag that can cross Android Parcels.
 */
package com.norvivel.edulive.Model

import android.os.Parcel
import android.os.Parcelable

data class Goal(var id: String, var title: String, var isSelected: Boolean = false) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(title)
        dest.writeInt(if (isSelected) 1 else 0)
    }

    /**
     * Naming the companion CREATOR gives Goal the static CREATOR field that Android looks up to
     * unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<Goal> {
        override fun createFromParcel(parcel: Parcel): Goal {
            // Reads fields in the order writeToParcel wrote them. The selection flag was stored as
            // 1 or 0, so any nonzero int means selected.
            return Goal(parcel.readString()!!, parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Goal?> {
            return arrayOfNulls(size)
        }
    }
}
