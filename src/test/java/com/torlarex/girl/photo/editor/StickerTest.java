/*
 * Checks stickers. Menu items open StickerSelectActivity with request code 120 and the item's
 * position as StickerType, a tap in the list returns the picked position, and the editor adds a
 * StickerView to the content root above the face. The tests find stickers by drawing the content
 * root and comparing pixels with the sticker and delete-handle drawables. They check that drags
 * move stickers, that touches outside a sticker pass through to the face, and that a newer sticker
 * takes edit mode. They also check that the corner handle scales a sticker and the delete handle
 * removes it.
 */
package com.torlarex.girl.photo.editor;

import static com.torlarex.girl.photo.editor.EditorTestSupport.drag;
import static com.torlarex.girl.photo.editor.EditorTestSupport.startEditor;
import static com.torlarex.girl.photo.editor.EditorTestSupport.tapMenu;
import static com.torlarex.girl.photo.editor.EditorTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlarex.girl.photo.editor.activityes.MainActivity;
import com.torlarex.girl.photo.editor.activityes.StickerSelectActivity;
import com.torlarex.girl.photo.editor.view.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerTest {

    /** Taps a sticker menu item, picks the sticker at the position, and hands the pick back. */
    private static StickerSelectActivity pickSticker(MainActivity editor, int menuItem, int position) {
        // The picker's own result code and intent are delivered to the editor by hand, and idle
        // then lets the new sticker lay out.
        tapMenu(editor, menuItem);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(120, request.requestCode);
        StickerSelectActivity select = Robolectric.buildActivity(StickerSelectActivity.class, request.intent).setup().get();
        ((RecyclerView) select.findViewById(R.id.recycler_sticker)).getChildAt(position).performClick();
        assertTrue(select.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        EditorTestSupport.idle();
        return select;
    }

    /**
     * Renders the view offscreen and reads one pixel.
     */
    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void pickerListsTheCategoryAndReturnsThePosition() {
        MainActivity editor = startEditor();
        StickerSelectActivity select = pickSticker(editor, 6, 4);
        // Menu item 6 lists the sunglass category of 15 stickers.
        assertEquals("Sunglass", ((TextView) select.findViewById(R.id.tv_tital)).getText().toString());
        assertEquals(15, ((RecyclerView) select.findViewById(R.id.recycler_sticker)).getAdapter().getItemCount());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(4, shadowOf(select).getResultIntent().getIntExtra("position", -1));
        Intent request = select.getIntent();
        assertEquals(6, request.getIntExtra("StickerType", 0));
        // The content root holds the face plus the one new sticker.
        assertEquals(2, ((ViewGroup) editor.findViewById(R.id.mContentRootView)).getChildCount());
    }

    @Test
    public void stickersAreAddedInEditMovedScaledAndDeleted() {
        MainActivity editor = startEditor();
        ViewGroup contentRoot = editor.findViewById(R.id.mContentRootView);
        View face = editor.findViewById(R.id.iv_face);
        pickSticker(editor, 2, 3);
        StickerView lips = (StickerView) contentRoot.getChildAt(1);
        // A new sticker appears centred. Its drawable's pixel (48, 48) shows at the root's centre,
        // and its delete handle's centre lies 48 px up and left, at the sticker's top-left corner.
        int cx = contentRoot.getWidth() / 2, cy = contentRoot.getHeight() / 2;
        int lipColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.lip4).getPixel(48, 48);
        int deleteColour = BitmapFactory.decodeResource(editor.getResources(), R.drawable.ic_sticker_delete).getPixel(24, 24);
        assertEquals(lipColour, pixel(contentRoot, cx, cy));
        assertEquals(deleteColour, pixel(contentRoot, cx - 48, cy - 48));

        // A drag inside moves the sticker; a touch beside it reaches the face below.
        assertTrue(drag(contentRoot, cx, cy, cx - 100, cy));
        assertEquals(lipColour, pixel(contentRoot, cx - 100, cy));
        // After the move, 40 px right of the old centre lies outside the sticker, so it refuses
        // the down, and the next drag moves the face by 10 instead.
        assertFalse(touch(lips, MotionEvent.ACTION_DOWN, cx + 40, cy));
        drag(contentRoot, cx + 40, cy, cx + 50, cy);
        assertEquals(10, face.getTranslationX(), 0.01);

        // A second sticker takes edit mode; a touch on the first gives it back without deleting it.
        pickSticker(editor, 7, 11);
        StickerView crown = (StickerView) contentRoot.getChildAt(2);
        // The lips now sit centred 100 px left, so their top-left delete handle is at (cx - 148,
        // cy - 48).
        int leftCornerX = cx - 148, leftCornerY = cy - 48;
        // With the crown in edit mode, a tap on the lips' corner selects the lips again instead of
        // deleting them. The child count stays 3, and the handle is drawn there again.
        assertTrue(drag(contentRoot, leftCornerX, leftCornerY, leftCornerX, leftCornerY));
        assertEquals(3, contentRoot.getChildCount());
        assertEquals(deleteColour, pixel(contentRoot, leftCornerX, leftCornerY));
        // Tapping the crown at the centre puts it back in edit mode.
        assertTrue(drag(contentRoot, cx, cy, cx, cy));

        // The corner handle scales the crown about its centre.
        assertFalse(touch(crown, MotionEvent.ACTION_DOWN, cx + 80, cy));
        drag(contentRoot, cx + 48, cy + 48, cx + 96, cy + 96);
        assertTrue(touch(crown, MotionEvent.ACTION_DOWN, cx + 80, cy));
        touch(crown, MotionEvent.ACTION_UP, cx + 80, cy);

        // The delete handle of the sticker in edit removes it.
        drag(contentRoot, leftCornerX, leftCornerY, leftCornerX, leftCornerY);
        drag(contentRoot, leftCornerX, leftCornerY, leftCornerX, leftCornerY);
        assertEquals(2, contentRoot.getChildCount());
        assertEquals(crown, contentRoot.getChildAt(1));
    }
}
