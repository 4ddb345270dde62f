// Stand-in for the PinLockView library's PinLockView (com.andrognito.pinlockview, not served here): a keypad built
// in code (1-9, 0 and delete) that collects up to pinLength digits, fills the attached IndicatorDots and tells the
// listener: onComplete(pin) when pinLength digits are in, onPinChange(length, pin) otherwise, onEmpty when deleting
// empties it.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PinLockView extends LinearLayout {
    private final List<Button> keys = new ArrayList<>();
    private String pin = "";
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        // Builds a fixed keypad and ignores the XML attributes, which the library reads for pin
        // length, text colour, sizes and button drawables.
        super(context, attrs);
        setOrientation(VERTICAL);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232B"};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(labels[i]);
            key.setTextSize(24);
            key.setTextColor(Color.WHITE);
            key.setBackground(null);
            if (i == 9) key.setVisibility(View.INVISIBLE);
            String label = labels[i];
            key.setOnClickListener(v -> {
                // No long-press clear here; the library's delete button clears the whole PIN on
                // long press.
                if (label.equals("\u232B")) delete();
                else type(label);
            });
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            keys.add(key);
        }
    }

    private void type(String digit) {
        if (pin.length() < pinLength) pin += digit;
        if (indicatorDots != null) indicatorDots.updateDot(pin.length());
        if (listener == null) return;
        if (pin.length() == pinLength) listener.onComplete(pin);
        else listener.onPinChange(pin.length(), pin);
    }

    private void delete() {
        if (pin.length() > 0) pin = pin.substring(0, pin.length() - 1);
        if (indicatorDots != null) indicatorDots.updateDot(pin.length());
        if (listener == null) return;
        if (pin.isEmpty()) listener.onEmpty();
        else listener.onPinChange(pin.length(), pin);
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) indicatorDots.setPinLength(pinLength);
    }

    public void setTextColor(int color) {
        for (Button key : keys) key.setTextColor(color);
    }

    public void resetPinLockView() {
        pin = "";
        if (indicatorDots != null) indicatorDots.updateDot(0);
    }
}
