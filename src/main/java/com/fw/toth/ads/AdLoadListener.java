package com.fw.toth.ads;

import java.util.List;

public interface AdLoadListener<T> {
    // Called on the main thread with the loaded ads, or null when the response had no ad block.
    void adLoaded(List<T> ads, Object extra);
}
