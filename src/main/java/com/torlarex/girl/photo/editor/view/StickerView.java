/*
 * A single sticker whose placement lives in one Matrix mapping bitmap coordinates to view
 * coordinates. Drawing, hit tests and handle positions all come from it through corners().
 * ACTION_DOWN picks what a gesture does: delete, scale and rotate, move, or ignore. ACTION_MOVE
 * then applies the change since lastX/lastY to the matrix until UP or CANCEL resets the mode.
 * setImageResource must come before the first layout for onSizeChanged to centre the sticker.
 */
package com.torlarex.girl.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.girl.photo.editor.R;

/**
 * One sticker drawn through a matrix, centred at first. In edit mode it shows a frame with a delete
 * handle (top left) and a scale-and-rotate handle (bottom right). Touches outside the sticker are
 * not taken, so stickers below still get theirs.
 */
public class StickerView extends View {
    /**
     * The gesture kinds that ACTION_DOWN chooses between and ACTION_MOVE acts on.
     */
    private static final int NONE = 0, MOVE = 1, SCALE_ROTATE = 2;

    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Bitmap deleteHandle;
    private final Bitmap scaleHandle;
    private Bitmap bitmap;
    private boolean inEdit;
    /**
     * Makes the first centring happen only once, so a later size change keeps where the user moved
     * the sticker.
     */
    private boolean centred;
    private StickerOperationListener operationListener;
    private int mode = NONE;
    /**
     * Updated after every handled event, including DOWN, so the first MOVE measures from the
     * touch-down point.
     */
    private float lastX, lastY;

    public interface StickerOperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }

    public StickerView(Context context) {
        super(context);
        deleteHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_delete);
        scaleHandle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_sticker_resize);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
    }

    public void setImageResource(int resId) {
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        invalidate();
    }

    public void setOperationListener(StickerOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!centred && bitmap != null) {
            // For example, in a 1080 by 1920 view a 200 by 100 bitmap is translated to (440, 910).
            matrix.setTranslate((w - bitmap.getWidth()) / 2f, (h - bitmap.getHeight()) / 2f);
            centred = true;
        }
    }

    // The sticker's corners in view coordinates: top left, top right, bottom right, bottom left.
    private float[] corners() {
        // Order matters: indices 0 and 1 are the top left, used for the delete handle, and 4 and 5
        // the bottom right, used for the scale handle.
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (inEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo closes the frame. At i = 6 the bottom left corner is joined back to
                // the top left at indices 0 and 1.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], framePaint);
            }
            // The handles are centred on the mapped corners and drawn unrotated, even when the
            // sticker is rotated.
            canvas.drawBitmap(deleteHandle, c[0] - deleteHandle.getWidth() / 2f, c[1] - deleteHandle.getHeight() / 2f, null);
            canvas.drawBitmap(scaleHandle, c[4] - scaleHandle.getWidth() / 2f, c[5] - scaleHandle.getHeight() / 2f, null);
        }
    }

    private static boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
        // The hit area is the handle bitmap's rectangle, centred on the corner and aligned with
        // the view. A 48 pixel handle takes touches within 24 pixels of the corner on each axis.
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    private boolean insideSticker(float x, float y) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        // Mapping the touch back into bitmap coordinates tests it against the sticker's true
        // rotated and scaled shape rather than a bounding box.
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] c = corners();
                // Delete is checked first and only in edit mode. It returns before mode, lastX or
                // lastY change, so the rest of this gesture does nothing.
                if (inEdit && onHandle(deleteHandle, c[0], c[1], x, y)) {
                    operationListener.onDeleteClick();
                    return true;
                }
                // The scale handle can stick out past the sticker, so it is tested before
                // insideSticker.
                if (inEdit && onHandle(scaleHandle, c[4], c[5], x, y)) {
                    mode = SCALE_ROTATE;
                } else if (insideSticker(x, y)) {
                    mode = MOVE;
                    // onEdit is sent only while not yet in edit; switching into edit is left to
                    // the listener. onTop is sent on every touch inside the sticker.
                    if (!inEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                } else {
                    // Returning false on DOWN means this view gets no more events of the gesture,
                    // so the parent can pass it to views below.
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    // postTranslate moves in view coordinates, so a drag follows the finger
                    // whatever the rotation or scale.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == SCALE_ROTATE) {
                    // The centre is remapped on every move, so scaling and rotating pivot on the
                    // sticker's current centre.
                    float[] centre = {bitmap.getWidth() / 2f, bitmap.getHeight() / 2f};
                    matrix.mapPoints(centre);
                    // The ratio of distances from the centre gives the scale. A finger moving from
                    // 100 to 150 pixels away scales by 1.5.
                    float scale = (float) (Math.hypot(x - centre[0], y - centre[1])
                            / Math.hypot(lastX - centre[0], lastY - centre[1]));
                    // The change in angle around the centre gives the rotation. Moving from
                    // straight right of the centre to straight below it gives 90 degrees.
                    float degrees = (float) Math.toDegrees(Math.atan2(y - centre[1], x - centre[0])
                            - Math.atan2(lastY - centre[1], lastX - centre[0]));
                    // A uniform scale and a rotation about the same pivot commute, so the order of
                    // these two calls does not change the result.
                    matrix.postScale(scale, scale, centre[0], centre[1]);
                    matrix.postRotate(degrees, centre[0], centre[1]);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to NONE means a later MOVE without a new DOWN changes nothing.
                mode = NONE;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
