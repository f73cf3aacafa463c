/*
 * Replaces SurfaceView in the tests that register it. getHolder returns a per-view
 * FakeSurfaceHolder that keeps callbacks, so tests can fire surfaceChanged. Its lockCanvas draws
 * onto a fresh bitmap the size of the view.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/** The device's surface: a holder that keeps the callbacks and locks a Canvas on a Bitmap. */
@Implements(SurfaceView.class)
public class ShadowBoardSurface extends ShadowSurfaceView {
	@RealObject
	SurfaceView view;
	final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			// Sizes are raised to at least 1, since Bitmap.createBitmap rejects a zero width or
			// height.
			return new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()),
					Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
		}
	};

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
