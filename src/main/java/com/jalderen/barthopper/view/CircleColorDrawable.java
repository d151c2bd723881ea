/*
 * Draws a single anti-aliased circle with one Paint that holds colour, alpha and colour filter.
 * Each setter calls invalidateSelf, so the view that owns the drawable redraws.
 */
package com.jalderen.barthopper.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A filled circle in one colour, centred in the bounds and as large as they allow.
 */
public class CircleColorDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The diameter is the shorter side: bounds 0,0 to 40,24 give radius 12, centred at (20,
        // 12).
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circle leaves the corners of its bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
