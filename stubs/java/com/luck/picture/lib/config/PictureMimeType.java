// Stand-in for PictureSelector 2.x's PictureMimeType (the library can't be had): which kinds of
// media the gallery offers.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    /** Pictures and videos. */
    public static final int ALL = 0;

    private PictureMimeType() {
    }

    public static int ofAll() {
        return ALL;
    }
}
