/*
 * A hinge whose key, ad type and category, is fixed at construction, while its ad id can be moved;
 * saveHinge writes all three.
 */
package com.fw.toth.db.dao;

// The last ad chosen for an ad type and category.
public class AdHinge {
    private final int adType;
    private final int category;
    /**
     * The only mutable field: updateHinge sets it before saving.
     */
    private long adId;

    public AdHinge(int adType, int category, long adId) {
        this.adType = adType;
        this.category = category;
        this.adId = adId;
    }

    public int getAdType() {
        return adType;
    }

    public int getCategory() {
        return category;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }
}
