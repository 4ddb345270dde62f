// Stand-in for the PinLockView library's PinLockListener (com.andrognito.pinlockview, not served here).
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
