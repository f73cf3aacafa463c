package com.quavalix.jigsawpuzzle.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch drawn from the images it is given: the background of its state, with the
 * slider at the right when on and at the left when off. A tap toggles it and tells the listener.
 */
public class OnOff extends View {
	private Bitmap bkgOn, bkgOff, slider;
	private boolean isSwitchOn = false;
	private OnSwitchListener onSwitchListener;

	public OnOff(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageResource(int bkgOnId, int bkgOffId, int sliderId) {
		bkgOn = BitmapFactory.decodeResource(getResources(), bkgOnId);
		bkgOff = BitmapFactory.decodeResource(getResources(), bkgOffId);
		slider = BitmapFactory.decodeResource(getResources(), sliderId);
		invalidate();
	}

	/** Sets the state without telling the listener. */
	public void setSwitchState(boolean isSwitchOn) {
		this.isSwitchOn = isSwitchOn;
		invalidate();
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both images are scaled to the view: the background fills it, the slider keeps its
		// proportions at the view's height.
		canvas.drawBitmap(isSwitchOn ? bkgOn : bkgOff, null,
				new Rect(0, 0, getWidth(), getHeight()), null);
		int sliderWidth = slider.getWidth() * getHeight() / slider.getHeight();
		int left = isSwitchOn ? getWidth() - sliderWidth : 0;
		canvas.drawBitmap(slider, null,
				new Rect(left, 0, left + sliderWidth, getHeight()), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			performClick();
		}
		return true;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		isSwitchOn = !isSwitchOn;
		invalidate();
		if (onSwitchListener != null) {
			onSwitchListener.onSwitched(isSwitchOn);
		}
		return true;
	}

	public interface OnSwitchListener {
		void onSwitched(boolean isSwitchOn);
	}
}
