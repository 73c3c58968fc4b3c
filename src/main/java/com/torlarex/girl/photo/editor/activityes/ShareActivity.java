/*
 * Shows the image whose path arrives in the "prth" extra and hides the header's apply frame. The
 * share button hands the file to another app through a send chooser.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import java.io.File;

/**
 * Shows the picture saved at the "prth" extra and shares it through the FileProvider.
 */
public class ShareActivity extends AppCompatActivity {
    /**
     * Read once in onCreate and used by both the preview and shareImage.
     */
    String imagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imagePath = getIntent().getStringExtra("prth");

        ((TextView) findViewById(R.id.tv_tital)).setText(getResources().getString(R.string.app_name));
        findViewById(R.id.frm_applay).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.iv_share_image)).setImageBitmap(new ImageUtils(this).loadBitmap(imagePath));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.frm_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareImage();
            }
        });
    }

    public void shareImage() {
        // The authority is the package name plus ".provider". It must match a provider declared in
        // the manifest, and the file must lie under one of its configured paths, or getUriForFile
        // throws IllegalArgumentException.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
                getApplicationContext().getPackageName() + ".provider", new File(imagePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // The read grant lets the receiving app open the content URI without any storage
        // permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser makes the system show the app picker every time, titled "Share Image".
        startActivity(Intent.createChooser(intent, "Share Image"));
    }
}
