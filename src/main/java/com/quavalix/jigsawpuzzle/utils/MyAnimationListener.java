package com.quavalix.jigsawpuzzle.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.quavalix.jigsawpuzzle.activity.IndexActivity;
import com.quavalix.jigsawpuzzle.activity.WelcomeActivity;

/**
 * The splash: when anim1 (fade in) ends, anim2 (fade out) starts on the picture; when anim2 ends,
 * the main menu opens and the splash closes.
 */
public class MyAnimationListener implements Animation.AnimationListener {
	private Activity activity;
	private ImageView imageView;

	public MyAnimationListener(Activity activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == WelcomeActivity.anim1) {
			imageView.startAnimation(WelcomeActivity.anim2);
		} else if (animation == WelcomeActivity.anim2) {
			activity.startActivity(new Intent(activity, IndexActivity.class));
			activity.finish();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
