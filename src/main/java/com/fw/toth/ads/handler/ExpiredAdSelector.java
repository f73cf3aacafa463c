/*
 * Selects the next ad to show by walking ads in id order from a stored hinge position, and on the
 * response pass requests each returned ad's full-screen image. The walk stops at the first expired
 * ad, which is posted as a separate result, or at the first ad whose package is not installed,
 * which becomes the choice. In both cases the hinge is moved through updateHinge.
 */
package com.fw.toth.ads.handler;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.fw.toth.ads.executor.TaskExecutor;
import com.fw.toth.db.AdDatabase;
import com.fw.toth.db.dao.AdHinge;
import com.fw.toth.db.dao.Setting;
import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;
import com.fw.toth.model.bean.FullScreenAdInfo;
import com.fw.toth.util.ResourceLoader;
import com.fw.toth.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ExpiredAdSelector<T extends AdInfo> extends BaseAdSelector<T> {

    @Override
    public void onResponse(BusinessDataContext<T> ctx) {
        super.onResponse(ctx);
    }

    @Override
    protected void doResponse(final BusinessDataContext<T> ctx,
                      final AdDatabase<T> db) {
        super.doResponse(ctx, db);
        if (ctx == null) return;
        if (ctx.getResponseData() == null) return;
        if (ctx.getResponseData().getAd() == null) return;
        final List<T> list = ctx.getResponseData().getAd().getAdList();
        final Setting settings = db.getSetting(ctx.getAdType());
        // Every item must be a FullScreenAdInfo or the cast fails. The image address is the
        // setting's resources address joined with the ad's image path.
        for (final T item : list) {
            FullScreenAdInfo ad = (FullScreenAdInfo) item;
            String url = settings.getResourcesAddr() + ad.getFullScreenImg();
            ResourceLoader.load(ctx.getContext(), url, null);
        }
    }

    @Override
    public void onPreResponse(BusinessDataContext<T> ctx) {
        super.onPreResponse(ctx);
    }

    // The override is empty, so no pre-response work is done at this level.
    @Override
    protected void doPreResponse(final BusinessDataContext<T> ctx,
                      final AdDatabase<T> db) {

    }

    // Ids are treated as running from 1 to adsNum and wrap around: with adsNum 5, id 5 leads to id
    // 1 and id 3 leads to id 4.
    private T findNextAd(final T ad, int adType, final AdDatabase<T> db, int adsNum) {
        if (ad.getId() == adsNum) {
            return db.getAdById(adType, 1);
        }
        return db.getAdById(adType, (int) (ad.getId() + 1));
    }

    @Override
    public List<T> selectAds(BusinessDataContext<T> ctx, AdHinge hinge) {
        T chosen = null;
        List<T> selected = new ArrayList<T>();
        AdDatabase<T> db = new AdDatabase<T>(ctx.getContext());
        int adCount = db.getAdCount(ctx.getAdType()); //total ads
        T current = db.getAd(ctx.getAdType(), hinge.getAdId(), hinge.getCategory());
        if (current == null) {
            ctx.setInterrupt(true);
            return null;
        }
        // The loop takes at most adCount steps, so each id is visited once. With three ads and the
        // hinge at id 2, ids 3, 1 and then 2 are tested; if all are installed and unexpired, the
        // hinge is set to id 3 on the last step. With no ads the loop is skipped and an empty list
        // is returned.
        for (int i = 0; i < adCount; i++) {
            T target = findNextAd(current, ctx.getAdType(), db, adCount);
            if (target == null) {
                ctx.setInterrupt(true);
                break;
            }
            if (TimeUtils.currentTime() - target.getExpires() >= 0) {
                // The hinge is given current, not the expired target. The result goes out through
                // SelectedAdsTask and the returned list stays empty.
                updateHinge(db, hinge, adCount, current);
                List<T> expiredAds = new ArrayList<T>();
                expiredAds.add(target);
                TaskExecutor.post(new SelectedAdsTask<T>(this, ctx, expiredAds));
                ctx.setNoNeedCallback(true);
                break;
            }

            // the target is chosen only if its package is not installed
            boolean installed = true;
            PackageManager pm = ctx.getContext().getPackageManager();
            try {
                ApplicationInfo info = pm.getApplicationInfo(target.getPackageName(), PackageManager.GET_META_DATA);
                info.loadLabel(pm).toString();
            } catch (PackageManager.NameNotFoundException e) {
                installed = false;
            }
            if (!installed) {
                updateHinge(db, hinge, adCount, target);
                chosen = target;
                break;
            }
            if (i == adCount - 1) {
                T targetLast = db.getAdById(ctx.getAdType(), adCount);
                updateHinge(db, hinge, adCount, targetLast);
                break;
            }
            current = target;
        }
        if (chosen != null) {
            selected.add(chosen);
        }
        return selected;
    }
}
