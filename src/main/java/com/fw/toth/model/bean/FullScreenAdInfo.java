package com.fw.toth.model.bean;

public class FullScreenAdInfo extends AdInfo {
    // The image's path below its ad type's resources address.
    private String fullScreenImg;

    public String getFullScreenImg() {
        return fullScreenImg;
    }

    public void setFullScreenImg(String fullScreenImg) {
        this.fullScreenImg = fullScreenImg;
    }
}
