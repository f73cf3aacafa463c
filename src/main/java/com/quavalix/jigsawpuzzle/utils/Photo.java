package com.quavalix.jigsawpuzzle.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One piece cut from the picture. It stands at column indexI, row indexJ of the board.
 */
public class Photo {
	private Bitmap bitmap;
	private int id;
	private int width, height;
	private int indexI, indexJ;
	private int x, y;

	public Photo(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndexI(int indexI) {
		this.indexI = indexI;
	}

	public void setIndexJ(int indexJ) {
		this.indexJ = indexJ;
	}

	/** Moves the piece to the cell its indexes name. */
	public void resetPositionByIndexIJ() {
		x = indexI * width;
		y = indexJ * height;
	}

	public void draw(Canvas canvas) {
		canvas.drawBitmap(bitmap, x, y, null);
	}
}
