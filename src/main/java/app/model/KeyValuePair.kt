/*
 * A nullable key and value with a selection flag that can be passed across Android Parcels. The
 * Parcel constructor reads the three fields in the same order that writeToParcel writes them.
 */
package app.model

import android.os.Parcel
import android.os.Parcelable
import org.jetbrains.annotations.Nullable

open class KeyValuePair : Parcelable {

    @Nullable
    var key: String? = null
    @Nullable
    var value: String? = null

    var selected: Boolean = false

    constructor(@Nullable key: String?, @Nullable value: String?) {
        this.key = key
        this.value = value
    }

    constructor(parcel: Parcel) {
        key = parcel.readString()
        value = parcel.readString()
        // The flag travels as one byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        selected = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(key)
        dest.writeString(value)
        dest.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel uses this CREATOR to rebuild instances through the Parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<KeyValuePair> {
        override fun createFromParcel(parcel: Parcel): KeyValuePair {
            return KeyValuePair(parcel)
        }

        override fun newArray(size: Int): Array<KeyValuePair?> {
            return arrayOfNulls(size)
        }
    }
}
