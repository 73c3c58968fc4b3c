/*
 * Checks the start screen, OptionActivity. Its buttons must get listeners only when storage and
 * camera permissions are held or all granted. A gallery pick or camera shot must be decoded,
 * scaled to the canvas, turned by its EXIF orientation and handed to MainActivity through the
 * static previewBitmap. The store and share buttons must start the expected VIEW and SEND intents,
 * and the banner and interstitial ads must load and show. The test also covers BitmapScaler's and
 * ImageUtils' scaling rules. jpeg writes test photos of a known size and orientation, and
 * startWithPermissions grants both permissions and clears the FileProvider roots before each
 * start.
 */
package com.torlarex.girl.photo.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torlarex.girl.photo.editor.activityes.MainActivity;
import com.torlarex.girl.photo.editor.activityes.OptionActivity;
import com.torlarex.girl.photo.editor.util.AdManager;
import com.torlarex.girl.photo.editor.util.BitmapScaler;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OptionActivityTest {
    /**
     * Both permissions the screen asks for; holding this pair lets it wire its buttons at once.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /** Writes a JPEG of the given size, with the given EXIF orientation, and returns it. */
    static File jpeg(File file, int width, int height, int orientation) throws Exception {
        // Compresses a blank bitmap to JPEG, then reopens the file to write the orientation tag,
        // because the bitmap itself carries no EXIF data.
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }

    /**
     * Clears FileProvider's cached roots first, so the provider resolves paths against this test's
     * external storage.
     */
    private static ActivityController<OptionActivity> startWithPermissions() {
        EditorTestSupport.forgetFileProviderRoots();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(OptionActivity.class).setup();
    }

    @Test
    public void buttonsAreWiredOnlyOncePermissionsAreHeldOrAllGranted() {
        OptionActivity held = startWithPermissions().get();
        assertTrue(held.findViewById(R.id.iv_gallery).hasOnClickListeners());
        assertTrue(held.findViewById(R.id.frm_moreapp).hasOnClickListeners());

        // With the permissions denied, a fresh screen asks for both with request code 1 and leaves
        // its buttons unwired.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PERMISSIONS);
        OptionActivity denied = Robolectric.setupActivity(OptionActivity.class);
        assertFalse(denied.findViewById(R.id.iv_gallery).hasOnClickListeners());
        ShadowActivity.PermissionsRequest request = shadowOf(denied).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(2, request.requestedPermissions.length);

        // Either permission denied alone keeps the buttons unwired; only an all-granted result
        // attaches the listeners.
        denied.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertFalse(denied.findViewById(R.id.iv_camrea).hasOnClickListeners());
        denied.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertFalse(denied.findViewById(R.id.iv_camrea).hasOnClickListeners());
        denied.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(denied.findViewById(R.id.iv_camrea).hasOnClickListeners());
    }

    @Test
    public void galleryPickOpensEditorWithPhotoScaledToCanvasAndTurnedByExif() throws Exception {
        OptionActivity activity = startWithPermissions().get();
        activity.findViewById(R.id.iv_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick uses request code 9072, and the picker is wrapped in a chooser whose
        // EXTRA_INTENT is ACTION_OPEN_DOCUMENT.
        assertEquals(9072, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, inner.getAction());

        // A 1600x800 landscape photo tagged ROTATE_90 must arrive upright as a portrait.
        File photo = jpeg(new File(activity.getCacheDir(), "picked.jpg"), 1600, 800, ExifInterface.ORIENTATION_ROTATE_90);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap shown = MainActivity.previewBitmap;
        // The longer side is scaled to the larger canvas dimension. After the quarter turn the
        // height equals that maximum and the width is half of it, within one pixel of rounding.
        int max = Math.max(OptionActivity.canvasWidth, OptionActivity.canvasHeight);
        assertEquals(max, shown.getHeight());
        assertEquals(max / 2, shown.getWidth(), 1);
    }

    @Test
    public void cameraWritesThroughFileProviderAndOpensEditor() throws Exception {
        ActivityController<OptionActivity> controller = startWithPermissions();
        OptionActivity activity = controller.get();
        activity.findViewById(R.id.iv_camrea).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(9062, capture.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera must write to a content URI under the app's FileProvider authority.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());

        // Puts the camera's result where the screen reads it back, as temp.jpg on external
        // storage.
        jpeg(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 300, 200, ExifInterface.ORIENTATION_NORMAL);
        // The screen is recreated while the camera app is open.
        activity = controller.recreate().get();
        // The camera returns no data intent, so the screen must read the file it asked the camera
        // to write.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // ORIENTATION_NORMAL leaves the 300x200 photo unrotated, and it is expected at its own
        // size.
        assertEquals(300, MainActivity.previewBitmap.getWidth());
        assertEquals(200, MainActivity.previewBitmap.getHeight());
    }

    @Test
    public void storeLinksFallBackToTheWebAndShareSendsTheListing() {
        OptionActivity activity = startWithPermissions().get();
        // With activity checks on, starting an intent that no registered activity handles fails.
        // The browser registered below handles only https views, so each store button must end up
        // starting the https page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        activity.findViewById(R.id.iv_rate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.iv_app3).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.hair.clipper",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.frm_moreapp).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        activity.findViewById(R.id.iv_share).performClick();
        // The share button wraps an ACTION_SEND in a chooser, and its text must end with the app's
        // own listing query.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
    }

    @Test
    public void bannerAndInterstitialsLoadThroughTheAdStandIn() {
        // shownCount is static and carries over from earlier tests, so counts are checked relative
        // to this starting value.
        int shown = InterstitialAd.shownCount;
        OptionActivity activity = startWithPermissions().get();
        // Runs the posted work so the banner and the first interstitial complete their loads.
        shadowOf(Looper.getMainLooper()).idle();

        View banner = ((FrameLayout) activity.findViewById(R.id.frm_adview)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner).getText().toString());
        // Starting the screen shows exactly one interstitial.
        assertEquals(shown + 1, InterstitialAd.shownCount);

        // With argument 1 the call shows an interstitial, raising the count by one. Idling
        // afterwards lets the next one load, so isLoaded is true again.
        AdManager.getInstance().showInterstitialRandomly(1);
        assertEquals(shown + 2, InterstitialAd.shownCount);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdManager.getInstance().getInterstitialAd().isLoaded());
    }

    @Test
    public void scalingRules() throws Exception {
        // The sample size follows the longer side: 4000 over 1000 gives 4 in either orientation,
        // and a picture already under the limit keeps 1.
        assertEquals(4, BitmapScaler.computeSampleSize(4000, 3000, 1000));
        assertEquals(4, BitmapScaler.computeSampleSize(3000, 4000, 1000));
        assertEquals(1, BitmapScaler.computeSampleSize(500, 300, 1000));
        // Scaled options fit the longer side to the limit and keep the ratio: 4000x3000 into 1000
        // gives a height of 750, and a 1000x1000 square into 500 gives 500.
        assertEquals(750, BitmapScaler.computeScaledOptions(4000, 3000, 1000).outHeight);
        assertEquals(750, BitmapScaler.computeScaledOptions(3000, 4000, 1000).outWidth);
        assertEquals(500, BitmapScaler.computeScaledOptions(1000, 1000, 500).outHeight);

        // A sample size of 6 decodes like 4, so the matrix removes the rest.
        File wide = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.jpg"), 3000, 1000, ExifInterface.ORIENTATION_NORMAL);
        // A 3000x1000 picture fitted into 500x400 is limited by width, so it comes out 500 wide
        // and 1000/6, about 167, high.
        Bitmap scaled = ImageUtils.loadScaledBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(wide), 500, 400);
        assertEquals(500, scaled.getWidth());
        assertEquals(167, scaled.getHeight(), 1);

        ImageUtils imageUtils = new ImageUtils(RuntimeEnvironment.getApplication());
        // An empty path and a path to a missing file both give null rather than throwing.
        assertNull(imageUtils.loadBitmap(""));
        assertNull(imageUtils.loadBitmap(new File(wide.getParent(), "missing.jpg").getPath()));
    }
}
