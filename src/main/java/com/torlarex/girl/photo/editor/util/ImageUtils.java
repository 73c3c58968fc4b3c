/*
 * Supplies the editor's content lists and does its bitmap file work. Each get...Ids method clears
 * one shared static list, refills it with drawable resource ids and returns that same list, so a
 * caller's reference changes on the next call to the same method. loadScaledBitmap reads the image
 * bounds, takes a sample size and a final scale from BitmapScaler, then adds the rotation angle
 * from RotationUtils to one matrix. The save methods write PNG data under the external storage
 * root, and loadBitmap decodes a file back into a bitmap.
 */
package com.torlarex.girl.photo.editor.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.model.MenuModel;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageUtils {
    public static boolean sdkCheckEnabled = true;

    public static boolean resizeEnabled = true;

    /**
     * Set by saveProfileImage to the full path of the profile file it wrote. It stays empty until
     * then.
     */
    public static String lastSavedPath = "";
    public static ArrayList<MenuModel> menuItems = new ArrayList<>();
    public static ArrayList<Integer> suitIds = new ArrayList<>();
    public static ArrayList<Integer> backgroundIds = new ArrayList<>();
    public static ArrayList<Integer> tattooIds = new ArrayList<>();
    public static ArrayList<Integer> hairIds = new ArrayList<>();
    public static ArrayList<Integer> eyeIds = new ArrayList<>();
    public static ArrayList<Integer> lipIds = new ArrayList<>();
    public static ArrayList<Integer> glassIds = new ArrayList<>();
    public static ArrayList<Integer> crownIds = new ArrayList<>();

    public ImageUtils(Context context) {

    }

    /**
     * Builds the 9 menu entries in this fixed order, all starting unselected. Clearing first keeps
     * repeated calls from piling up duplicates in the shared list.
     */
    public static ArrayList<MenuModel> getMenuItems() {

        menuItems.clear();
        menuItems.add(new MenuModel(R.drawable.icm_shape, R.drawable.icm_shape_sel, "Shape", false));
        menuItems.add(new MenuModel(R.drawable.icm_suit, R.drawable.icm_suit_sel, "Suit", false));
        menuItems.add(new MenuModel(R.drawable.icm_lips, R.drawable.icm_lips_sel, "Lips", false));
        menuItems.add(new MenuModel(R.drawable.icm_eyes, R.drawable.icm_eyes_sel, "Eyes", false));
        menuItems.add(new MenuModel(R.drawable.icm_hair, R.drawable.icm_hair_sel, "Hair", false));
        menuItems.add(new MenuModel(R.drawable.icm_tattoo, R.drawable.icm_tattoo_sel, "Tattoo", false));
        menuItems.add(new MenuModel(R.drawable.icm_sunglasses, R.drawable.icm_sunglasses_sel, "Sunglass", false));
        menuItems.add(new MenuModel(R.drawable.icm_crown, R.drawable.icm_crown_sel, "Crown", false));
        menuItems.add(new MenuModel(R.drawable.icm_background, R.drawable.icm_background_sel, "Background", false));
        return menuItems;
    }

    /**
     * Refills the shared list with the 10 suit drawables in order.
     */
    public static ArrayList<Integer> getSuitIds() {
        suitIds.clear();
        suitIds.add(R.drawable.suit1);
        suitIds.add(R.drawable.suit2);
        suitIds.add(R.drawable.suit3);
        suitIds.add(R.drawable.suit4);
        suitIds.add(R.drawable.suit5);
        suitIds.add(R.drawable.suit6);
        suitIds.add(R.drawable.suit7);
        suitIds.add(R.drawable.suit8);
        suitIds.add(R.drawable.suit9);
        suitIds.add(R.drawable.suit10);
        return suitIds;
    }

    /**
     * Refills the shared list with the 13 background drawables.
     */
    public static ArrayList<Integer> getBackgroundIds() {
        backgroundIds.clear();
        backgroundIds.add(R.drawable.bgs1);
        backgroundIds.add(R.drawable.bgs2);
        backgroundIds.add(R.drawable.bgs3);
        backgroundIds.add(R.drawable.bgs4);
        backgroundIds.add(R.drawable.bgs5);
        backgroundIds.add(R.drawable.bgs6);
        backgroundIds.add(R.drawable.bgs7);
        backgroundIds.add(R.drawable.bgs8);
        backgroundIds.add(R.drawable.bgs9);
        backgroundIds.add(R.drawable.bgs10);
        backgroundIds.add(R.drawable.bg11);
        backgroundIds.add(R.drawable.bg12);
        backgroundIds.add(R.drawable.bg13);
        return backgroundIds;
    }

    /**
     * Refills the shared list with the 20 tattoo drawables in order.
     */
    public static ArrayList<Integer> getTattooIds() {
        tattooIds.clear();
        tattooIds.add(R.drawable.tattoo01);
        tattooIds.add(R.drawable.tattoo02);
        tattooIds.add(R.drawable.tattoo03);
        tattooIds.add(R.drawable.tattoo04);
        tattooIds.add(R.drawable.tattoo05);
        tattooIds.add(R.drawable.tattoo06);
        tattooIds.add(R.drawable.tattoo07);
        tattooIds.add(R.drawable.tattoo08);
        tattooIds.add(R.drawable.tattoo09);
        tattooIds.add(R.drawable.tattoo10);
        tattooIds.add(R.drawable.tattoo11);
        tattooIds.add(R.drawable.tattoo12);
        tattooIds.add(R.drawable.tattoo13);
        tattooIds.add(R.drawable.tattoo14);
        tattooIds.add(R.drawable.tattoo15);
        tattooIds.add(R.drawable.tattoo16);
        tattooIds.add(R.drawable.tattoo17);
        tattooIds.add(R.drawable.tattoo18);
        tattooIds.add(R.drawable.tattoo19);
        tattooIds.add(R.drawable.tattoo20);
        return tattooIds;
    }

    /**
     * Refills the shared list with the 20 hair drawables in order.
     */
    public static ArrayList<Integer> getHairIds() {
        hairIds.clear();
        hairIds.add(R.drawable.hair1);
        hairIds.add(R.drawable.hair2);
        hairIds.add(R.drawable.hair3);
        hairIds.add(R.drawable.hair4);
        hairIds.add(R.drawable.hair5);
        hairIds.add(R.drawable.hair6);
        hairIds.add(R.drawable.hair7);
        hairIds.add(R.drawable.hair8);
        hairIds.add(R.drawable.hair9);
        hairIds.add(R.drawable.hair10);
        hairIds.add(R.drawable.hair11);
        hairIds.add(R.drawable.hair12);
        hairIds.add(R.drawable.hair13);
        hairIds.add(R.drawable.hair14);
        hairIds.add(R.drawable.hair15);
        hairIds.add(R.drawable.hair16);
        hairIds.add(R.drawable.hair17);

        hairIds.add(R.drawable.hair18);
        hairIds.add(R.drawable.hair19);
        hairIds.add(R.drawable.hair20);
        return hairIds;
    }

    /**
     * Refills the shared list with the 20 eye drawables in order.
     */
    public static ArrayList<Integer> getEyeIds() {
        eyeIds.clear();
        eyeIds.add(R.drawable.eye1);
        eyeIds.add(R.drawable.eye2);
        eyeIds.add(R.drawable.eye3);
        eyeIds.add(R.drawable.eye4);
        eyeIds.add(R.drawable.eye5);
        eyeIds.add(R.drawable.eye6);
        eyeIds.add(R.drawable.eye7);
        eyeIds.add(R.drawable.eye8);
        eyeIds.add(R.drawable.eye9);
        eyeIds.add(R.drawable.eye10);
        eyeIds.add(R.drawable.eye11);
        eyeIds.add(R.drawable.eye12);
        eyeIds.add(R.drawable.eye13);
        eyeIds.add(R.drawable.eye14);
        eyeIds.add(R.drawable.eye15);
        eyeIds.add(R.drawable.eye16);
        eyeIds.add(R.drawable.eye17);

        eyeIds.add(R.drawable.eye18);
        eyeIds.add(R.drawable.eye19);
        eyeIds.add(R.drawable.eye20);
        return eyeIds;
    }

    /**
     * Refills the shared list with the 15 lip drawables in order.
     */
    public static ArrayList<Integer> getLipIds() {
        lipIds.clear();
        lipIds.add(R.drawable.lip1);
        lipIds.add(R.drawable.lip2);
        lipIds.add(R.drawable.lip3);
        lipIds.add(R.drawable.lip4);
        lipIds.add(R.drawable.lip5);
        lipIds.add(R.drawable.lip6);
        lipIds.add(R.drawable.lip7);
        lipIds.add(R.drawable.lip8);
        lipIds.add(R.drawable.lip9);
        lipIds.add(R.drawable.lip10);
        lipIds.add(R.drawable.lip11);
        lipIds.add(R.drawable.lip12);
        lipIds.add(R.drawable.lip13);
        lipIds.add(R.drawable.lip14);
        lipIds.add(R.drawable.lip15);
        return lipIds;
    }

    /**
     * Refills the shared list with the 15 glasses drawables in order.
     */
    public static ArrayList<Integer> getGlassIds() {
        glassIds.clear();
        glassIds.add(R.drawable.glass_1);
        glassIds.add(R.drawable.glass_2);
        glassIds.add(R.drawable.glass_3);
        glassIds.add(R.drawable.glass_4);
        glassIds.add(R.drawable.glass_5);
        glassIds.add(R.drawable.glass_6);
        glassIds.add(R.drawable.glass_7);
        glassIds.add(R.drawable.glass_8);
        glassIds.add(R.drawable.glass_9);
        glassIds.add(R.drawable.glass_10);
        glassIds.add(R.drawable.glass_11);
        glassIds.add(R.drawable.glass_12);
        glassIds.add(R.drawable.glass_13);
        glassIds.add(R.drawable.glass_14);
        glassIds.add(R.drawable.glass_15);
        return glassIds;
    }

    /**
     * Refills the shared list with the 19 crown drawables listed here.
     */
    public static ArrayList<Integer> getCrownIds() {
        crownIds.clear();
        crownIds.add(R.drawable.crown1);
        crownIds.add(R.drawable.crown2);
        crownIds.add(R.drawable.crown3);
        crownIds.add(R.drawable.crown4);
        crownIds.add(R.drawable.crown5);
        crownIds.add(R.drawable.crown6);
        crownIds.add(R.drawable.crown7);
        crownIds.add(R.drawable.crown8);
        crownIds.add(R.drawable.crown9);
        crownIds.add(R.drawable.crown10);
        crownIds.add(R.drawable.crown11);
        crownIds.add(R.drawable.crown13);
        crownIds.add(R.drawable.crown14);
        crownIds.add(R.drawable.crown15);
        crownIds.add(R.drawable.crown16);
        crownIds.add(R.drawable.crown17);
        crownIds.add(R.drawable.crown18);
        crownIds.add(R.drawable.crown19);
        crownIds.add(R.drawable.crown20);
        return crownIds;
    }

    //load and scale bitmap
    public static Bitmap loadScaledBitmap(Context context, Uri selectedImageUri, float scaledWidth, float scaledHeight) throws IOException {
        // Starts as null so the finally block closes the descriptor only if it was opened.
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedImageUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, this first decode fills only outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            // Takes the larger target side as the limit for both sides. A 1080x720 target gives a
            // limit of 1080.
            int max = (int) (scaledWidth > scaledHeight ? scaledWidth : scaledHeight);
            int inSampleSize = BitmapScaler.computeSampleSize(options.outWidth, options.outHeight, max);
            BitmapFactory.Options loadOptions = new BitmapFactory.Options();
            // A sample size of n decodes about one pixel in n along each side, which keeps memory
            // use down before any exact scaling.
            loadOptions.inSampleSize = inSampleSize;
            Bitmap unscaledBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, loadOptions);
            Matrix m = new Matrix();
            // The sampled bitmap can still be larger than max. For example, 1500x1000 with max
            // 1000 gives a target of 1000x667, and the matrix scales by 1000/1500 and 667/1000.
            // Smaller bitmaps are left at their size.
            if (unscaledBitmap.getWidth() > max || unscaledBitmap.getHeight() > max) {
                BitmapFactory.Options targetOptions = BitmapScaler.computeScaledOptions(unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), max);
                m.postScale((float) targetOptions.outWidth / unscaledBitmap.getWidth(), (float) targetOptions.outHeight / unscaledBitmap.getHeight());
            }
            // The real file path is needed because the rotation angle is read from a path, not
            // from the uri.
            String path = BitmapScaler.getRealPathFromUri(selectedImageUri, context);
            // Rotation is read only on API 5 and above.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
                int angle = RotationUtils.getRotationAngle(path);
                if (angle != 0) {
                    // postRotate is applied after the scale already in the matrix, so the bitmap
                    // is scaled first and then turned.
                    m.postRotate(angle);
                }
            }
            // Applies scale and rotation in one copy. Passing true turns on filtering, which
            // smooths the resampled pixels.
            return Bitmap.createBitmap(unscaledBitmap, 0, 0, unscaledBitmap.getWidth(), unscaledBitmap.getHeight(), m, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        } finally {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        }
    }

    //save profile image and return file path
    public String saveProfileImage(Context context, Bitmap bitmap) {
        // The folder name starts with a dot and sits under the external storage root. mkdirs has
        // no effect if the folder already exists.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/.GirlPhotoEditor/");
        directory.mkdirs();

        // The name is fixed, so each save replaces the previous profile image.
        File myImageFile = new File(directory, "profile.jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myImageFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("TAG", "saveToInternalStorage: " + myImageFile.getAbsolutePath());
        // lastSavedPath gets the file path, but the method returns the directory path, so callers
        // that need the file read lastSavedPath.
        lastSavedPath = myImageFile.getAbsolutePath();
        return directory.getAbsolutePath();
    }

    //load bitmap from file path
    public Bitmap loadBitmap(String filePath) {
        // Stays null if the file cannot be opened or decodeStream cannot read the data.
        Bitmap b = null;
        try {
            File f = new File(filePath);
            FileInputStream in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    //save bitmap and return file path
    public String saveImage(Context context, Bitmap bitmap) {
        // The folder is named after the app_name string resource and sits under the external
        // storage root.
        File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/" + context.getResources().getString(R.string.app_name) + "/");
        directory.mkdirs();

        // The time is in seconds, so two saves within the same second get the same name, and the
        // later one replaces the earlier.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        File myImageFile = new File(directory, "wow_girl_" + timestamp + ".jpg");

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myImageFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The path is returned even when the write failed, since errors above are only logged.
        Log.e("TAG", "saveToInternalStorage: " + myImageFile.getAbsolutePath());
        return myImageFile.getAbsolutePath();
    }

    //convert dp to px
    public static int dpToPx(Context context, int dp) {
        // Uses the system display density, not the context's. For example, 16 dp at density 2.0
        // gives 32 px. The cast drops any fraction, so 3 dp at density 1.33 gives 3.99, which
        // becomes 3.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
