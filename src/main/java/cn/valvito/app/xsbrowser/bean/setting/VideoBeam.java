/*
 * Describes one video file: title, duration, file path, thumbnail path, size, MIME type and
 * capture time. It is a Serializable value object with public fields and plain getters and
 * setters. Duration is a primitive long that defaults to 0, while size and capture time are kept
 * as text, so their units and formats are decided by whoever fills the object.
 */
package cn.valvito.app.xsbrowser.bean.setting;

import java.io.Serializable;

public class VideoBeam implements Serializable {
    /**
     * 视频标题
     */
    public String title;
    /**
     * 视频时长
     */
    public long duration;
    /**
     * 视频路径
     */
    public String filePath;
    /**
     * 视频缩略图路径
     */
    public String thumbPath;
    /**
     * 视频大小
     */
    public String videoSize;
    /**
     * 视频类型
     */
    public String mimeType;
    /**
     * 拍摄时间
     */
    public String takeTime;

    public long getDuration() {
        return duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getTakeTime() {
        return takeTime;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoSize() {
        return videoSize;
    }

    /**
     * Stores the value as given, with no unit conversion or range check, so negative values are
     * kept.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setTakeTime(String takeTime) {
        this.takeTime = takeTime;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }
}
