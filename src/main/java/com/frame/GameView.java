/*
 * Holds a fixed-size bitmap that the engine paints into, and draws it onto the canvas at the
 * top-left corner on each redraw. The engine gets the bitmap once, draws into it, and then calls
 * Update with the changed rectangle so that only that area is scheduled for redrawing.
 */
package com.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows the surface bitmap that the engine draws on.
 */
public class GameView extends View {
	private Bitmap mSurfaceBitmap ;

	public GameView(Context context, int width, int height, Bitmap.Config config) {
		super(context);
		mSurfaceBitmap = Bitmap.createBitmap(width, height, config) ;
	}

	public Bitmap GetSurfaceBitmap() {
		return mSurfaceBitmap ;
	}

	/**
	 * The engine calls this from its own thread, so the redraw is posted to the UI thread.
	 */
	public void Update(int left, int top, int right, int bottom) {
		postInvalidate(left, top, right, bottom) ;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(mSurfaceBitmap, 0, 0, null) ;
	}
}
