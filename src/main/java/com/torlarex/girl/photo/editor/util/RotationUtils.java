package com.torlarex.girl.photo.editor.util;

import android.media.ExifInterface;

public class RotationUtils {
    /**
     * The EXIF orientation of the image file as clockwise degrees: 0, 90, 180 or 270. 0 when the
     * file has none or cannot be read.
     */
    public static int getRotationAngle(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
