package com.quavalix.jigsawpuzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import com.quavalix.jigsawpuzzle.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** Splash, main menu, free selection and own picture, as a player goes through them. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

	static void assertStarted(Activity a, Class<?> screen, Intent started) {
		assertEquals(screen.getName(), started.getComponent().getClassName());
	}

	@Test
	public void splashFadesInThenOutThenOpensMenu() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		ImageView image = (ImageView) a.findViewById(R.id.welcomeImage);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
		assertSame(WelcomeActivity.anim2, image.getAnimation());
		assertNull(shadowOf(a).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertStarted(a, IndexActivity.class, shadowOf(a).getNextStartedActivity());
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		int[] buttons = { R.id.beginGame, R.id.lock_mode, R.id.ranked, R.id.playedInfo };
		Class<?>[] screens = { SelectGameActivity.class, SelectLockActivity.class,
				RankedActivity.class, SetGameActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertStarted(a, screens[i], shadowOf(a).getNextStartedActivity());
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void freeSelectionSetsGridAndOpensPictureInFreeMode() {
		SelectGameActivity a = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		Spinner spinner = (Spinner) a.findViewById(R.id.spinner_btn);
		for (int position = 3; position >= 0; position--) {
			spinner.setSelection(position);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(position + 3, Config.level);
		}
		GridView grid = (GridView) a.findViewById(R.id.image_gridView);
		assertEquals(9, grid.getAdapter().getCount());
		grid.performItemClick(null, 4, 4);
		Intent started = shadowOf(a).getNextStartedActivity();
		assertStarted(a, JigsawPuzzleActivity.class, started);
		assertEquals(R.drawable.img5, started.getIntExtra("srcImg", 0));
		assertFalse(a.isFinishing());
	}

	static IntentForResult waitForPicker(Activity a) throws InterruptedException {
		for (int i = 0; i < 250 && shadowOf(a).peekNextStartedActivityForResult() == null; i++) {
			Thread.sleep(20);
		}
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void ownPictureFromGalleryAndCameraGoesToPlayScreen() throws Exception {
		SelectGameActivity a = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		a.findViewById(R.id.selectPhoto).performClick();
		IntentForResult pick = waitForPicker(a);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The gallery writes the cropped picture into the file it was handed.
		File out = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		Intent started = shadowOf(a).getNextStartedActivity();
		assertStarted(a, JigsawPuzzleActivity.class, started);
		assertEquals(7, started.getIntExtra("srcImg", 0));
		assertEquals(48, GameView.bitmap.getWidth());
		assertFalse(out.exists());

		a.findViewById(R.id.makePhoto).performClick();
		IntentForResult camera = waitForPicker(a);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(400, 312, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		started = shadowOf(a).getNextStartedActivity();
		assertStarted(a, JigsawPuzzleActivity.class, started);
		assertEquals(8, started.getIntExtra("srcImg", 0));
		assertSame(cropped, GameView.bitmap);
	}
}
