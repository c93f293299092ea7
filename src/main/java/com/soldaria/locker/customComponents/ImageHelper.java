/*
 * Static helpers for the custom background. They load a large photo at reduced memory cost, turn
 * an EXIF orientation into degrees, and write the final bitmap to private storage.
 */
package com.soldaria.locker.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {

    /**
     * Decodes the file at the largest power-of-two reduction that still leaves both sides at
     * least reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight without allocating pixels. For an unreadable
        // file these are -1, so with positive requests the loop never runs and the second decode
        // returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For example, a 4000x3000 file with a 1000x700 request passes at 2000x1500 and at
        // 1000x750, then fails at 500x375. sampleSize ends at 4, giving a 1000x750 bitmap.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static int exifToDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                // Normal, undefined and mirrored orientations all give 0, so flipped images are
                // not rotated.
                return 0;
        }
    }

    /**
     * Writes the bitmap as a PNG into the app's files folder and returns its absolute path, or
     * null when it can't be written.
     */
    public static String saveBitmapAppFolder(Bitmap bitmap, Context context, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality argument. FileOutputStream truncates, so an existing file of
            // the same name is replaced.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file.getAbsolutePath();
    }
}
