/*
 * Prepares pictures for sharing and upload. bitmapToByte shrinks a bitmap to a JPEG of at most 32
 * KB, and getBitmap reads a content Uri at a reduced sample size. getFile writes bytes to disk and
 * returns null on failure. getCurrentTime gives a millisecond timestamp that can serve as a file
 * name. cropBitmapSquare and zoomImage cut and scale bitmaps for display, and gcBitmap recycles a
 * bitmap only if it is non-null and not already recycled.
 */
package com.galralor.portal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bitmap helpers for sharing and uploading pictures.
 */
public class ImageUtils {

    // 微信缩略图上限 32 KB
    private static final int MAX_BYTES = 32 * 1024;
    /**
     * This is the longest side getBitmap accepts before it raises the sample size.
     */
    private static final int MAX_SIDE = 1280;

    /**
     * JPEG bytes under 32 KB: the quality drops in steps of 10, then the picture is halved until
     * it fits. Transparent parts become white.
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        // The method draws onto a white ARGB copy because JPEG has no alpha. Without the white
        // fill, transparent pixels would compress as black. The caller's bitmap is never recycled
        // here.
        Bitmap bmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality falls first: 100, 90, and so on down to 10, which is nine re-encodes. After
        // that, each pass halves the size. The loop also ends at 1x1 and quality 10, so an image
        // that can never fit still returns bytes, just over the limit.
        while (out.size() > MAX_BYTES && (quality > 10 || bmp.getWidth() > 1 || bmp.getHeight() > 1)) {
            if (quality > 10) {
                quality -= 10;
            } else {
                // Math.max(1, …) keeps odd or tiny sides from reaching 0, which createScaledBitmap
                // rejects. For example, a 3x1 bitmap becomes 1x1.
                Bitmap half = Bitmap.createScaledBitmap(bmp, Math.max(1, bmp.getWidth() / 2), Math.max(1, bmp.getHeight() / 2), true);
                // The previous working copy is recycled as soon as its half exists, so only one
                // scaled copy is held at a time.
                bmp.recycle();
                bmp = half;
            }
            out.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        bmp.recycle();
        return out.toByteArray();
    }

    /**
     * The picture at uri, scaled down by powers of two to at most 1280 px a side; null if it
     * can't be read.
     */
    public static Bitmap getBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the dimensions into options.outWidth and outHeight, with
            // no pixel memory.
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // The sample size doubles until the longer side fits. For a 4000x3000 picture: 4000/1
            // is over 1280, and 4000/2 = 2000 is still over, but 4000/4 = 1000 fits. The picture
            // decodes at about 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The stream is opened again because the bounds pass has already consumed the first
            // one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void gcBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
    }

    /**
     * Writes bytes to dirPath/fileName (creating the folder); null if writing fails.
     */
    public static File getFile(byte[] bytes, String dirPath, String fileName) {
        File dir = new File(dirPath);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // constructor throws and the method returns null.
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCurrentTime() {
        // This gives 17 digits down to milliseconds, so two calls in the same millisecond give the
        // same name.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.getDefault()).format(new Date());
    }

    /**
     * The centred square of the bitmap.
     */
    public static Bitmap cropBitmapSquare(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square. For a 300x200 bitmap, size is 200, x = (300−200)/2 = 50
        // and y = 0.
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
    }

    public static Bitmap zoomImage(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
