/*
 * Checks the editor screen, MainActivity. It must show the bitmap handed over through
 * setPreviewBitmap, and its zoom icon must toggle whether the face takes touches. One- and
 * two-finger gestures on the content root must move, scale and rotate the face, the bottom menu
 * must select items, and Save must write a JPEG that the share screen shows and sends through the
 * FileProvider. Most tests start through EditorTestSupport.startEditor, which runs AsyncTask
 * background work inline. One test replaces that executor with real threads to check that drawing
 * for the screen capture stays on the main thread.
 */
package com.torlarex.girl.photo.editor;

import static com.torlarex.girl.photo.editor.EditorTestSupport.idle;
import static com.torlarex.girl.photo.editor.EditorTestSupport.startEditor;
import static com.torlarex.girl.photo.editor.EditorTestSupport.tapMenu;
import static com.torlarex.girl.photo.editor.EditorTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torlarex.girl.photo.editor.activityes.MainActivity;
import com.torlarex.girl.photo.editor.activityes.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Reads which drawable resource the ImageView's current drawable was created from, so icon
     * swaps can be compared by resource id.
     */
    private static int iconOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePhotoAndTheZoomIconTogglesFaceTouch() {
        // Uses setPreviewBitmap directly rather than startEditor, so the exact bitmap instance can
        // be checked with assertSame.
        Bitmap photo = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        MainActivity.setPreviewBitmap(photo);
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView face = editor.findViewById(R.id.iv_face);
        ImageView zoom = editor.findViewById(R.id.overlay_image);
        assertSame(photo, ((BitmapDrawable) face.getDrawable()).getBitmap());
        assertTrue(face.isEnabled());
        // Face touch starts enabled, shown by the selected zoom icon.
        assertEquals(R.drawable.ic_zoomm_sel, iconOf(zoom));

        // Clicking the zoom icon disables the face and swaps to the unselected icon, so the later
        // drag must leave the translation at 0.
        zoom.performClick();
        assertFalse(face.isEnabled());
        assertEquals(R.drawable.ic_zoomm, iconOf(zoom));
        EditorTestSupport.drag(face, 10, 10, 50, 10);
        assertEquals(0, face.getTranslationX(), 0.01);
    }

    @Test
    public void faceIsDraggedPinchZoomedAndRotated() {
        MainActivity editor = startEditor();
        ImageView face = editor.findViewById(R.id.iv_face);
        // Fingers in contentRoot's coordinates, which the moving face does not change.
        ViewGroup contentRoot = editor.findViewById(R.id.mContentRootView);
        // A drag from (10, 10) to (40, 30) moves by 30 and 20, which the face translation must
        // match exactly.
        EditorTestSupport.drag(contentRoot, 10, 10, 40, 30);
        assertEquals(30, face.getTranslationX(), 0.01);
        assertEquals(20, face.getTranslationY(), 0.01);

        touch(contentRoot, MotionEvent.ACTION_DOWN, 100, 100);
        // Second finger down, with pointer index 1 shifted into the action's index bits; the two
        // fingers start 100 px apart horizontally.
        touch(contentRoot, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 100);
        // The second finger moves from (200, 100) to (100, 300). The span grows from 100 to 200,
        // giving scale 2, and the line between the fingers turns from +x to +y, giving 90 degrees.
        touch(contentRoot, MotionEvent.ACTION_MOVE, 100, 100, 100, 300);
        assertEquals(2, face.getScaleX(), 0.01);
        assertEquals(2, face.getScaleY(), 0.01);
        assertEquals(90, face.getRotation(), 0.01);
    }

    @Test
    public void menuShowsNineItemsAndATapSelectsOne() {
        MainActivity editor = startEditor();
        RecyclerView menu = editor.findViewById(R.id.recycler_main_menu);
        assertEquals(9, menu.getAdapter().getItemCount());
        tapMenu(editor, 2);
        // menuPosition must record the tapped position.
        assertEquals(2, editor.menuPosition);
        // Forces a layout pass at a fixed 800x100 size before the item views are read.
        menu.measure(0, 0);
        menu.layout(0, 0, 800, 100);
        // The tapped item shows its selected icon, while its neighbour keeps the plain one.
        assertEquals(R.drawable.icm_lips_sel, iconOf((ImageView) menu.getChildAt(2).findViewById(R.id.iv_menu)));
        assertEquals(R.drawable.icm_eyes, iconOf((ImageView) menu.getChildAt(3).findViewById(R.id.iv_menu)));
    }

    @Test
    public void saveWritesThePictureAndShareSendsIt() throws Exception {
        MainActivity editor = startEditor();
        ViewGroup contentRoot = editor.findViewById(R.id.mContentRootView);
        // Taken in whole seconds before saving, because the file name carries a seconds timestamp
        // that must fall between this value and the time after.
        long before = System.currentTimeMillis() / 1000;
        editor.findViewById(R.id.tv_applay).performClick();
        // idle() delivers the save task's result on the main thread, which opens ShareActivity.
        idle();

        Intent opened = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), opened.getComponent().getClassName());
        File saved = new File(opened.getStringExtra("prth"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)), saved.getParentFile());
        // The name is wow_girl_ followed by the seconds timestamp and .jpg, so stripping both
        // leaves just the number.
        long seconds = Long.parseLong(saved.getName().replace("wow_girl_", "").replace(".jpg", ""));
        assertTrue(seconds >= before && seconds <= System.currentTimeMillis() / 1000);
        assertTrue(editor.isFinishing());

        // Starts the share screen with the very intent the editor sent, as the system would.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_image)).getDrawable()).getBitmap();
        assertEquals(contentRoot.getWidth(), shown.getWidth());
        assertEquals(contentRoot.getHeight(), shown.getHeight());

        share.findViewById(R.id.frm_share).performClick();
        // The share click starts a chooser whose EXTRA_INTENT holds the actual ACTION_SEND.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must be a content URI under the app's FileProvider authority.
        assertEquals(share.getPackageName() + ".provider", stream.getAuthority());
        // Reading byte by byte through the resolver counts what the provider serves, which must
        // equal the saved file's length.
        InputStream in = share.getContentResolver().openInputStream(stream);
        long length = 0;
        while (in.read() != -1) {
            length++;
        }
        in.close();
        assertEquals(saved.length(), length);
    }

    @Test
    public void saveAndEraseCaptureTheScreenOnTheMainThread() {
        MainActivity editor = startEditor();
        // Collects the thread of every onDraw call on the probe view.
        final List<Thread> drawThreads = new ArrayList<>();
        ViewGroup contentRoot = editor.findViewById(R.id.mContentRootView);
        // A 10x10 probe child of the content root: any capture that draws the root also draws this
        // view, revealing which thread did the drawing.
        contentRoot.addView(new View(editor) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawThreads.add(Thread.currentThread());
            }
        }, 10, 10);
        idle();
        // The tasks' background part now runs on a thread of its own, as on a device.
        ShadowPausedAsyncTask.overrideExecutor(command -> {
            Thread background = new Thread(command);
            background.start();
            try {
                background.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // Discards draws made during setup, so only the capture draws are checked.
        drawThreads.clear();
        // Opening erase captures the content root, and Save then captures it again.
        tapMenu(editor, 8);
        editor.findViewById(R.id.tv_applay).performClick();
        idle();
        // At least one draw must have happened, otherwise the loop below would pass without
        // checking anything.
        assertFalse(drawThreads.isEmpty());
        for (Thread thread : drawThreads) {
            assertSame(Looper.getMainLooper().getThread(), thread);
        }
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesTheEditor() {
        MainActivity editor = startEditor();
        editor.findViewById(R.id.iv_back).performClick();
        assertTrue(editor.isFinishing());
    }
}
