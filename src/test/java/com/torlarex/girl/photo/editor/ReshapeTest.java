/*
 * Checks the Shape screen, ReshapeActivity. Menu item 0 saves the editor's face to a profile file
 * and starts the screen with request code 201. A drag on the reshape view warps the picture, and
 * Done saves it to the same path and returns RESULT_OK; the editor then shows the warped picture.
 * Back returns RESULT_CANCELED and leaves the editor's bitmap as it was. openReshape fills the
 * caller's one-element array with the request, so the test can later deliver the result against
 * that same intent.
 */
package com.torlarex.girl.photo.editor;

import static com.torlarex.girl.photo.editor.EditorTestSupport.idle;
import static com.torlarex.girl.photo.editor.EditorTestSupport.startEditor;
import static com.torlarex.girl.photo.editor.EditorTestSupport.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.torlarex.girl.photo.editor.activityes.MainActivity;
import com.torlarex.girl.photo.editor.activityes.ReshapeActivity;
import com.torlarex.girl.photo.editor.util.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReshapeTest {

    /**
     * The bitmap currently shown by the editor's face view.
     */
    private static Bitmap faceBitmap(MainActivity editor) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.iv_face)).getDrawable()).getBitmap();
    }

    /** Taps Shape and opens the screen it asks for, as the system would. */
    private static ReshapeActivity openReshape(MainActivity editor, ShadowActivity.IntentForResult[] request) {
        tapMenu(editor, 0);
        request[0] = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(201, request[0].requestCode);
        assertEquals(ReshapeActivity.class.getName(), request[0].intent.getComponent().getClassName());
        ReshapeActivity reshape = Robolectric.buildActivity(ReshapeActivity.class, request[0].intent).setup().get();
        // Lets the reshape view lay out so its size is known.
        idle();
        return reshape;
    }

    @Test
    public void dragWarpsThePictureAndDoneHandsItToTheEditor() {
        MainActivity editor = startEditor();
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ReshapeActivity reshape = openReshape(editor, request);
        assertTrue(ImageUtils.lastSavedPath.endsWith("/.GirlPhotoEditor/profile.jpg"));

        // The 200x160 picture is fitted to the view: map picture points to the view.
        View view = reshape.findViewById(R.id.reshape_view);
        // Fit-centre mapping: the uniform scale is the smaller of the two ratios and the leftover
        // space is split evenly. Picture point (95, 80) therefore sits at left + 95 * scale, top +
        // 80 * scale.
        float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 160f);
        float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 160 * scale) / 2;
        // Drags from just left of the red-blue border at x = 100 to x = 125, pulling red into the
        // blue half.
        EditorTestSupport.drag(view, left + 95 * scale, top + 80 * scale, left + 125 * scale, top + 80 * scale);
        reshape.findViewById(R.id.tv_applay).performClick();
        assertTrue(reshape.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reshape).getResultCode());

        Bitmap saved = BitmapFactory.decodeFile(ImageUtils.lastSavedPath);
        assertEquals(200, saved.getWidth());
        // (112, 80) was blue and lies on the drag path, so red there shows the warp. (180, 20) and
        // (20, 20) lie far from the path and keep their colours.
        assertEquals(Color.RED, saved.getPixel(112, 80));
        assertEquals(Color.BLUE, saved.getPixel(180, 20));
        assertEquals(Color.RED, saved.getPixel(20, 20));

        // Delivering RESULT_OK makes the editor take the saved, warped picture as its face.
        shadowOf(editor).receiveResult(request[0].intent, Activity.RESULT_OK, null);
        assertEquals(Color.RED, faceBitmap(editor).getPixel(112, 80));
        // Shape again starts from the reshaped face.
        tapMenu(editor, 0);
        // Opening Shape again rewrites the profile from the current face, so the warped red is
        // still there.
        assertEquals(Color.RED, BitmapFactory.decodeFile(ImageUtils.lastSavedPath).getPixel(112, 80));
    }

    @Test
    public void backLeavesTheEditorPictureUnchanged() {
        MainActivity editor = startEditor();
        Bitmap before = faceBitmap(editor);
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        ReshapeActivity reshape = openReshape(editor, request);
        reshape.findViewById(R.id.iv_back).performClick();
        assertTrue(reshape.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(reshape).getResultCode());
        shadowOf(editor).receiveResult(request[0].intent, Activity.RESULT_CANCELED, null);
        // Cancelling leaves the very same bitmap instance in the face view.
        assertSame(before, faceBitmap(editor));
    }
}
