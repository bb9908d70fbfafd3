// Stand-in for PictureSelector 2.2.x's LocalMedia: one picked file (path, type, size, length, crop result).
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {

    private final String path;
    private final long duration;
    private final String pictureType;
    private String cutPath;
    private boolean isCut;
    private int width;
    private int height;

    public LocalMedia(String path, long duration, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public String getPictureType() {
        return pictureType;
    }

    public String getCutPath() {
        return cutPath;
    }

    public void setCutPath(String cutPath) {
        this.cutPath = cutPath;
    }

    public boolean isCut() {
        return isCut;
    }

    public void setCut(boolean cut) {
        isCut = cut;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
