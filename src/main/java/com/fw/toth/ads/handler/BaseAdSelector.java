package com.fw.toth.ads.handler;

import com.fw.toth.db.AdDatabase;
import com.fw.toth.db.dao.AdHinge;
import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;

import java.util.List;

/**
 * A handler in both dispatches that opens the ad database for the context and hands it to
 * doResponse / doPreResponse, which do nothing here.
 */
public abstract class BaseAdSelector<T extends AdInfo>
        implements ResponseHandler<BusinessDataContext<T>>, PreResponseHandler<BusinessDataContext<T>> {

    @Override
    public void onResponse(BusinessDataContext<T> ctx) {
        doResponse(ctx, new AdDatabase<T>(ctx.getContext()));
    }

    protected void doResponse(BusinessDataContext<T> ctx, AdDatabase<T> db) {
    }

    @Override
    public void onPreResponse(BusinessDataContext<T> ctx) {
        doPreResponse(ctx, new AdDatabase<T>(ctx.getContext()));
    }

    protected void doPreResponse(BusinessDataContext<T> ctx, AdDatabase<T> db) {
    }

    public abstract List<T> selectAds(BusinessDataContext<T> ctx, AdHinge hinge);

    // Moves the hinge to the given ad and stores it.
    protected void updateHinge(AdDatabase<T> db, AdHinge hinge, int adCount, T ad) {
        hinge.setAdId(ad.getId());
        db.saveHinge(hinge);
    }
}
