// Stand-in for PictureSelector 2.x's LocalMedia (the library can't be had): one chosen file. Its
// path is the file path for a file: address, else the content: address itself.
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
