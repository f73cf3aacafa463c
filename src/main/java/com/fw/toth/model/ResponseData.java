package com.fw.toth.model;

/**
 * The ad server's response: its ad block, or null when it has none.
 */
public class ResponseData<T> {
    private final AdData<T> ad;

    public ResponseData(AdData<T> ad) {
        this.ad = ad;
    }

    public AdData<T> getAd() {
        return ad;
    }
}
