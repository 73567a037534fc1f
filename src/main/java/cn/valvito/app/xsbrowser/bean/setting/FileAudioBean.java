/*
 * Carries the details of one audio file: title, album, singer, duration, size, file path and
 * thumbnail path. It is a Serializable value object with public fields and matching accessors.
 * Every field is a String, duration and size included, so units and formatting are set by whoever
 * fills the object.
 */
package cn.valvito.app.xsbrowser.bean.setting;

import java.io.Serializable;

public class FileAudioBean implements Serializable {
    /**
     * 歌曲名称
     */
    public String audioTitle;
    /**
     * 歌曲所属专辑
     */
    public String audioAlbum;
    /**
     * 歌曲演唱者
     */
    public String audioSinger;
    /**
     * 歌曲时长
     */
    public String audioDuration;
    /**
     * 歌曲大小
     */
    public String audioSize;
    /**
     * 歌曲路径
     */
    public String audioPath;
    /**
     * 音频缩略图
     */
    public String thumbPath;

    public String getAudioAlbum() {
        return audioAlbum;
    }

    /**
     * Returns the duration text as stored. Nothing parses it into a number, unlike the long
     * duration fields of the image and video beans.
     */
    public String getAudioDuration() {
        return audioDuration;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public String getAudioSinger() {
        return audioSinger;
    }

    public String getAudioSize() {
        return audioSize;
    }

    public String getAudioTitle() {
        return audioTitle;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setAudioAlbum(String audioAlbum) {
        this.audioAlbum = audioAlbum;
    }

    public void setAudioDuration(String audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public void setAudioSinger(String audioSinger) {
        this.audioSinger = audioSinger;
    }

    /**
     * Stores the size text unchanged; a null or empty value is accepted.
     */
    public void setAudioSize(String audioSize) {
        this.audioSize = audioSize;
    }

    public void setAudioTitle(String audioTitle) {
        this.audioTitle = audioTitle;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
