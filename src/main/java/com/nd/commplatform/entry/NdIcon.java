package com.nd.commplatform.entry;

import android.graphics.Bitmap;

/** An icon: its id, size type, checksum and image (null when the server sent none). */
public class NdIcon {
    private String id;
    /**
     * This is a size type as the server sends it, not a pixel size.
     */
    private int dimension;
    private String checkSum;
    private Bitmap img;
    private boolean cached;

    public void setId(String id) {
        this.id = id;
    }

    public void setDimension(int dimension) {
        this.dimension = dimension;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public Bitmap getImg() {
        return img;
    }

    /**
     * The image may be set to null when the server sent none; getImg then answers null.
     */
    public void setImg(Bitmap img) {
        this.img = img;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }
}
