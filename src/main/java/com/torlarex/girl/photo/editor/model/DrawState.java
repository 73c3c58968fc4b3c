/*
 * Keeps one drawing step as a path with the matrix and paint it was drawn with, each copied when
 * the step is made.
 */
package com.torlarex.girl.photo.editor.model;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawState {
    Path path;
    Matrix matrix;
    Paint paint;

    /**
     * Copies are taken so that later changes to the caller's path, matrix or paint leave this step
     * as it was. The getters return these copies themselves.
     */
    public DrawState(Path path, Matrix matrix, Paint paint) {
        this.path = new Path(path);
        this.matrix = new Matrix(matrix);
        this.paint = new Paint(paint);
    }

    //get draw matrix
    public Matrix getMatrix() {
        return matrix;
    }

    //get draw paint
    public Paint getPaint() {
        return paint;
    }

    //get draw path
    public Path getPath() {
        return path;
    }
}
