package com.torlarex.girl.photo.editor.util;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the touched view with one finger, and pinch-zooms and rotates it with two, through the
 * view's own translation, scale and rotation. Pointers are followed in the parent's coordinates,
 * so the view's own transform does not skew them.
 */
public class FaceTouchListener implements View.OnTouchListener {
    private float[] last;

    public FaceTouchListener(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        int count = Math.min(event.getPointerCount(), 2);
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // Follow the finger that stays from here on.
            count = 1;
        }
        float[] points = new float[count * 2];
        for (int i = 0, p = 0; i < count; i++, p++) {
            if (action == MotionEvent.ACTION_POINTER_UP && p == event.getActionIndex()) {
                p++;
            }
            points[i * 2] = event.getX(p);
            points[i * 2 + 1] = event.getY(p);
        }
        view.getMatrix().mapPoints(points);
        if (action == MotionEvent.ACTION_MOVE && last != null && last.length == points.length) {
            view.setTranslationX(view.getTranslationX() + mid(points, 0) - mid(last, 0));
            view.setTranslationY(view.getTranslationY() + mid(points, 1) - mid(last, 1));
            if (count == 2) {
                float scale = view.getScaleX() * distance(points) / distance(last);
                view.setScaleX(scale);
                view.setScaleY(scale);
                view.setRotation(view.getRotation() + angle(points) - angle(last));
            }
        }
        last = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : points;
        return true;
    }

    private static float mid(float[] points, int axis) {
        return points.length == 2 ? points[axis] : (points[axis] + points[2 + axis]) / 2;
    }

    private static float distance(float[] points) {
        return (float) Math.hypot(points[2] - points[0], points[3] - points[1]);
    }

    private static float angle(float[] points) {
        return (float) Math.toDegrees(Math.atan2(points[3] - points[1], points[2] - points[0]));
    }
}
