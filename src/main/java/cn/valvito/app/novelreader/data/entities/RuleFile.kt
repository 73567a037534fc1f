/*
 * A Room entity that also travels between screens as a Parcelable.
 */
package cn.valvito.app.novelreader.data.entities

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A rule file listed by the server; finished tells whether its rules were stored.
 */
@Entity(tableName = "rulefiles")
class RuleFile(
    @PrimaryKey val fileKey: String,
    val fileUrl: String,
    val fileName: String?,
    var lastUpdateTime: Long = 0,
    val enabled: Boolean = true,
    var finished: Boolean = false,
    val checksumCode: String?
) : Parcelable {

    /**
     * Fields are written in constructor order and read back by createFromParcel in that same
     * order, so adding a field means changing both together. Booleans travel as 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileKey)
        dest.writeString(fileUrl)
        dest.writeString(fileName)
        dest.writeLong(lastUpdateTime)
        dest.writeInt(if (enabled) 1 else 0)
        dest.writeInt(if (finished) 1 else 0)
        dest.writeString(checksumCode)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<RuleFile> {
        /**
         * The !! on the first two strings relies on fileKey and fileUrl being non-null when
         * written.
         */
        override fun createFromParcel(p: Parcel) = RuleFile(
            p.readString()!!, p.readString()!!, p.readString(), p.readLong(), p.readInt() != 0, p.readInt() != 0, p.readString()
        )

        override fun newArray(size: Int) = arrayOfNulls<RuleFile>(size)
    }
}
