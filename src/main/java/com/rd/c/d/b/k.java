package com.rd.c.d.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public class k extends a_2 {

    /**
     * Rewritten in full on every draw, so it carries nothing from one call to the next.
     */
    public RectF c = new RectF();

    public k(@NonNull Paint paint, @NonNull com.rd.c.c.a_2 indicatorOptions) {
        super(paint, indicatorOptions);
    }

    public void a(@NonNull Canvas canvas, @NonNull com.rd.b.c.a_2 value, int coordinateX, int coordinateY) {
        if (!(value instanceof com.rd.b.c.b.h)) {
            return;
        }

        com.rd.b.c.b.h rangeValue = (com.rd.b.c.b.h) value;
        int start = rangeValue.b();
        int end = rangeValue.a();
        int radius = b.m();
        int unselectedColor = b.t();
        int selectedColor = b.p();

        // The bar spans start to end along the axis and twice the radius across it; with radius 6
        // and coordinateY 20, top is 14 and bottom 26.
        if (b.g() == com.rd.c.c.b_2.HORIZONTAL) {
            c.left = (float) start;
            c.right = (float) end;
            c.top = (float) (coordinateY - radius);
            c.bottom = (float) (coordinateY + radius);
        } else {
            c.left = (float) (coordinateX - radius);
            c.right = (float) (coordinateX + radius);
            c.top = (float) start;
            c.bottom = (float) end;
        }

        a.setColor(unselectedColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, a);

        // Drawn after the unselected circle so the bar lies on top of it.
        a.setColor(selectedColor);
        // Corner radii equal the bar's half thickness, so its ends are round.
        canvas.drawRoundRect(c, radius, radius, a);
    }
}
