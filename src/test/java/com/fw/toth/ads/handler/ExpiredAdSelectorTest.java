/*
 * Tests ExpiredAdSelector against ads saved in AdDatabase under type 1 and category 2. An AdHinge
 * carries a current ad id. selectAds steps from that id to the next stored ad whose package is not
 * installed, wrapping past the highest id, and moves the hinge. An expired next ad ends up in the
 * context's response instead. A missing hinge ad or a gap in the ids interrupts the context.
 * onResponse requests each ad's image from the saved base URL.
 */
package com.fw.toth.ads.handler;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import com.fw.toth.db.AdDatabase;
import com.fw.toth.db.dao.*;
import com.fw.toth.model.*;
import com.fw.toth.model.bean.FullScreenAdInfo;
import com.nostra13.universalimageloader.core.*;
import java.io.IOException;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ExpiredAdSelectorTest {
    /**
     * An expiry of Long.MAX_VALUE never passes, while 0 is already past.
     */
    private static final long LATER = Long.MAX_VALUE;
    private final Context app = RuntimeEnvironment.getApplication();
    private final ExpiredAdSelector<FullScreenAdInfo> selector = new ExpiredAdSelector<>();
    /**
     * Type 1 and category 2 match the ads that ad() saves.
     */
    private final BusinessDataContext<FullScreenAdInfo> ctx = new BusinessDataContext<>(app, 1, 2);

    // Stores an ad as the ad server's sync would.
    private FullScreenAdInfo ad(long id, long expires) {
        // Package name "p" + id and image "img" + id are what install() and responsePreloadsImages
        // refer to.
        FullScreenAdInfo a = new FullScreenAdInfo();
        a.setId(id);
        a.setCategory(2);
        a.setPackageName("p" + id);
        a.setExpires(expires);
        a.setFullScreenImg("img" + id);
        new AdDatabase<>(app).saveAd(1, a);
        return a;
    }

    private void install(String... pkgs) {
        for (String pkg : pkgs) {
            PackageInfo p = new PackageInfo();
            p.packageName = pkg;
            // Robolectric's package manager then reports the package as installed.
            shadowOf(app.getPackageManager()).installPackage(p);
        }
    }

    private List<Long> select(BusinessDataContext<FullScreenAdInfo> c, AdHinge h) {
        List<Long> ids = new ArrayList<>();
        // Reduces the selection to ids for comparison.
        for (FullScreenAdInfo a : selector.selectAds(c, h)) ids.add(a.getId());
        return ids;
    }

    @Test
    public void selectsNextUninstalledAd() {
        for (long id = 1; id <= 3; id++) ad(id, LATER);
        install("p2");
        // The hinge starts at ad 1; p2 is installed, so the first pick skips ad 2 and takes ad 3.
        AdHinge h = new AdHinge(1, 2, 1);
        assertEquals(asList(3L), select(ctx, h));
        assertEquals(3, h.getAdId());
        // From ad 3 the search wraps round to ad 1.
        assertEquals(asList(1L), select(ctx, h));
        assertEquals(1, h.getAdId());
        install("p1", "p3");
        // With all three packages installed nothing is picked, yet the hinge ends at 3.
        assertTrue(select(ctx, h).isEmpty());
        assertEquals(3, h.getAdId());
    }

    @Test
    public void expiredNextAdGoesToContext() {
        ad(1, LATER);
        ad(2, 0);
        AdHinge h = new AdHinge(1, 2, 1);
        // The next ad, 2, has expired: the result is empty, the hinge stays at 1 and
        // noNeedCallback is set.
        assertTrue(select(ctx, h).isEmpty());
        assertEquals(1, h.getAdId());
        assertTrue(ctx.isNoNeedCallback());
        // Only after the main looper runs does ad 2 appear as the context's response.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ctx.getResponseData().getAd().getAdList().get(0).getId());
    }

    @Test
    public void missingHingeAdOrIdGapInterrupts() {
        ad(1, LATER);
        ad(2, LATER);
        ad(4, LATER);
        // No ad 9 is stored, so selectAds returns null and marks the context interrupted.
        assertNull(selector.selectAds(ctx, new AdHinge(1, 2, 9)));
        assertTrue(ctx.isInterrupt());
        BusinessDataContext<FullScreenAdInfo> gap = new BusinessDataContext<>(app, 1, 2);
        // From ad 2 the next id, 3, is missing while 4 exists, so the result is empty and the
        // context is interrupted; a fresh context keeps the earlier flag out.
        assertTrue(select(gap, new AdHinge(1, 2, 2)).isEmpty());
        assertTrue(gap.isInterrupt());
    }

    @Test
    public void responsePreloadsImages() throws Exception {
        new AdDatabase<>(app).saveSetting(1, new Setting("http://res/"));
        ctx.setResponseData(new ResponseData<>(new AdData<>(asList(ad(1, LATER), ad(2, LATER)))));
        Set<String> urls = ConcurrentHashMap.newKeySet();
        CountDownLatch asked = new CountDownLatch(2);
        ImageLoader loader = ImageLoader.getInstance();
        // ImageLoader is a singleton, so it is destroyed first for the test configuration to take
        // effect.
        if (loader.isInited()) loader.destroy();
        // The downloader only records the URLs.
        loader.init(new ImageLoaderConfiguration.Builder(app).imageDownloader((uri, extra) -> {
            urls.add(uri);
            asked.countDown();
            // Throwing ends each download right after the URL is recorded.
            throw new IOException();
        }).build());
        try {
            selector.onResponse(ctx);
            // Loading is asynchronous, so the test waits for both requests.
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            assertEquals(Set.of("http://res/img1", "http://res/img2"), urls);
        } finally {
            loader.destroy();
        }
    }
}
