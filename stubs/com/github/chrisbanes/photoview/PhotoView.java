// Stand-in for com.github.chrisbanes.photoview.PhotoView (not served here): an image view the user can
// zoom with a pinch (1x to 3x, around the pinch's focus).
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final Matrix fitMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_SCALE;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (scale == MIN_SCALE) {
                    fitMatrix.set(getImageMatrix());
                }
                float factor = target / scale;
                scale = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    private void applyZoom() {
        if (scale == MIN_SCALE) {
            zoomMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only pinches are handled: the library's PhotoView also zooms on double tap and pans a
        // zoomed image by drag, and this stub does neither.
        boolean scaling = scaleDetector.onTouchEvent(event);
        return super.onTouchEvent(event) || scaling;
    }
}
