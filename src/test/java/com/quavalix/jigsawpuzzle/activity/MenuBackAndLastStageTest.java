/*
 * Robolectric tests for two exits. In the first, a back key press on the menu shows a dialog and
 * leaves the menu running. In the second, the last lock-mode stage is forced to success, and its
 * "next" button closes the dialog and the game without opening another screen. Progress of 30 is
 * saved under the "lock" key.
 */
package com.quavalix.jigsawpuzzle.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.quavalix.jigsawpuzzle.utils.SaveGame;
import com.quavalix.jigsawpuzzle.view.LockModeGameView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuBackAndLastStageTest {

	@Test
	public void backOnTheMenuShowsTheExitDialogAndKeepsTheMenu() {
		Activity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// Both halves of the press are sent, so the check holds whichever of the two events the
		// menu reacts to.
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void nextAfterTheLastStageClosesTheGame() {
		// Config.level is static and shared across tests. 6 is the grid level that the stage table
		// gives its last stage.
		Config.level = 6;
		// Lock 30 is the last of the 30 stages, so no further stage exists to open.
		Intent intent = new Intent().putExtra("srcImg", R.drawable.img1).putExtra("lock", 30).putExtra("time", 600);
		Activity game = Robolectric.buildActivity(LockModeActivity.class, intent).setup().get();
		// Start is pressed first, as a player would, before the success is forced through the
		// board, which is the first child of gameLayout.
		game.findViewById(R.id.beginGame).performClick();
		((LockModeGameView) ((ViewGroup) game.findViewById(R.id.gameLayout)).getChildAt(0)).gameSuccess();
		Dialog success = ShadowDialog.getLatestDialog();
		success.findViewById(R.id.next_lock).performClick();
		assertFalse(success.isShowing());
		assertTrue(game.isFinishing());
		// Nothing was started, so no screen for a 31st stage exists.
		assertNull(shadowOf(game).getNextStartedActivity());
		// Finishing stage 30 stores its own number as the saved progress.
		assertEquals(30, new SaveGame(game, "game").getInt("lock"));
	}
}
