/*
 * Grid picker started for a result. The caller sends a title in "menuTital" and a category number
 * in "StickerType". getStickerIds turns that number into one of the ImageUtils lists, shown four
 * to a row. A tap sends back only the index under "position" with RESULT_OK, and back finishes
 * with no result.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.adapter.ImageAdapter;
import com.torlarex.girl.photo.editor.adapter.MenuItemListener;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import java.util.ArrayList;

/**
 * Lists the stickers of the category that "StickerType" names, under the "menuTital" title. A tap
 * returns the sticker's index as "position".
 */
public class StickerSelectActivity extends AppCompatActivity implements MenuItemListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_select);

        ((TextView) findViewById(R.id.tv_tital)).setText(getIntent().getStringExtra("menuTital"));
        findViewById(R.id.frm_applay).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        RecyclerView recycler = findViewById(R.id.recycler_sticker);
        // Four columns.
        recycler.setLayoutManager(new GridLayoutManager(this, 4));
        // A missing "StickerType" defaults to 1, which falls to the default branch and shows
        // suits. For example, 4 shows the hair ids.
        recycler.setAdapter(new ImageAdapter(this, getStickerIds(getIntent().getIntExtra("StickerType", 1)), this));
    }

    // The same lists, in the same order, that MainActivity.onActivityResult indexes.
    private static ArrayList<Integer> getStickerIds(int stickerType) {
        // Type 1 and any value outside 2 to 7 share the default branch and return the suit ids.
        switch (stickerType) {
            case 2:
                return ImageUtils.getLipIds();
            case 3:
                return ImageUtils.getEyeIds();
            case 4:
                return ImageUtils.getHairIds();
            case 5:
                return ImageUtils.getTattooIds();
            case 6:
                return ImageUtils.getGlassIds();
            case 7:
                return ImageUtils.getCrownIds();
            default:
                return ImageUtils.getSuitIds();
        }
    }

    @Override
    public void onMenuItemClick(View view, int position) {
        Intent data = new Intent();
        // Only the index is returned, not the drawable id. The caller must look it up in the same
        // list for the same type.
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }
}
