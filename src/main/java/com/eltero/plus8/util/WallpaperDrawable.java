/*
 * Wraps another drawable and, on each draw, sizes it to centre-crop this drawable's bounds. Alpha
 * and colour filter pass straight through to the wrapped drawable.
 */
package com.eltero.plus8.util;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the wallpaper scaled to cover its bounds, centred, cropping what overflows.
 */
public class WallpaperDrawable extends Drawable {

	private final Drawable wallpaper;

	public WallpaperDrawable(Drawable wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		int width = wallpaper.getIntrinsicWidth();
		int height = wallpaper.getIntrinsicHeight();
		// Drawables with no intrinsic size, such as plain colours, report -1 and are simply
		// stretched to the bounds.
		if (width <= 0 || height <= 0) {
			wallpaper.setBounds(bounds);
		} else {
			// The larger ratio makes both dimensions cover the bounds. Example: a 1000x500 image
			// in 400x400 bounds gives max(0.4, 0.8) = 0.8, so 800x400, and left = (400 - 800) / 2
			// = -200.
			float scale = Math.max((float) bounds.width() / width,
					(float) bounds.height() / height);
			int scaledWidth = Math.round(width * scale);
			int scaledHeight = Math.round(height * scale);
			int left = bounds.left + (bounds.width() - scaledWidth) / 2;
			int top = bounds.top + (bounds.height() - scaledHeight) / 2;
			wallpaper.setBounds(left, top, left + scaledWidth, top + scaledHeight);
		}
		// Clipping stops the overflowing parts from drawing outside the bounds; save and restore
		// remove the clip for whatever draws next.
		canvas.save();
		canvas.clipRect(bounds);
		wallpaper.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setAlpha(int alpha) {
		wallpaper.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		wallpaper.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.OPAQUE;
	}
}
