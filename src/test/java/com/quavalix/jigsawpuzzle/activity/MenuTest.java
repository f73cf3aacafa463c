/*
 * Robolectric tests that follow a player through the splash, the menu buttons, the grid spinner
 * and the picture choices from grid, gallery and camera. started() pops the next started intent
 * and checks which screen it targets, so each call consumes one start. picker() waits for a
 * start-for-result that the click launches from another thread. The tests read static state left
 * by the screens: WelcomeActivity's two animations, Config.level and GameView.bitmap.
 */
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
import android.widget.Spinner;

import com.quavalix.jigsawpuzzle.view.GameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

/** The splash, the menu and the choice of grid and picture, as a player goes. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so repeated calls see later starts. If
	 * nothing was started, the intent is null and the component lookup throws.
	 */
	static Intent started(Activity a, Class<?> screen) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void splashFadesInThenOutThenOpensMenu() {
		WelcomeActivity a = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// The main looper is paused, so advancing it 3 s is what runs the timed animation steps
		// and the hand-off to the menu.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The fade-out starts when the 2 s fade-in ends.
		assertTrue(WelcomeActivity.anim2.getStartTime() >= WelcomeActivity.anim1.getStartTime() + 2000);
		started(a, IndexActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		IndexActivity a = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The two arrays pair by index. Each click's intent is consumed before the next click, so
		// a wrong target fails at that button.
		int[] buttons = { R.id.beginGame, R.id.lock_mode, R.id.ranked, R.id.playedInfo };
		Class<?>[] screens = { SelectGameActivity.class, SelectLockActivity.class, RankedActivity.class, SetGameActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			started(a, screens[i]);
		}
	}

	@Test
	public void freeSelectionSetsGridAndOpensPicture() {
		SelectGameActivity a = Robolectric.buildActivity(SelectGameActivity.class).setup().get();
		Spinner spinner = (Spinner) a.findViewById(R.id.spinner_btn);
		// Positions 3 down to 0 give levels 6 down to 3. Starting away from the initial position 0
		// makes every setSelection an actual change, so the selection listener fires each time.
		for (int position = 3; position >= 0; position--) {
			spinner.setSelection(position);
			// The selection callback is posted to the main looper and only runs when the looper
			// idles.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(position + 3, Config.level);
		}
		GridView grid = (GridView) a.findViewById(R.id.image_gridView);
		// Position 4 maps to img5, so a picture's resource is the one numbered position + 1.
		grid.performItemClick(null, 4, 4);
		assertEquals(R.drawable.img5, started(a, JigsawPuzzleActivity.class).getIntExtra("srcImg", 0));
	}

	/**
	 * Earlier starts are cleared so that only the start from this click is found. The poll allows
	 * up to 250 × 20 ms = 5 s for the background thread; on timeout the result is null.
	 */
	static IntentForResult picker(Activity a, int button) throws InterruptedException {
		shadowOf(a).clearNextStartedActivities();
		a.findViewById(button).performClick();
		// The click starts the picker from a thread.
		for (int i = 0; i < 250 && shadowOf(a).peekNextStartedActivityForResult() == null; i++) {
			Thread.sleep(20);
		}
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // an empty file decodes to no picture
	public void galleryAndCameraPictureGoToPlayScreen() throws Exception {
		// The controller is kept so the screen can be recreated later while the camera is open.
		ActivityController<SelectGameActivity> screen = Robolectric.buildActivity(SelectGameActivity.class).setup();
		SelectGameActivity a = screen.get();
		IntentForResult pick = picker(a, R.id.selectPhoto);
		// The gallery crops into the file it is handed.
		File out = new File(((Uri) pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 48×36 PNG is written to the file named by EXTRA_OUTPUT. On RESULT_OK the screen reads
		// it, so srcImg 7 and a width of 48 show that this file was decoded.
		ImageIO.write(new BufferedImage(48, 36, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
		assertEquals(7, started(a, JigsawPuzzleActivity.class).getIntExtra("srcImg", 0));
		assertEquals(48, GameView.bitmap.getWidth());

		// This gallery hands back the picture's address and leaves the file empty.
		pick = picker(a, R.id.selectPhoto);
		// The second gallery result carries a content address. The 60-wide picture registered
		// there tells this source apart from the earlier 48-wide file.
		Uri address = Uri.parse("content://media/external/images/media/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(60, 45, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(a.getContentResolver()).registerInputStream(address, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(address));
		started(a, JigsawPuzzleActivity.class);
		assertEquals(60, GameView.bitmap.getWidth());

		IntentForResult camera = picker(a, R.id.makePhoto);
		a = screen.recreate().get(); // the screen is rebuilt while the camera is open
		// The camera returns no intent. The recreated screen must still know the output file it
		// gave the camera, as the crop request below shows.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
		// The crop is asked to work on the very file the camera wrote to.
		assertEquals(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getData());
		Bitmap cropped = Bitmap.createBitmap(400, 312, Bitmap.Config.ARGB_8888);
		// The crop hands its picture back in the "data" extra. srcImg 8 marks the camera path, and
		// assertSame shows the bitmap is stored as is.
		shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertEquals(8, started(a, JigsawPuzzleActivity.class).getIntExtra("srcImg", 0));
		assertSame(cropped, GameView.bitmap);
	}
}
