/*
 * Saves bitmaps as JPEG by compressing into memory first and writing the bytes only when that step
 * succeeded, so a failed attempt leaves any existing file untouched. saveScaled and saveToFile use
 * one given quality, while saveCompressed searches for a quality that meets a byte budget. Every
 * save ends in write.
 */
package com.dorridex.me.palmreader.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes bitmaps as JPEG files, creating missing parent folders. Every method returns false for a
 * null bitmap or when the file cannot be written.
 */
public class BitmapUtil {

    /**
     * Shrinks the bitmap to fit within width x height, keeping its aspect ratio (a smaller bitmap
     * is kept as is), then saves it.
     */
    public static boolean saveScaled(Bitmap bitmap, int width, int height, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        // Example: a 4000x3000 bitmap into 1000x1000 gives min(0.25, 0.333) = 0.25, so the saved
        // image is 1000x750.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return saveToFile(scale < 1 ? scale(bitmap, scale) : bitmap, path, quality);
    }

    public static boolean saveToFile(Bitmap bitmap, String path, int quality) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write is skipped when compress returns false.
        return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) && write(out, path);
    }

    /**
     * Shrinks the bitmap so its longer side is at most maxSide pixels, then lowers the JPEG
     * quality in steps of 10 until the data fits in maxBytes. False when even quality 0 does not
     * fit.
     */
    public static boolean saveCompressed(Bitmap bitmap, int maxBytes, String path, int maxSide) {
        if (bitmap == null) {
            return false;
        }
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide > maxSide) {
            // Example: 4000x3000 with maxSide 1280 scales by 0.32 to 1280x960.
            bitmap = scale(bitmap, (float) maxSide / longSide);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // At most eleven compressions, at qualities 100, 90 and so on down to 0.
        while (out.size() > maxBytes && quality > 0) {
            quality -= 10;
            // reset empties the buffer so each try measures only its own output.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.size() <= maxBytes && write(out, path);
    }

    private static Bitmap scale(Bitmap bitmap, float scale) {
        // Rounding can reach 0 at tiny scales; the minimum of 1 keeps createScaledBitmap from
        // getting a zero size, which it rejects.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    private static boolean write(ByteArrayOutputStream data, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; a failure shows up as the IOException from
            // FileOutputStream.
            parent.mkdirs();
        }
        // try-with-resources closes the stream even when writeTo throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            data.writeTo(fos);
            return true;
        } catch (IOException e) {
            Logger.e("BitmapUtil", "save failed: " + e);
            return false;
        }
    }
}
