package com.callatra.common;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存到外部存储
 */
public class ImageFileUtil {

	/** The last segment of a path. */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/** Saves the bitmap as JPEG under that name in external storage; returns its path, or null when it can't be written. */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		return saveBitmap(bitmap, new File(Environment.getExternalStorageDirectory(), fileName));
	}

	public static String saveBitmap(Bitmap bitmap, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return file.getAbsolutePath();
		} catch (IOException e) {
			LogUtil.e("ImageFileUtil", e.toString());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** A picture wider than tall is turned a quarter to stand upright. */
	public static Bitmap fixOrientation(Bitmap bitmap) {
		if (bitmap == null || bitmap.getWidth() <= bitmap.getHeight()) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
