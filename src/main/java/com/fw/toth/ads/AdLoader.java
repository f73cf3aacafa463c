/*
 * Builds a chain of ad-processing handlers and runs a request context through it, first backwards
 * on the pre-response pass and then forwards on the response pass. init must run before any load
 * method, because each of them uses the chain it creates. The load methods differ only in where
 * the two passes run and how the result is returned: a background task with no result, the calling
 * thread with a posted listener, the calling thread with a returned list, or only when the network
 * is unavailable.
 */
package com.fw.toth.ads;

import com.fw.toth.ads.executor.TaskExecutor;
import com.fw.toth.ads.handler.AdCallback;
import com.fw.toth.ads.handler.DownloadCleanupHandler;
import com.fw.toth.ads.handler.FifthStageHandler;
import com.fw.toth.ads.handler.FourthStageHandler;
import com.fw.toth.ads.handler.SecondStageHandler;
import com.fw.toth.ads.handler.SeventhStageHandler;
import com.fw.toth.ads.handler.SixthStageHandler;
import com.fw.toth.ads.handler.TailHandler;
import com.fw.toth.ads.handler.ThirdStageHandler;
import com.fw.toth.config.Constants;
import com.fw.toth.model.BusinessDataContext;
import com.fw.toth.model.bean.AdInfo;
import com.fw.toth.util.NetworkUtils;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public class AdLoader<T extends AdInfo> {
    private AdCallback<T> callback;
    private HandlerChain chain;

    // Seven handlers are always appended in a fixed order, then at most one final element chosen
    // by adType; any other adType leaves the chain at seven. The callback field is read here, so
    // setCallback must be called before init for the callback to join the chain.
    public void init(String adType) {
        chain = new HandlerChain(this);
        chain.addHandler(new DownloadCleanupHandler<T>());
        chain.addHandler(new SecondStageHandler<T>());
        chain.addHandler(new ThirdStageHandler<T>());
        chain.addHandler(new FourthStageHandler<T>());
        chain.addHandler(new FifthStageHandler<T>());
        chain.addHandler(new SixthStageHandler<T>());
        chain.addHandler(new SeventhStageHandler<T>());
        if (Constants.AD_TYPE_WITH_CALLBACK.equals(adType)) {
            chain.addHandler(callback);
        } else if (Constants.AD_TYPE_WITH_TAIL_HANDLER.equals(adType)) {
            chain.addHandler(new TailHandler<T>());
        }
    }

    public void setCallback(AdCallback<T> callback) {
        this.callback = callback;
    }

    public void postAdsAsync(final BusinessDataContext<T> ctx) {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                chain.dispatchReverse(ctx);
                chain.dispatchForward(ctx);
            }
        });
    }

    public void loadAds(final BusinessDataContext<T> ctx,
                        final AdLoadListener<T> listener) {
        chain.dispatchReverse(ctx);
        chain.dispatchForward(ctx);
        // ExpiredAdSelector sets this flag after posting its own SelectedAdsTask, and in that case
        // the listener is not called at all.
        if (!ctx.isNoNeedCallback()) {
            TaskExecutor.post(new Runnable() {

                @Override
                public void run() {
                    if (listener != null) {
                        List<T> list = null;
                        if (ctx.getResponseData() != null && ctx.getResponseData().getAd() != null) {
                            list = ctx.getResponseData().getAd().getAdList();
                            if (list != null) {
                                // Each ad is stamped with the context's type and category before
                                // delivery. The listener gets null when the response or its ad
                                // part is missing, and its second argument is always null.
                                for (T item : list) {
                                    item.setAdType(ctx.getAdType());
                                    item.setCategory(ctx.getCategory());
                                }
                            }
                        }
                        listener.adLoaded(list, null);
                    }
                }
            });
        }
    }

    // Runs both passes on the calling thread and returns the raw list without stamping type or
    // category. It returns null when the response or its ad part is missing.
    public List<T> fetchAds(BusinessDataContext<T> ctx) {
        chain.dispatchReverse(ctx);
        chain.dispatchForward(ctx);
        List<T> list = null;
        if (ctx.getResponseData() != null && ctx.getResponseData().getAd() != null) {
            list = ctx.getResponseData().getAd().getAdList();
        }
        return list;
    }

    public void loadAdsIfOffline(BusinessDataContext<T> ctx) {
        // Both passes run only when NetworkUtils reports no network; otherwise the call does
        // nothing.
        if (!NetworkUtils.isNetworkAvailable(ctx.getContext())) {
            chain.dispatchReverse(ctx);
            chain.dispatchForward(ctx);
        }
    }
}
