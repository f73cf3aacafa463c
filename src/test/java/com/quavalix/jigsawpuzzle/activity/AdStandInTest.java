/*
 * Tests the ad views of several screens under Robolectric, driven by ints saved in the "game"
 * preferences and by the list set on FwCustomManager. The banner container holds one child unless
 * status_hengfu is 1, and creating the settings screen shows a toast unless status_chaping is 1.
 * The menu's exit dialog closes on back and finishes the menu on exit, and it shows a picture only
 * when an ad is listed. The recommend button opens the wall activity with Config's app key.
 */
package com.quavalix.jigsawpuzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fw.toth.activity.FwWallAdListActivity;
import com.fw.toth.core.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdStandInTest {
	private static void save(String key, int value) {
		// Writes straight to the "game" preferences file, before each screen is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE)
				.edit().putInt(key, value).commit();
	}

	@After
	public void noAds() {
		// Clears the static ad list after each test, so one test's ad does not reach the next.
		FwCustomManager.setAdList(new ArrayList<FwDiyAdInfo>());
	}

	@Test
	public void bannerOnThreeScreensUnlessStatusHengfuIsOne() {
		for (Class<? extends Activity> screen : Arrays.asList(SelectLockActivity.class,
				SetGameActivity.class, ShopActivity.class)) {
			for (int status : new int[] {0, 1, 2}) {
				save("status_hengfu", status);
				Activity a = Robolectric.buildActivity(screen).setup().get();
				ViewGroup container = (ViewGroup) a.findViewById(R.id.adonContainerView);
				// One child when the status is 0 or 2, none when it is 1.
				assertEquals(screen + " " + status, status == 1 ? 0 : 1, container.getChildCount());
			}
		}
	}

	@Test
	public void interstitialOnSettingsUnlessStatusChapingIsOne() {
		for (int status : new int[] {1, 0, 2}) {
			save("status_chaping", status);
			// The toast count accumulates across loops, so each pass compares with the count taken
			// just before.
			int before = ShadowToast.shownToastCount();
			Robolectric.buildActivity(SetGameActivity.class).setup();
			assertEquals("status " + status, status == 1 ? before : before + 1, ShadowToast.shownToastCount());
		}
	}

	private static Dialog openExitDialog(IndexActivity menu) {
		// Runs pending main-looper work before the click, so the menu is ready.
		shadowOf(Looper.getMainLooper()).idle();
		menu.findViewById(R.id.exitGame).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void exitDialogWithoutAndWithAd() throws Exception {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Dialog dialog = openExitDialog(menu);
		assertTrue(dialog.isShowing());
		// With no ad listed, the dialog's picture stays empty.
		assertNull(((ImageView) dialog.findViewById(R.id.adImg)).getDrawable());
		dialog.findViewById(R.id.back_btn).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(menu.isFinishing());
		// A fresh dialog, since back dismissed the first; exit finishes the menu.
		openExitDialog(menu).findViewById(R.id.exit_btn).performClick();
		assertTrue(menu.isFinishing());

		File png = new File(menu.getCacheDir(), "ad.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A real 420×300 PNG in the cache dir, matching the second material's size.
			Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Two materials: a 100×100 one pointing to a missing file, and the 420×300 file.
		FwDiyAdInfo ad = new FwDiyAdInfo(Arrays.asList(new Material(100, 100, "file:///no.png"),
				new Material(420, 300, "file://" + png.getPath())));
		FwCustomManager.setAdList(Collections.singletonList(ad));
		dialog = openExitDialog(Robolectric.buildActivity(IndexActivity.class).setup().get());
		ImageView adImg = (ImageView) dialog.findViewById(R.id.adImg);
		// The picture loads asynchronously: polls up to 250 times at 20 ms.
		for (int i = 0; i < 250 && adImg.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(adImg.getDrawable());
		FwDiyAdInfo[] tapped = new FwDiyAdInfo[1];
		FwCustomRelativelayout layout = (FwCustomRelativelayout) dialog.findViewById(R.id.custom_other_rl);
		// Replaces the click response, so the test sees which ad the tap hands over.
		layout.setCustomClickResponse((adInfo, holder) -> tapped[0] = adInfo);
		layout.performClick();
		assertSame(ad, tapped[0]);
	}

	@Test
	public void recommendButtonOpensWallWithAppKey() {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		menu.findViewById(R.id.tuijian).performClick();
		Intent wall = shadowOf(menu).getNextStartedActivity();
		assertEquals(FwWallAdListActivity.class.getName(), wall.getComponent().getClassName());
		// The key travels as the "feiwo_appkey" string extra.
		assertEquals(Config.feiwoID, wall.getStringExtra("feiwo_appkey"));
	}
}
