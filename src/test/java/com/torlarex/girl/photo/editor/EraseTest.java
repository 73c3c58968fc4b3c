/*
 * Drives the erase feature end to end. EditorTestSupport starts the editor, and menu item 8 must
 * first write a profile image sized like the editor's content root to ImageUtils.lastSavedPath
 * before it starts ErasImageActivity for a result. The erase screen is then built from that same
 * intent. Strokes are checked by drawing the erase view and reading its centre alpha, and undo
 * must restore it. Done must open ShareActivity with a saved file whose erased centre shows the
 * chosen background, while an unerased corner keeps the profile's pixel.
 */
package com.torlarex.girl.photo.editor;

import static com.torlarex.girl.photo.editor.EditorTestSupport.drag;
import static com.torlarex.girl.photo.editor.EditorTestSupport.idle;
import static com.torlarex.girl.photo.editor.EditorTestSupport.startEditor;
import static com.torlarex.girl.photo.editor.EditorTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torlarex.girl.photo.editor.activityes.ErasImageActivity;
import com.torlarex.girl.photo.editor.activityes.MainActivity;
import com.torlarex.girl.photo.editor.activityes.ShareActivity;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraseTest {

    /**
     * Renders the view into an offscreen bitmap and reads the alpha at its centre: 255 means the
     * picture is still opaque there, 0 means a stroke erased it.
     */
    private static int centreAlpha(View view) {
        Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        return Color.alpha(shown.getPixel(view.getWidth() / 2, view.getHeight() / 2));
    }

    @Test
    public void strokesEraseUndoRestoresAndDoneSavesOverTheBackground() {
        MainActivity editor = startEditor();
        View contentRoot = editor.findViewById(R.id.mContentRootView);
        // Position 8 is the menu entry that starts the erase screen for a result.
        tapMenu(editor, 8);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ErasImageActivity.class.getName(), request.intent.getComponent().getClassName());
        // The profile must already exist at this path when the erase screen starts.
        Bitmap profile = BitmapFactory.decodeFile(ImageUtils.lastSavedPath);
        assertEquals(contentRoot.getWidth(), profile.getWidth());
        assertEquals(contentRoot.getHeight(), profile.getHeight());

        ErasImageActivity erase = Robolectric.buildActivity(ErasImageActivity.class, request.intent).setup().get();
        // Lets the erase view finish layout so its width and height are non-zero.
        idle();
        View view = erase.findViewById(R.id.erase_view);
        int w = view.getWidth(), h = view.getHeight();
        assertEquals(255, centreAlpha(view));
        // A horizontal drag from a quarter to three quarters of the width passes through the
        // centre, so the centre pixel must become transparent.
        drag(view, w / 4, h / 2, w * 3 / 4, h / 2);
        assertEquals(0, centreAlpha(view));
        erase.findViewById(R.id.frm_undo).performClick();
        assertEquals(255, centreAlpha(view));

        drag(view, w / 4, h / 2, w * 3 / 4, h / 2);
        ((RecyclerView) erase.findViewById(R.id.recycler_bg)).getChildAt(2).performClick();
        erase.findViewById(R.id.tv_applay).performClick();

        Intent opened = shadowOf(erase).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(opened.getStringExtra("prth"));
        // The background's top-left pixel is the reference colour for the erased centre of the
        // saved picture.
        int background = BitmapFactory.decodeResource(erase.getResources(), R.drawable.bgs3).getPixel(0, 0);
        assertEquals(background, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        // Pixel (2, 2) lies outside the stroke, so the saved picture must keep the profile's own
        // colour there.
        assertEquals(profile.getPixel(2, 2), saved.getPixel(2, 2));
    }
}
