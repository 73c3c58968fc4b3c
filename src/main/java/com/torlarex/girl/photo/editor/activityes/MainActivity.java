/*
 * Hosts the editing screen. The face picture arrives through the static previewBitmap and is shown
 * in a touch-driven ImageView, and a horizontal menu either opens a sticker picker or saves the
 * picture and moves to another screen. onCreate wires the face view, the overlay toggle and the
 * menu first, then the toolbar. Sticker picks come back through onActivityResult with request code
 * 120 and are matched against menuPosition, the menu index tapped last, so that field must still
 * hold the tap that opened the picker. Three AsyncTasks clear sticker edit mode on the UI thread,
 * write an image out in the background, then start the next screen.
 */
package com.torlarex.girl.photo.editor.activityes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torlarex.girl.photo.editor.R;
import com.torlarex.girl.photo.editor.adapter.MenuAdapter;
import com.torlarex.girl.photo.editor.adapter.MenuItemListener;
import com.torlarex.girl.photo.editor.util.FaceTouchListener;
import com.torlarex.girl.photo.editor.util.ImageUtils;
import com.torlarex.girl.photo.editor.view.StickerView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, MenuItemListener {

    /**
     * Shared with other screens. OptionActivity sets it before starting this activity,
     * initFaceView replaces it with the bitmap the face view ends up showing, the 201 result swaps
     * in the reloaded image, and SaveBitmapTask writes it out. Being static, it outlives this
     * instance.
     */
    public static Bitmap previewBitmap;
    ImageView faceImage;
    ImageView imageView;

    LottieAnimationView loadingAnimation;
    RecyclerView menuRecycler;
    MenuAdapter menuAdapter;

    /**
     * Index of the menu item tapped last, set for every tap including 0 and 8. onActivityResult
     * reads it to choose which sticker id list the returned position indexes into.
     */
    public int menuPosition = 0;
    /**
     * Position returned by the sticker picker in its "position" extra, 0 when the extra is absent.
     */
    int stickerPosition = 0;
    public Context context;
    public static int requestCode;

    /**
     * Stickers in the order they were added, except that onTop moves one to the end. Deletion
     * removes a sticker both here and from contentRoot.
     */
    private ArrayList<View> stickerViews;
    /**
     * The one sticker in edit mode. It is null until the first sticker is added; after that,
     * selectSticker and onEdit keep it pointing at the sticker selected last.
     */
    private StickerView activeSticker;
    RelativeLayout contentRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = MainActivity.this;
        stickerViews = new ArrayList<>();
        initFaceView();
        initToolbar();
    }

    /**
     * Builds the face view and ends by building the menu. It must run before initToolbar, whose
     * handlers use loadingAnimation and faceImage.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initFaceView() {
        contentRoot = findViewById(R.id.mContentRootView);
        loadingAnimation = findViewById(R.id.lottieAnimationView);
        loadingAnimation.setVisibility(View.GONE);
        faceImage = findViewById(R.id.iv_face);

        // A disabled View does not pass touch events to its OnTouchListener, so the enabled flag
        // toggled below decides whether FaceTouchListener can move the face.
        faceImage.setOnTouchListener(new FaceTouchListener(getApplicationContext()));
        faceImage.setEnabled(false);
        if (previewBitmap != null){
            faceImage.setImageBitmap(previewBitmap);
        }

        imageView  = faceImage;
        imageView.setRotationY(0);

        final ImageView overlayImage = findViewById(R.id.overlay_image);

        // The line above has just disabled the view, so this test always takes the else branch:
        // the face starts enabled, with the selected zoom icon.
        if(faceImage.isEnabled()){
            overlayImage.setImageResource(R.drawable.ic_zoomm);
            faceImage.setEnabled(false);
        }else {
            overlayImage.setImageResource(R.drawable.ic_zoomm_sel);
            faceImage.setEnabled(true);
        }

        // Each tap flips the face view between enabled and disabled and swaps the icon to match,
        // so the icon shows whether the face can be moved.
        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(faceImage.isEnabled()){
                    overlayImage.setImageResource(R.drawable.ic_zoomm);
                    faceImage.setEnabled(false);
                }else {
                    overlayImage.setImageResource(R.drawable.ic_zoomm_sel);
                    faceImage.setEnabled(true);
                }
            }
        });

        // Reads back the bitmap the face view now shows. setImageBitmap wraps its bitmap in a
        // BitmapDrawable, so when previewBitmap was set this yields that same bitmap.
        previewBitmap = getBitmapFromView(faceImage);

        initMenu();
    }

    public void initToolbar() {
        ImageView ivCancel = findViewById(R.id.iv_back);
        ImageView done_image = findViewById(R.id.tv_applay);
        TextView tvTitle = findViewById(R.id.tv_tital);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        done_image.setImageResource(R.drawable.ic_download);
        tvTitle.setText(getResources().getString(R.string.app_name));
        done_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ShareTask hides the animation again in openShare, once the capture has been
                // written.
                loadingAnimation.setVisibility(View.VISIBLE);
                faceImage.setDrawingCacheEnabled(true);
                new ShareTask().execute(new String[0]);

            }
        });
    }

    public static void setPreviewBitmap(Bitmap b) {
        previewBitmap = b;
    }

    /**
     * Requires a BitmapDrawable on the view; any other drawable type throws ClassCastException,
     * and no drawable throws NullPointerException.
     */
    private Bitmap getBitmapFromView(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Fills a horizontal list from ImageUtils.getMenuItems(). Taps come back through
     * onMenuItemClick because this activity is the adapter's listener.
     */
    public void initMenu() {
        menuRecycler = findViewById(R.id.recycler_main_menu);
        menuRecycler.setHasFixedSize(true);
        menuRecycler.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        menuRecycler.setLayoutManager(layoutManager);

        menuAdapter = new MenuAdapter(getApplicationContext());
        menuAdapter.setListener(this);
        menuRecycler.setAdapter(menuAdapter);
        menuAdapter.setItems(ImageUtils.getMenuItems());
        menuAdapter.notifyDataSetChanged();

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onMenuItemClick(View view, int position) {

        // Routes by index. Index 0 saves previewBitmap alone and goes to ReshapeActivity. Index 8
        // saves a capture of the face with its stickers and goes to ErasImageActivity. Any other
        // index opens StickerSelectActivity; for example, a tap on 3 sends StickerType 3, and the
        // result later adds a sticker from getEyeIds().
        menuAdapter.setSelectedPosition(position);

        menuPosition = position;

        if (position == 0) {
            new SaveBitmapTask().execute(new String[0]);
        } else if (position == 8) {
            new SaveImageTask().execute(new String[0]);
        } else {
            Intent intent = new Intent(getApplicationContext(), StickerSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("StickerType", menuPosition);
            // Indexes 1 to 7 each pass the menu item's name as "menuTital"; an index outside 0 to
            // 8 reaches StickerSelectActivity with no title.
            switch (position) {
                case 1:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 2:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 3:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 4:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 5:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 6:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;

                case 7:
                    bundle.putString("menuTital", ImageUtils.menuItems.get(position).getMenuName());
                    break;
            }

            intent.putExtras(bundle);
            // onActivityResult matches request code 120 and adds the chosen sticker.
            startActivityForResult(intent, 120);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results count. For 120, menuPosition decides the list: menuPosition 4
        // with position 2 adds getHairIds().get(2). For 201, the image at ImageUtils.lastSavedPath
        // replaces the face. Other codes, such as 211, change nothing here.
        if (resultCode == RESULT_OK) {

            if (requestCode == 120 && data != null) {

                stickerPosition = data.getIntExtra("position", 0);


                if (menuPosition == 1) {
                    addSticker(ImageUtils.getSuitIds().get(stickerPosition));

                } else if (menuPosition == 2) {
                    addSticker(ImageUtils.getLipIds().get(stickerPosition));

                } else if (menuPosition == 3) {
                    addSticker(ImageUtils.getEyeIds().get(stickerPosition));

                } else if (menuPosition == 4) {
                    addSticker(ImageUtils.getHairIds().get(stickerPosition));

                } else if (menuPosition == 5) {
                    addSticker(ImageUtils.getTattooIds().get(stickerPosition));

                } else if(menuPosition == 6){
                    addSticker(ImageUtils.getGlassIds().get(stickerPosition));

                }else if (menuPosition == 7){
                    addSticker(ImageUtils.getCrownIds().get(stickerPosition));

                }
            }else if (requestCode == 201){
                ImageUtils imageUtils = new ImageUtils(getApplicationContext());
                Bitmap bitmap  = imageUtils.loadBitmap(ImageUtils.lastSavedPath);
                faceImage.setImageBitmap(bitmap);
                previewBitmap = bitmap;
            }
        }
    }

    /**
     * Adds a sticker that fills contentRoot, centered and drawn above the views added before it.
     * It is then recorded in stickerViews and made the one in edit mode.
     */
    private void addSticker(int id) {
        final StickerView sticker = new StickerView(this);

        sticker.setImageResource(id);
        sticker.setOperationListener(new StickerView.StickerOperationListener() {
            @Override
            public void onDeleteClick() {
                stickerViews.remove(sticker);
                contentRoot.removeView(sticker);
            }

            @Override
            public void onEdit(StickerView sticker) {
                // activeSticker is non-null here, because addSticker selects every sticker it
                // creates before that sticker can be touched.
                activeSticker.setInEdit(false);
                activeSticker = sticker;
                activeSticker.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only stickerViews is reordered; the order of children in contentRoot stays as it
                // is. A sticker that is already last returns at once.
                int i = stickerViews.indexOf(stickerView);
                if (i == stickerViews.size() - 1) {
                    return;
                }
                // move the sticker to the end of the list
                StickerView sticker = (StickerView) stickerViews.remove(i);
                stickerViews.add(stickerViews.size(), sticker);
            }
        });
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentRoot.addView(sticker, layoutParams);
        stickerViews.add(sticker);
        selectSticker(sticker);
    }

    /**
     * Keeps at most one sticker in edit mode by clearing the previous one before marking the new
     * one.
     */
    private void selectSticker(StickerView sticker) {
        if (activeSticker != null) {
            activeSticker.setInEdit(false);
        }
        activeSticker = sticker;
        sticker.setInEdit(true);
    }

    // A copy of what contentRoot shows, so the drawing cache can be released at once.
    private Bitmap captureContentRoot() {
        contentRoot.setDrawingCacheEnabled(true);
        Bitmap capture = Bitmap.createBitmap(contentRoot.getDrawingCache());
        contentRoot.setDrawingCacheEnabled(false);
        return capture;
    }

    /**
     * Handles the toolbar's download button. onPreExecute captures the screen content, the
     * background part saves it and keeps the returned path, and onPostExecute opens ShareActivity
     * with that path in "prth" and finishes this activity. The String[] casts in all three tasks
     * hold because each is started with a String[].
     */
    private class ShareTask extends AsyncTask {
        String imagePath = "";
        Bitmap bitmap;

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveDrawing((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            openShare((String) o);
        }

        protected String saveDrawing(String... strings) {
            // imagePath is written on the background thread and read in openShare. AsyncTask runs
            // onPostExecute only after doInBackground returns, so the path is in place by then.
            imagePath = new ImageUtils(getApplicationContext()).saveImage(getApplicationContext(), bitmap);
            return "Executed";
        }

        protected void openShare(String result) {
            loadingAnimation.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
            intent.putExtra("prth", imagePath);
            startActivity(intent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            // An exception while leaving edit mode is swallowed, so the capture still happens.
            try {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            } catch (Exception e) {
            }
            // Captured here on the UI thread, once edit mode is cleared, so the copy holds the
            // face and stickers without edit handles; the background part only writes it out.
            bitmap = captureContentRoot();
        }
    }

    /**
     * Handles menu index 8. It captures the face with its stickers, saves the capture with
     * saveProfileImage, then opens ErasImageActivity with request 211.
     */
    private class SaveImageTask extends AsyncTask {
        Bitmap bitmap;

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onImageSaved((String) o);
        }

        protected String saveImage(String... strings) {
            ImageUtils imageUtils = new ImageUtils(getApplicationContext());
            imageUtils.saveProfileImage(getApplicationContext(), bitmap);
            return "Executed";
        }

        protected void onImageSaved(String path) {
            loadingAnimation.setVisibility(View.GONE);
            Intent intent = new Intent(getApplicationContext(), ErasImageActivity.class);
            startActivityForResult(intent, 211);
        }

        @Override
        protected void onPreExecute() {
            try {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            } catch (Exception e) {
            }
            // As in ShareTask: captured on the UI thread; the background part only writes it out.
            bitmap = captureContentRoot();
        }
    }

    /**
     * Handles menu index 0. Unlike the other tasks it captures nothing, so the saved image is
     * previewBitmap alone, without stickers. Edit mode is still cleared first.
     */
    private class SaveBitmapTask extends AsyncTask {
        // The menu item tapped when the save started; a later tap doesn't change the next screen.
        final int position = menuPosition;

        @Override
        protected Object doInBackground(Object[] objects) {
            return saveBitmap((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onBitmapSaved((String) o);
        }

        protected String saveBitmap(String... strings) {
            ImageUtils imageUtils = new ImageUtils(getApplicationContext());
            imageUtils.saveProfileImage(getApplicationContext(), previewBitmap);
            return "Executed";
        }

        protected void onBitmapSaved(String path) {
            loadingAnimation.setVisibility(View.GONE);


            // onMenuItemClick starts this task only for index 0, so it goes to ReshapeActivity
            // with request 201, whose result reloads the face. A position of 8 would open
            // ErasImageActivity without waiting for a result.
            if(position == 8){
                Intent intent = new Intent(getApplicationContext(), ErasImageActivity.class);
                startActivity(intent);
            }else {
                Intent intent = new Intent(getApplicationContext(), ReshapeActivity.class);
                startActivityForResult(intent, 201);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                if (activeSticker != null) {
                    activeSticker.setInEdit(false);
                }
            } catch (Exception e) {
            }
        }
    }
}
