// Stand-in for the me.dm7 barcodescanner ViewFinderView (the library can't be had): dims all but
// a centred frame, draws the frame's border and, when enabled, a laser line across it.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewFinderView extends View implements IViewFinder {
    protected Paint mLaserPaint = new Paint();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private boolean laserEnabled = true;
    private boolean squareViewFinder;
    private Rect framingRect;

    public ViewFinderView(Context context) {
        this(context, null);
    }

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLaserPaint.setColor(Color.RED);
        maskPaint.setColor(0x60000000);
        borderPaint.setColor(Color.GREEN);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6);
    }

    @Override
    public void setLaserEnabled(boolean enabled) {
        laserEnabled = enabled;
        invalidate();
    }

    public void setSquareViewFinder(boolean square) {
        squareViewFinder = square;
        updateFramingRect(getWidth(), getHeight());
    }

    @Override
    public Rect getFramingRect() {
        return framingRect;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFramingRect(w, h);
    }

    /** A square of 5/8 of the shorter side, or 3/4 of the width by 3/8 of the height. */
    private void updateFramingRect(int w, int h) {
        if (w == 0 || h == 0) {
            framingRect = null;
            return;
        }
        int width = squareViewFinder ? Math.min(w, h) * 5 / 8 : w * 3 / 4;
        int height = squareViewFinder ? width : h * 3 / 8;
        int left = (w - width) / 2;
        int top = (h - height) / 2;
        framingRect = new Rect(left, top, left + width, top + height);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect frame = getFramingRect();
        if (frame == null) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        canvas.drawRect(0, 0, w, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, maskPaint);
        canvas.drawRect(0, frame.bottom, w, h, maskPaint);
        // The whole frame is stroked here; the library draws only its four corners.
        canvas.drawRect(frame, borderPaint);
        if (laserEnabled) {
            drawLaser(canvas);
        }
    }

    /**
     * The laser here is a still red bar; the library's laser pulses, changing its alpha and
     * redrawing after a short delay.
     */
    public void drawLaser(Canvas canvas) {
        Rect frame = getFramingRect();
        int middle = frame.centerY();
        canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, mLaserPaint);
    }
}
