// Stand-in for the outside ad SDK (the ad service is not rebuilt): one picture of a custom ad.
package com.fw.toth.core;

public class Material {
    private final Integer width;
    private final Integer height;
    private final String imageUrl;

    public Material(Integer width, Integer height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public Integer getWidth() {
        return width;
    }

    public Integer getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
