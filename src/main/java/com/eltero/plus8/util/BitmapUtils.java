/*
 * Decodes images scaled down at load time. The stream is read into memory once so the same bytes
 * can be measured and then decoded.
 */
package com.eltero.plus8.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

	/**
	 * Decodes the stream, then closes it, with the smallest power-of-two sample size that keeps
	 * the longer side within maxSide and the pixel count within maxPixels.
	 */
	public static Bitmap decodeBitmap(int maxSide, int maxPixels, InputStream in,
			BitmapFactory.Options options) throws IOException {
		// The bytes are kept because a stream cannot be rewound for the second decode.
		byte[] data;
		try {
			data = in.readAllBytes();
		} finally {
			in.close();
		}
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// The first pass fills only outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// Example: a 1000x1000 image with maxSide 1280 and maxPixels 300000. At sample 1 it has
		// 1000000 pixels, at 2 it has 250000, which fits, so sample is 2.
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > maxSide
				|| (long) (options.outWidth / sample) * (options.outHeight / sample) > maxPixels) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
