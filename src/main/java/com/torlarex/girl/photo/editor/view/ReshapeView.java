package com.torlarex.girl.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture fitted to the view and warps it by finger: a drag pulls the part of the picture
 * under the finger along, less and less with distance, through a bitmap mesh.
 */
public class ReshapeView extends View {
    private static final int MESH = 30;
    private static final float RADIUS_FRACTION = 0.2f;

    private final Matrix fitMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private Bitmap bitmap;
    private float[] verts;
    private float lastX, lastY;

    public ReshapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        verts = new float[(MESH + 1) * (MESH + 1) * 2];
        for (int row = 0, i = 0; row <= MESH; row++) {
            for (int col = 0; col <= MESH; col++) {
                verts[i++] = bitmap.getWidth() * col / (float) MESH;
                verts[i++] = bitmap.getHeight() * row / (float) MESH;
            }
        }
        fit();
        invalidate();
    }

    private void fit() {
        if (bitmap != null) {
            fitMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            fitMatrix.invert(inverse);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.concat(fitMatrix);
            canvas.drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            warp(lastX, lastY, point[0] - lastX, point[1] - lastY);
            invalidate();
        }
        lastX = point[0];
        lastY = point[1];
        return true;
    }

    // Moves each mesh point near (x, y) by (dx, dy), fully at the finger and not at all from the
    // radius on.
    private void warp(float x, float y, float dx, float dy) {
        float radius = RADIUS_FRACTION * Math.max(bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < verts.length; i += 2) {
            double distance = Math.hypot(verts[i] - x, verts[i + 1] - y);
            if (distance < radius) {
                float weight = (float) Math.pow(1 - distance / radius, 2);
                verts[i] += dx * weight;
                verts[i + 1] += dy * weight;
            }
        }
    }

    /** The warped picture at the picture's own size. */
    public Bitmap getReshapedBitmap() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmapMesh(bitmap, MESH, MESH, verts, 0, null, 0, null);
        return result;
    }
}
