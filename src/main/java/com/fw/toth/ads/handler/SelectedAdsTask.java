/*
 * Wraps a selection result as a Runnable whose run swaps the context's response for a new
 * ResponseData around a new AdData holding the given list.
 */
package com.fw.toth.ads.handler;

import com.fw.toth.model.AdData;
import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.ResponseData;
import com.fw.toth.model.bean.AdInfo;

import java.util.List;

/**
 * Posted to the main thread: makes the selected ads the context's ad list.
 */
class SelectedAdsTask<T extends AdInfo> implements Runnable {
    final BaseAdSelector<T> selector;
    final BusinessDataContext<T> context;
    final List<T> ads;

    SelectedAdsTask(BaseAdSelector<T> selector,
                    BusinessDataContext<T> context, List<T> ads) {
        this.selector = selector;
        this.context = context;
        this.ads = ads;
    }

    @Override
    public void run() {
        // Replaces any earlier response outright; the list goes in as given, not copied, so later
        // changes to it show through the context.
        context.setResponseData(new ResponseData<T>(new AdData<T>(ads)));
    }
}
