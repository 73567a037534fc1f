/*
 * A picture entry that can be passed between components as a Parcelable, carrying its media path
 * and its shown flag.
 */
package cn.valvito.app.xsbrowser.bean.setting;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture in the preview; smallCheck marks the one shown.
 */
public class Photo implements Parcelable {
    private String mediaPath;
    private boolean smallCheck;

    public Photo() {
    }

    /**
     * Reads in the order writeToParcel writes, path then flag byte; changing one order without the
     * other misreads every parcel.
     */
    protected Photo(Parcel in) {
        mediaPath = in.readString();
        smallCheck = in.readByte() != 0;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setSmallCheck(boolean smallCheck) {
        this.smallCheck = smallCheck;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaPath);
        // The flag travels as one byte, 1 or 0, and the parcel constructor reads any nonzero byte
        // as true.
        dest.writeByte((byte) (smallCheck ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
