/*
 * A plain mutable bean of the fields all ads share. AdDatabase.queryAd fills every field from an
 * ad row; saveAd writes all of them except adType, which it takes as a separate argument.
 */
package com.fw.toth.model.bean;

public class AdInfo {
    // The ad's id within its ad type, from 1 up.
    private long id;
    // When the ad expires, in milliseconds since the epoch.
    private long expires;
    private String packageName;
    /**
     * Filled from the row by queryAd; saveAd keys the row by its own adType argument instead.
     */
    private int adType;
    private int category;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getExpires() {
        return expires;
    }

    public void setExpires(long expires) {
        this.expires = expires;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
