/*
 * Describes one media file entry: title, size, path, capture time, MIME type and duration. It is a
 * Serializable value object whose accessors pass values through unchanged. Size and capture time
 * are kept as Strings, while duration is a primitive long.
 */
package cn.valvito.app.xsbrowser.bean.setting;

import java.io.Serializable;

public class FileImgBean implements Serializable {
    /**
     * 图片名称
     */
    public String title;
    /**
     * 图片大小
     */
    public String imgSize;
    /**
     * 图片路径
     */
    public String filePath;
    /**
     * 拍摄时间
     */
    public String takeTime;
    /**
     * 图片类型
     */
    public String mimeType;
    /**
     * 时长
     */
    public long duration;


    /**
     * Returns 0 for an entry whose duration was never assigned, since a primitive long has no
     * unset state.
     */
    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getImgSize() {
        return imgSize;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setImgSize(String imgSize) {
        this.imgSize = imgSize;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
