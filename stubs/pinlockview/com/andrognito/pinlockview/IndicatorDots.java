// Stand-in for the PinLockView library's IndicatorDots (com.andrognito.pinlockview, not served here): a row of dots
// for the digits typed so far; the FIXED type also draws the not yet typed ones as outlines. No animation.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    public interface IndicatorType {
        int FIXED = 0;
        /**
         * The library also has FILL, with value 1, which is not defined here.
         */
        int FILL_WITH_ANIMATION = 2;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float diameter = 12 * getResources().getDisplayMetrics().density;
    private final float gap = 8 * getResources().getDisplayMetrics().density;
    private int pinLength = 4;
    private int filled;
    private int type = IndicatorType.FIXED;

    public IndicatorDots(Context context, AttributeSet attrs) {
        // XML attributes are not read here, so dot size, spacing and colours stay fixed; the
        // library takes them from the layout.
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(diameter / 8);
    }

    public void setIndicatorType(int type) {
        this.type = type;
        invalidate();
    }

    void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        requestLayout();
    }

    void updateDot(int length) {
        filled = length;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (pinLength * (diameter + gap)), widthMeasureSpec),
                resolveSize((int) (diameter + gap), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = (getWidth() - pinLength * (diameter + gap) + gap + diameter) / 2;
        int count = type == IndicatorType.FIXED ? pinLength : filled;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * (diameter + gap), getHeight() / 2f, diameter / 2 - paint.getStrokeWidth(), paint);
        }
    }
}
