package com.quavalix.jigsawpuzzle.utils;

import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * The press animation of the menu buttons: the view shrinks a little about its centre and comes
 * back to its size.
 */
public class Anim extends ScaleAnimation {

	public Anim() {
		super(1f, 0.9f, 1f, 0.9f, RELATIVE_TO_SELF, 0.5f, RELATIVE_TO_SELF, 0.5f);
		// Half a sine cycle: out to 0.9 and back to 1.
		setInterpolator(new CycleInterpolator(0.5f));
	}
}
