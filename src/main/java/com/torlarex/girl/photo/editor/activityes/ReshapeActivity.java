/*
 * Edits the profile image at ImageUtils.lastSavedPath in a ReshapeView. On apply it writes the
 * warped bitmap back through saveProfileImage, and the caller learns of the change only from the
 * result code.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.util.ImageUtils;
import com.torlarex.girl.photo.editor.view.ReshapeView;

/**
 * Reshapes the saved profile image by finger. Done saves the result as the profile image and
 * returns RESULT_OK; back returns no result.
 */
public class ReshapeActivity extends AppCompatActivity {
    ReshapeView reshapeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reshape);
        ((TextView) findViewById(R.id.tv_tital)).setText("Shape");

        final ImageUtils imageUtils = new ImageUtils(getApplicationContext());
        reshapeView = findViewById(R.id.reshape_view);
        reshapeView.setBitmap(imageUtils.loadBitmap(ImageUtils.lastSavedPath));

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No setResult is called, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving comes first, so the save call has returned before the caller can see
                // RESULT_OK.
                imageUtils.saveProfileImage(getApplicationContext(), reshapeView.getReshapedBitmap());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
