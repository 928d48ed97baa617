package com.callatra.activity.purchase.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** One photo chosen for a review: its file, decoded (scaled down) when first shown. */
public class ImageItem {
	private final String imagePath;
	private Bitmap bitmap;

	public ImageItem(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}

	public Bitmap getBitmap() {
		if (bitmap == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(imagePath, options);
		}
		return bitmap;
	}
}
