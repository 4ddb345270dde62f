package com.rd.c.d.b;

import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

/**
 * Draws the unselected dot at the given coordinates, then the selected dot moved along the
 * indicator's axis.
 */
public class h extends a_2 {

    public h(@NonNull Paint paint, @NonNull com.rd.c.c.a_2 indicatorOptions) {
        super(paint, indicatorOptions);
    }

    public void a(@NonNull Canvas canvas, @NonNull com.rd.b.c.a_2 value, int coordinateX, int coordinateY) {
        // Values of any other type leave the canvas untouched.
        if (!(value instanceof com.rd.b.c.b.e_2)) {
            return;
        }
        int position = ((com.rd.b.c.b.e_2) value).a();

        int unselectedColor = b.t();
        int selectedColor = b.p();
        int radius = b.m();

        a.setColor(unselectedColor);
        canvas.drawCircle(coordinateX, coordinateY, radius, a);

        a.setColor(selectedColor);
        // Position replaces only the coordinate along the orientation; the cross-axis coordinate
        // is kept.
        if (b.g() == com.rd.c.c.b_2.HORIZONTAL) {
            canvas.drawCircle(position, coordinateY, radius, a);
        } else {
            canvas.drawCircle(coordinateX, position, radius, a);
        }
    }
}
