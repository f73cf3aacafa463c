/*
 * Splash screen that fades its welcome image in and prepares a matching fade-out, giving both
 * animations a MyAnimationListener built from this activity and the image.
 */
package com.quavalix.jigsawpuzzle.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.quavalix.jigsawpuzzle.utils.MyAnimationListener;

public class WelcomeActivity extends Activity {
	private ImageView imageView;
	public static AlphaAnimation anim1;
	public static AlphaAnimation anim2;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// The no-title request has to come before setContentView, which is why the window is
		// configured first.
		setContentView(R.layout.welcome);
		
		imageView=(ImageView)findViewById(R.id.welcomeImage);
		// anim1 raises opacity from 0.1 to 1.0 over 2000 ms; anim2 lowers it from 1.0 to 0.3 over
		// 1000 ms and is not started here.
		anim1=new AlphaAnimation(0.1f,1.0f);
		anim2=new AlphaAnimation(1f, 0.3f);
		anim1.setDuration(2000);
		anim2.setDuration(1000);
		
		imageView.startAnimation(anim1);
		// Attaching the listener after startAnimation still catches the start, since the animation
		// only begins running on the next drawn frame.
		anim1.setAnimationListener(new MyAnimationListener(this,imageView));
		
		anim2.setAnimationListener(new MyAnimationListener(this,imageView));
	}
	
}
