/*
 * A chat image as plain fields: its server address, its local file name and its pixel size.
 */
package com.bravalio.platform.android.gmchat.gmchat.model;

/**
 * 图片消息
 */
public class ImageMessage {

    private String imgUrl;//服务器上的图片地址
    private String localUrl;//本地文件名, 位于 getExternalFilesDir(Pictures)
    /**
     * Width and height are whatever the setter was given; nothing here checks them against the
     * file.
     */
    private int width;
    private int height;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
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
