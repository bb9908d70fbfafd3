/*
 * Holds one image of a group-sent message: its URL, accompanying text, size, MD5 digest, extension
 * and pixel width and height. These are kept as mutable fields with paired getters and setters and
 * no other logic. Strings start as null and ints as 0 until set, and nothing here checks that
 * size, width or height are positive.
 */
package com.project.haocai.voicechat.module.mine.bean;

/**
 * 缘分助手群发图片
 */
public class EditorPhotoBean {

    private String url;
    private String text;
    /**
     * Kept as an int, so a size above Integer.MAX_VALUE cannot be held.
     */
    private int size;
    private String md5;
    private String ext;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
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
