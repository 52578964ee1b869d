/*
 * Prepares pictures for printing: zoomImage scales a picture to a width, and switchColor turns it
 * into pure black and white.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 프린터 출력용 이미지 변환
 */
public class PicUtils {

	/**
	 * Scales the picture to the given width, keeping its proportions.
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int width) {
		// The float cast keeps the ratio before rounding: 400×300 at width 384 gives 288. A very
		// flat picture still keeps at least 1 row.
		int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Makes the picture two-coloured for the thermal printer: dark opaque pixels black, all others
	 * (light or transparent) white.
	 */
	public static Bitmap switchColor(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			// Weighted luminance in whole thousandths: pure red gives 76 and turns black, while a
			// grey of 200 stays 200 and turns white.
			int gray = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
			pixels[i] = (Color.alpha(c) >= 128 && gray < 128) ? Color.BLACK : Color.WHITE;
		}

		// The copy is always ARGB_8888, whatever the source's config, and the source bitmap is
		// left unchanged.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);
		return result;
	}
}
