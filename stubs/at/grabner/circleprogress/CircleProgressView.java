/*
 * Draws a fixed 90-degree blue arc that turns 6 degrees every 16 ms frame while spinning. Its XML
 * styling attributes are ignored, unlike in the library.
 */
package at.grabner.circleprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the round progress view library, which no registry here serves. spin() makes it
 * draw a turning arc until the view leaves its window.
 */
public class CircleProgressView extends View {
    private static final float SWEEP_DEGREES = 90;
    private static final float STEP_DEGREES = 6;
    private static final long FRAME_MILLIS = 16;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float startAngle;
    private boolean spinning;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(0xFF1E88E5);
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        spinning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = arcPaint.getStrokeWidth();
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, startAngle, SWEEP_DEGREES, false, arcPaint);
        if (spinning) {
            startAngle = (startAngle + STEP_DEGREES) % 360;
            postInvalidateDelayed(FRAME_MILLIS);
        }
    }
}
