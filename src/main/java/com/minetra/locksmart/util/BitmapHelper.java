/*
 * Shrinks and uprights a photo in two stages. While decoding, a power-of-two sample size cuts
 * memory; a matrix then scales the decoded bitmap to the exact limit and applies the EXIF rotation
 * from getRotation. The JPEG is written to a temporary file beside target and renamed over it only
 * after compression succeeds.
 */
package com.minetra.locksmart.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import app.dralabex.Debug;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks photos before upload.
 */
public class BitmapHelper {
    private static final String TAG = BitmapHelper.class.getSimpleName();
    /* Longest side of an uploaded photo, in pixels */
    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 80;

    private static BitmapHelper sBitmapHelper;

    public static BitmapHelper getInstance() {
        if (sBitmapHelper == null) {
            sBitmapHelper = new BitmapHelper();
        }
        return sBitmapHelper;
    }

    /**
     * Writes source to target as an upright JPEG whose longest side is at most MAX_SIDE. Source
     * and target may be the same file. On failure target is left as it was.
     */
    public void processImage(File source, File target) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        // A bounds-only decode fills outWidth and outHeight without loading pixels; both stay
        // non-positive when the file cannot be read as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Debug.getInstance().e(TAG, "not an image: " + source);
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still reach MAX_SIDE. Example: a
        // 4000-pixel side gives 2 (4000/4 = 1000 is below 1024) and decodes to about 2000 pixels;
        // a 1500-pixel side keeps 1.
        while (longest / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            Debug.getInstance().e(TAG, "could not decode " + source);
            return;
        }

        // Example: a 2000-pixel side gives 1024/2000 = 0.512. An image already within MAX_SIDE
        // keeps scale 1 and is never enlarged.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Rotation is applied after scaling, so the longest-side limit holds in either
        // orientation.
        matrix.postRotate(getRotation(source));
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // Writing to a separate file keeps source readable and target intact until the rename.
        File tmp = new File(target.getPath() + ".tmp");
        try (FileOutputStream out = new FileOutputStream(tmp)) {
            if (!result.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("compress failed");
            }
        } catch (IOException e) {
            Debug.getInstance().e(TAG, "could not write " + target);
            e.printStackTrace();
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(target)) {
            Debug.getInstance().e(TAG, "could not write " + target);
            tmp.delete();
        }
    }

    private int getRotation(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    // Any other orientation, including mirrored ones, or a missing tag adds no
                    // rotation; an unreadable file also gives 0.
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
