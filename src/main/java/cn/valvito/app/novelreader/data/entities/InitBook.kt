/*
 * Parcels init as 1 or 0 and book through Java serialization. createFromParcel reads them back in
 * that same order, and a null book stays null.
 */
package cn.valvito.app.novelreader.data.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * A book to update; init tells that it is being added to the reading record.
 */
class InitBook(val init: Boolean, val book: Book?) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(if (init) 1 else 0)
        dest.writeSerializable(book)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<InitBook> {
        override fun createFromParcel(p: Parcel) = InitBook(p.readInt() != 0, p.readSerializable() as Book?)

        override fun newArray(size: Int) = arrayOfNulls<InitBook>(size)
    }
}
