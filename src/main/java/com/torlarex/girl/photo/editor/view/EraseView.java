package com.torlarex.girl.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.torlarex.girl.photo.editor.model.DrawState;

import java.util.ArrayList;

/**
 * Shows a picture fitted by a matrix and erases it along each finger stroke. Every stroke is kept
 * as a DrawState (the path in view coordinates, the fit matrix at the time and the erasing paint);
 * the picture is drawn by replaying them, so undo drops the last one. A chosen background shows
 * through what is erased.
 */
public class EraseView extends View {
    private final Matrix fitMatrix = new Matrix();
    private final ArrayList<DrawState> drawStates = new ArrayList<>();
    private final Path path = new Path();
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Bitmap erased;
    private Bitmap background;

    public EraseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        erased = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        fit();
        replay();
    }

    public void setBackgroundId(int drawableId) {
        background = BitmapFactory.decodeResource(getResources(), drawableId);
        invalidate();
    }

    public void undo() {
        if (!drawStates.isEmpty()) {
            drawStates.remove(drawStates.size() - 1);
            replay();
        }
    }

    private void fit() {
        if (bitmap != null) {
            fitMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    // Redraws the picture and erases every kept stroke, and the one under way, from it.
    private void replay() {
        Canvas canvas = new Canvas(erased);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (DrawState state : drawStates) {
            erase(canvas, state.getPath(), state.getMatrix(), state.getPaint());
        }
        erase(canvas, path, fitMatrix, erasePaint);
        invalidate();
    }

    // The path is in view coordinates under the given matrix: draw it back in picture coordinates.
    private static void erase(Canvas canvas, Path path, Matrix viewMatrix, Paint paint) {
        Matrix inverse = new Matrix();
        viewMatrix.invert(inverse);
        canvas.save();
        canvas.concat(inverse);
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void drawPicture(Canvas canvas) {
        if (background != null) {
            canvas.drawBitmap(background, null, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), null);
        }
        canvas.drawBitmap(erased, 0, 0, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.concat(fitMatrix);
            drawPicture(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(event.getX(), event.getY());
                drawStates.add(new DrawState(path, fitMatrix, erasePaint));
                path.reset();
                break;
        }
        replay();
        return true;
    }

    /** The background and the erased picture at the picture's own size. */
    public Bitmap getResultBitmap() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(result));
        return result;
    }
}
