/*
 * Tests AdLoader under Robolectric: which ad types call the callback, how loadAds hands ads to a
 * listener through the main looper, posting to a background thread, the offline branch, and the
 * removal of download records on state code 200. The helpers build a loader from a type and a
 * callback, and a context from a state code and optional ads. The default callback records each
 * context followed by its thread in seen. drainBackground queues a marker task on TaskExecutor and
 * waits for it, and the tests use it as a barrier after background work.
 */
package com.fw.toth.ads;

import static com.fw.toth.config.Constants.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.os.Looper;
import com.fw.toth.ads.executor.TaskExecutor;
import com.fw.toth.ads.handler.AdCallback;
import com.fw.toth.db.AdDatabase;
import com.fw.toth.model.*;
import com.fw.toth.model.bean.AdInfo;
import java.io.File;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();
    // Each context the callback saw, then its thread.
    private final List<Object> seen = new ArrayList<>();

    /**
     * Sets cb as the callback, then calls init with the ad type.
     */
    private AdLoader<AdInfo> loader(String type, AdCallback<AdInfo> cb) {
        AdLoader<AdInfo> l = new AdLoader<>();
        l.setCallback(cb);
        l.init(type);
        return l;
    }

    private AdLoader<AdInfo> loader(String type) {
        // Records two entries per call: the context, then the calling thread.
        return loader(type, c -> seen.addAll(asList(c, Thread.currentThread())));
    }

    private BusinessDataContext<AdInfo> ctx(int state, AdInfo... ads) {
        // The 3 and the 7 come back as each loaded ad's type and category in loadAdsAndFetchAds.
        BusinessDataContext<AdInfo> c = new BusinessDataContext<>(app, 3, 7);
        c.setStateCode(state);
        // With no ads the ResponseData holds null data, not an empty list.
        c.setResponseData(new ResponseData<>(ads.length == 0 ? null : new AdData<>(asList(ads))));
        return c;
    }

    private static void drainBackground() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.runInBackground(done::countDown);
        // Fails the test if the marker does not run within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void initAddsCallbackOnlyForItsType() {
        // For AD_TYPE_WITH_TAIL_HANDLER the callback is never called.
        loader(AD_TYPE_WITH_TAIL_HANDLER).fetchAds(ctx(0));
        assertTrue(seen.isEmpty());
        BusinessDataContext<AdInfo> c = ctx(0);
        loader(AD_TYPE_WITH_CALLBACK).fetchAds(c);
        // For AD_TYPE_WITH_CALLBACK, fetchAds calls the callback synchronously, on the test
        // thread, with the same context.
        assertEquals(asList(c, Thread.currentThread()), seen);
    }

    @Test
    public void loadAdsAndFetchAds() {
        AdLoader<AdInfo> l = loader(AD_TYPE_WITH_CALLBACK);
        List<List<AdInfo>> got = new ArrayList<>();
        AdLoadListener<AdInfo> listener = (ads, extra) -> got.add(ads);
        AdInfo ad = new AdInfo();
        // Three loads: one with an ad, one without, and one whose callback sets noNeedCallback.
        l.loadAds(ctx(0, ad), listener);
        l.loadAds(ctx(0), listener);
        loader(AD_TYPE_WITH_CALLBACK, c -> c.setNoNeedCallback(true)).loadAds(ctx(0, ad), listener);
        // Nothing reaches the listener until the main looper runs, because delivery is posted
        // there.
        assertTrue(got.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // Only two results arrive, the ad list and null for the empty load; the third listener is
        // skipped because its callback set noNeedCallback.
        assertEquals(asList(asList(ad), null), got);
        assertEquals(3, ad.getAdType());
        assertEquals(7, ad.getCategory());

        AdInfo plain = new AdInfo();
        // fetchAds returns the list directly and, unlike loadAds, leaves the ad type at 0.
        assertEquals(asList(plain), l.fetchAds(ctx(0, plain)));
        assertEquals(0, plain.getAdType());
        assertNull(l.fetchAds(ctx(0)));
    }

    @Test
    public void postAdsAsyncAndLoadAdsIfOffline() throws Exception {
        AdLoader<AdInfo> l = loader(AD_TYPE_WITH_CALLBACK);
        BusinessDataContext<AdInfo> c = ctx(0);
        l.postAdsAsync(c);
        drainBackground();
        assertSame(c, seen.get(0));
        // postAdsAsync calls the callback with the same context on a different thread.
        assertNotSame(Thread.currentThread(), seen.get(1));
        seen.clear();
        // Robolectric's default network counts as online, so nothing is called.
        l.loadAdsIfOffline(c);
        assertTrue(seen.isEmpty());
        // Makes a disconnected wifi network the active one; after that, loadAdsIfOffline calls the
        // callback.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        l.loadAdsIfOffline(c);
        assertSame(c, seen.get(0));
    }

    @Test
    public void state200RemovesDownloadsInBackground() throws Exception {
        AdDatabase<AdInfo> db = new AdDatabase<>(app);
        File a = new File(app.getFilesDir(), "a.apk"), b = new File(app.getFilesDir(), "b.apk");
        for (File f : asList(a, b)) {
            assertTrue(f.createNewFile());
            // Two real files, each saved as a download record.
            db.saveDownloadInfo(f.getPath());
        }
        AdLoader<AdInfo> l = loader("other");
        // A state other than 200, here 500, keeps the records.
        l.fetchAds(ctx(500));
        drainBackground();
        assertEquals(2, db.getDownloadInfoList().size());

        CompletableFuture<Object> gate = new CompletableFuture<>();
        // Holds the background executor until gate completes, or for at most 9 seconds, so work
        // queued by the next fetchAds cannot run yet.
        TaskExecutor.runInBackground(() -> gate.completeOnTimeout(0, 9, TimeUnit.SECONDS).join());
        l.fetchAds(ctx(200));
        // The records are still there, so the deletion does not happen on the calling thread.
        assertEquals(2, db.getDownloadInfoList().size());
        gate.complete(0);
        // Releasing the gate lets the queued work run, removing both records and both files.
        drainBackground();
        assertTrue(db.getDownloadInfoList().isEmpty());
        assertFalse(a.exists() || b.exists());
    }
}
