/*
 * Wraps a 12-hour TimePickerDialog in a DialogFragment, with the starting hour and minute carried
 * in the argument bundle. FACTORY.newInstance stores them, and onCreateDialog reads them back and
 * registers this fragment as the dialog's time-set callback. A picked time or a cancel is passed
 * on to the optional TimeSetListener set through setListener.
 */
package com.telvonor.money.plan.custom;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

/**
 * @description 时间选择对话框
 */

public final class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    /**
     * Shared factory; the marker argument is ignored.
     */
    public static final TimePickerFragment.TimePickerFactory FACTORY = new TimePickerFragment.TimePickerFactory(null);
    private TimePickerFragment.TimeSetListener listener;
    private HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if(cache != null) {
            cache.clear();
        }
    }

    public final void setListener(TimePickerFragment.TimeSetListener mFDialogFragmentListener) {
        this.listener = mFDialogFragmentListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onDismiss(dialog);
        TimePickerFragment.TimeSetListener timeSetListener = this.listener;
        // Without a listener, a cancel has no further effect.
        if(timeSetListener != null) {
            timeSetListener.onCancel();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = this.getActivity();
        Bundle args = this.getArguments();
        // A bundle without the key yields 0, while a missing bundle gives null and the
        // NullPointerException below.
        Integer hourOfDay = args != null ? args.getInt("hourOfDay") : null;
        if(hourOfDay == null) {
            throw new NullPointerException();
        }

        int hour = (int) hourOfDay;
        args = this.getArguments();
        Integer minute = args != null ? args.getInt("minute") : null;
        if(minute == null) {
            throw new NullPointerException();
        }

        // false selects the 12-hour display, but the hour is still passed as 0 to 23.
        return new TimePickerDialog(activity, this, hour, (int) minute, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Receives the picked time from the dialog; hourOfDay is 0 to 23 whatever the display
        // mode.
        TimePickerFragment.TimeSetListener timeSetListener = this.listener;
        if(timeSetListener != null) {
            timeSetListener.onTimeSelected(hourOfDay, minute);
        }

    }

    /**
     * A callback runs only if a listener was set before the event; for example, 2:05 PM arrives as
     * onTimeSelected(14, 5).
     */
    public interface TimeSetListener {
        void onCancel();

        void onTimeSelected(int hourOfDay, int minute);
    }

    public static final class TimePickerFactory {
        /**
         * The values are stored unchecked, and the dialog receives them exactly as given.
         */
        public final TimePickerFragment newInstance(int hourOfDay, int minute) {
            TimePickerFragment fragment = new TimePickerFragment();
            Bundle args = new Bundle();
            args.putInt("hourOfDay", hourOfDay);
            args.putInt("minute", minute);
            fragment.setArguments(args);
            return fragment;
        }

        private TimePickerFactory() {
        }

        public TimePickerFactory(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
