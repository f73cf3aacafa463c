/*
 * A mutable holder of one ad list, kept as given and replaceable through the setter.
 */
package com.fw.toth.model;

import java.util.List;

/**
 * The ad block of a response.
 */
public class AdData<T> {
    private List<T> adList;

    public AdData(List<T> adList) {
        this.adList = adList;
    }

    public List<T> getAdList() {
        return adList;
    }

    public void setAdList(List<T> adList) {
        this.adList = adList;
    }
}
