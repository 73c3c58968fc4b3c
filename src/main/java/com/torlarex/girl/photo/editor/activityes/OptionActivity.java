/*
 * Serves as the start screen. It sizes the editing canvas from the screen, asks for storage and
 * camera permissions, and wires its buttons only once both are granted. The gallery and camera
 * buttons return a picture through onActivityResult, which scales it to canvasWidth by
 * canvasHeight, hands it to MainActivity through its static setter and starts that screen. The
 * other buttons open store pages, a rating page or a share sheet; the store links fall back from
 * the market scheme to the web store when no app handles it. Banner and interstitial ads are
 * requested in onCreate.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.util.AdManager;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OptionActivity extends BaseActivity {


    RelativeLayout rootLayout;
    LinearLayout galleryButton;
    LinearLayout cameraButton;
    ImageView rateButton;
    ImageView shareButton;
    FrameLayout app1Button;
    FrameLayout app2Button;
    /**
     * Set by openCamera and restored in onCreate. The 9062 branch builds its content URI from this
     * file, so it must be non-null by then.
     */
    File tempPhotoFile;
    /**
     * Bounds for scaling picked pictures, set in onCreate from the screen size: the full width
     * less 4 dp and the full height less 109 dp, each converted with ImageUtils.dpToPx. They are
     * static, so other classes read the last computed value.
     */
    public static int canvasWidth;
    public static int canvasHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_option);
        if (savedInstanceState != null) {
            tempPhotoFile = (File) savedInstanceState.getSerializable("tempPhotoFile");
        }

        DisplayMetrics screenMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(screenMetrics);

        canvasWidth = screenMetrics.widthPixels - ImageUtils.dpToPx(this, 4);
        canvasHeight = screenMetrics.heightPixels - ImageUtils.dpToPx(this, 109);

        rootLayout = findViewById(R.id.relative_root);

        // Buttons get listeners only here or in the permission result, so until both permissions
        // are granted they do nothing. The returned flag is ignored.
        checkPermissions();
        loadBannerAd(true, true, findViewById(R.id.frm_adview));

        AdManager.getInstance().loadAndShowInterstitial(getApplicationContext());
    }


    /**
     * Called only once the permissions allow it. Running it again just replaces each listener.
     */
    private void initViews() {
        galleryButton = findViewById(R.id.iv_gallery);
        cameraButton = findViewById(R.id.iv_camrea);
        rateButton = findViewById(R.id.iv_rate);
        shareButton = findViewById(R.id.iv_share);
        app1Button = findViewById(R.id.iv_app1);
        app2Button = findViewById(R.id.iv_app2);

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGallery();
            }
        });
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateApp();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });

        app1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing("com.torlarex.girl.men.police.suit.photo.editor");
            }
        });

        app2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing("com.torlarex.girl.woman.police.suit.photo.editor");
            }
        });

        findViewById(R.id.iv_app3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing("com.example.hair.clipper");
            }
        });

        findViewById(R.id.iv_app4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStoreListing("com.example.hdmusicplayer");
            }
        });

        // Opens the developer page in the store app, or in a browser when no app handles the
        // market scheme.
        findViewById(R.id.frm_moreapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://developer?id=SAMPLE+APPS")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=SAMPLE+APPS")));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,final  int resultCode,final  Intent data) {
        // Both codes share one path: load the picture scaled to the canvas bounds, hand it to
        // MainActivity, then start it. Any failure is only printed and leaves the user on this
        // screen. 9072 reads the picked URI from data; 9062 reads the camera's file through the
        // same FileProvider authority openCamera used.
        if (resultCode == RESULT_OK) {
            if (requestCode == 9072) {
                try {
                    MainActivity.setPreviewBitmap(ImageUtils.loadScaledBitmap(this, data.getData(), canvasWidth, canvasHeight));
                    startActivity(new Intent(OptionActivity.this, MainActivity.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == 9062) {
                try {
                    MainActivity.setPreviewBitmap(ImageUtils.loadScaledBitmap(this, FileProvider.getUriForFile(getApplicationContext(),
                            getApplicationContext().getPackageName() + ".provider", tempPhotoFile), canvasWidth, canvasHeight));
                    startActivity(new Intent(this, MainActivity.class));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public void openCamera() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes the full-size photo to temp.jpg at the external storage root. It
        // reaches the file through a content URI from FileProvider under the package name plus
        // ".provider", and each capture overwrites the previous file.
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        Uri photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", tempPhotoFile);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(cameraIntent, 9062);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a capture that returns after this screen was recreated.
        outState.putSerializable("tempPhotoFile", tempPhotoFile);
    }

    public void openGallery() {
        Intent pickIntent;

        // ACTION_OPEN_DOCUMENT exists only from KitKat on, so older versions use
        // ACTION_GET_CONTENT. CATEGORY_OPENABLE limits results to items that can be opened as a
        // stream.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            pickIntent = new Intent(Intent.ACTION_GET_CONTENT);

        } else {
            pickIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        pickIntent.setType("image/*");
        // onActivityResult matches request code 9072 for gallery picks.
        startActivityForResult(Intent.createChooser(pickIntent, "Select Picture"), 9072);
    }

    /**
     * Tries the store app through the market scheme first. When nothing handles it,
     * ActivityNotFoundException leads to the web listing instead.
     */
    public void openStoreListing(String packageName) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Uses the same fallback as openStoreListing, applied to this app's own package name.
     */
    public void rateApp() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Sends plain text with the app name as subject. The body is the app name, a fixed line and a
     * store link built from this package name.
     */
    public void shareApp() {

        String appPackageName = getPackageName();

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT,
                getApplicationContext().getResources().getString(
                        R.string.app_name));
        String shareBody = getApplicationContext().getResources().getString(
                R.string.app_name)
                + "\n\nLet me recommend you this application for speed test\n\n";
        shareBody = shareBody
                + "https://play.google.com/store/apps/details?id="
                + appPackageName;
        intent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(intent, "Share With Frinds"));
    }


    /**
     * Below Android M, permissions are granted at install, so the views are wired at once. From M
     * on, both WRITE_EXTERNAL_STORAGE and CAMERA must be held; otherwise a request is made, and
     * wiring waits for onRequestPermissionsResult. Returns whether the views were wired now.
     */
    public boolean checkPermissions() {
        int storagePermission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            storagePermission = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int camera = ActivityCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.CAMERA);

            if (storagePermission == PackageManager.PERMISSION_GRANTED && camera == PackageManager.PERMISSION_GRANTED) {
                initViews();
                return true;
            } else {
                requestStoragePermissions();
                return false;
            }
        }
        initViews();
        return true;
    }

    /**
     * Collects each permission not yet granted and asks for all of them in one request with code
     * 1. When both are already held the list is empty and nothing is asked.
     */
    private void requestStoragePermissions() {
        List<String> rational = new ArrayList<>();
        List<String> permissions = new ArrayList<>();
        if (!checkPermission(permissions, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            rational.add("Read Storage");
        }
        if (!checkPermission(permissions, android.Manifest.permission.CAMERA)) {
            rational.add("Camera");
        }

        // Both branches issue the same request with code 1; the rationale list only selects the
        // branch.
        if (permissions.size() > 0) {
            if (rational.size() > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permissions.toArray(
                            new String[permissions.size()]),
                            1);
            }
            else {
                Log.e("outsiceforloop0", "forloop");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    requestPermissions(permissions.toArray(
                            new String[permissions.size()]),
                            1);
            }
        }
    }

    // Adds a missing permission to the list; returns false when no rationale should be shown for it
    private boolean checkPermission(List<String> permissions, String permission) {
        // Below M nothing is added; a permission already granted is skipped too, and both cases
        // return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
                return shouldShowRequestPermissionRationale(permission);
            }
        }

        return true;
    }

    /**
     * requestCode isn't checked; 1 is the only code this screen asks with. A denial leaves the
     * buttons without listeners, since checkPermissions runs again only in onCreate.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);
        Log.e("requestcode", String.valueOf(grantResults));
        // As in checkPermissions, the views are wired only when every requested permission is
        // granted. An interrupted request delivers empty arrays and wires nothing.
        if (permissions.length >= 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            initViews();
        }
    }
}
