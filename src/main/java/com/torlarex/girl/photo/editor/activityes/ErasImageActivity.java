/*
 * Lets the user erase parts of the profile image stored at ImageUtils.lastSavedPath and pick a
 * background for it. EraseView keeps the strokes. The horizontal list sends background choices
 * back by position through onMenuItemClick. The apply button renders EraseView's result, saves it,
 * and starts ShareActivity with the saved path.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.adapter.ImageAdapter;
import com.torlarex.girl.photo.editor.adapter.MenuItemListener;
import com.torlarex.girl.photo.editor.util.ImageUtils;
import com.torlarex.girl.photo.editor.view.EraseView;

/**
 * Erases parts of the saved profile image by finger and puts a chosen background behind it. Done
 * saves the result with saveImage and opens ShareActivity.
 */
public class ErasImageActivity extends AppCompatActivity implements MenuItemListener {
    /**
     * Set once in onCreate, before any listener can fire, and read by the click handlers and
     * onMenuItemClick.
     */
    EraseView eraseView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eras_image);
        ((TextView) findViewById(R.id.tv_tital)).setText("Background");

        final ImageUtils imageUtils = new ImageUtils(getApplicationContext());
        eraseView = findViewById(R.id.erase_view);
        // The bitmap is set before layout. EraseView refits it in onSizeChanged once the view has
        // a size.
        eraseView.setBitmap(imageUtils.loadBitmap(ImageUtils.lastSavedPath));

        RecyclerView backgrounds = findViewById(R.id.recycler_bg);
        backgrounds.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Passing this activity as the listener routes background taps to onMenuItemClick below.
        backgrounds.setAdapter(new ImageAdapter(this, ImageUtils.getBackgroundIds(), this));

        findViewById(R.id.frm_undo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops only the last finished stroke, and does nothing when there is none.
                eraseView.undo();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.tv_applay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
                // The path that saveImage returns goes under "prth", the key ShareActivity reads.
                // This activity is not finished, so going back from sharing returns here with the
                // strokes still in place.
                intent.putExtra("prth", imageUtils.saveImage(getApplicationContext(), eraseView.getResultBitmap()));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onMenuItemClick(View view, int position) {
        // The position indexes ImageUtils.backgroundIds, so that list must match, item for item,
        // the list given to the adapter in onCreate.
        eraseView.setBackgroundId(ImageUtils.backgroundIds.get(position));
    }
}
