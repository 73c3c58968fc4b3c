/*
 * Works out sizes for loading large images: a whole-number sample size for the decoder and a
 * target width and height that bring the longer side down to a maximum.
 * ImageUtils.loadScaledBitmap uses both, then finds the file path of a content uri here.
 */
package com.torlarex.girl.photo.editor.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

public class BitmapScaler {
    /**
     * Only outWidth and outHeight are filled in, as the target size. For example, 4000x3000 with
     * max 1000 gives scale 0.25 and 1000x750. Adding 0.5 before the cast rounds to the nearest
     * pixel.
     */
    public static BitmapFactory.Options computeScaledOptions(int originalWidth, int originalHeight, int max) {
        BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
        float scale;
        if (originalWidth > originalHeight) {
            scale = (float) max / originalWidth;
        } else if (originalHeight > originalWidth) {
            scale = (float) max / originalHeight;
        } else {
            scale = (float) max / originalWidth;
        }
        scaledOptions.outWidth = (int) (originalWidth * scale + 0.5f);
        scaledOptions.outHeight = (int) (originalHeight * scale + 0.5f);
        return scaledOptions;
    }

    /**
     * Returns the largest i with i * max no greater than the longer side, and never less than 1.
     * For example, 3000x2000 with max 1000 passes i = 1, 2 and 3, fails at 4, and returns 3. If
     * the longer side is below max, i falls to 0 and the method returns 1.
     */
    public static int computeSampleSize(int width, int height, int max) {
        int dimensionSize = Math.max(width, height);
        int i = 1;
        while (i < Integer.MAX_VALUE) {
            if (i * max <= dimensionSize) {
                i++;
            } else {
                i--;
                break;
            }
        }
        return i > 0 ? i : 1;
    }

    //return real uri path
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        try {
            Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
            if (cursor == null) {
                return contentUri.getPath();
            }
            try {
                cursor.moveToFirst();
                return cursor.getString(cursor.getColumnIndex("_data"));
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return contentUri.toString();
        }
    }
}
