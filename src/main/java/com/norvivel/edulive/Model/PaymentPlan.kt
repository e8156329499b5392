/*
 * Represents a payment plan that Android components can pass to each other as a Parcelable.
 * writeToParcel and the protected Parcel constructor must stay in step. Both handle the two
 * strings first, then each nullable Int as a presence byte, with the value written only when it is
 * present. The order is validity, price, flatDiscount, percentDiscount, serviceCharge.
 */
package com.norvivel.edulive.Model

import android.os.Parcel
import android.os.Parcelable

open class PaymentPlan(
    var id: String?, var title: String, private val validity: Int?, val price: Int?,
    val flatDiscount: Int?, val percentDiscount: Int?, private val serviceCharge: Int?) : Parcelable {

    /**
     * Returns only the title, so any view that renders a plan through toString shows its title.
     */
    override fun toString(): String {
        return title
    }

    /**
     * Reads in exactly the write order. A zero flag gives null without reading an int. The title
     * is forced non-null with !!, so a parcel that holds a null title throws.
     */
    protected constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString()!!,
            parcel.readByte().toInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readByte().toInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readByte().toInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readByte().toInt().takeIf { it != 0 }?.let { parcel.readInt() },
            parcel.readByte().toInt().takeIf { it != 0 }?.let { parcel.readInt() }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        // A flag byte of 0 marks null; a 1 is followed by the int.
        if (validity == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(validity)
        }
        if (price == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(price)
        }
        if (flatDiscount == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(flatDiscount)
        }
        if (percentDiscount == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(percentDiscount)
        }
        if (serviceCharge == null) {
            parcel.writeByte(0)
        } else {
            parcel.writeByte(1)
            parcel.writeInt(serviceCharge)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentPlan> {
        override fun createFromParcel(parcel: Parcel): PaymentPlan {
            return PaymentPlan(parcel)
        }

        override fun newArray(size: Int): Array<PaymentPlan?> {
            return arrayOfNulls(size)
        }
    }

}
