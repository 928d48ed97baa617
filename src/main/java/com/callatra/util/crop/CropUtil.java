package com.callatra.util.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads pictures from a uri (file or content) and writes them cropped or scaled down as JPEG.
 */
public class CropUtil {

    /** Longest side a picture is read at. */
    private static final int MAX_DECODE_SIZE = 1280;

    /** The picture at this uri, read at no more than MAX_DECODE_SIZE a side; null if it can't be read. */
    public static Bitmap decodeUri(Context context, Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_DECODE_SIZE) {
                options.inSampleSize *= 2;
            }
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Writes the middle square of the picture, CROP_SIZE a side, to output. */
    static void crop(Context context, Uri source, Uri output) throws IOException {
        Bitmap bitmap = read(context, source);
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        write(Bitmap.createScaledBitmap(square, CropParams.CROP_SIZE, CropParams.CROP_SIZE, true), output, 90);
    }

    /** Writes the picture, scaled down to COMPRESS_SIZE on its longest side, to output. */
    static void compress(Context context, Uri source, Uri output) throws IOException {
        Bitmap bitmap = read(context, source);
        float scale = Math.min(1f, (float) CropParams.COMPRESS_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        write(Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true), output, 80);
    }

    private static Bitmap read(Context context, Uri source) throws IOException {
        Bitmap bitmap = decodeUri(context, source);
        if (bitmap == null) {
            throw new IOException("cannot read the picture " + source);
        }
        return bitmap;
    }

    private static void write(Bitmap bitmap, Uri output, int quality) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(output.getPath()))) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
                throw new IOException("cannot write the picture " + output);
            }
        }
    }
}
