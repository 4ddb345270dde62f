// Stand-in for the month/year picker dialog library MainActivity uses (its library is unknown and not served here):
// an AlertDialog with a month and a year NumberPicker, preset to the current month; OK passes (year, month from 0)
// to the listener.
package monthpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

public class MonthYearPickerDialog {
    public interface OnDateSetListener {
        void onDateSet(int year, int month);
    }

    private final AlertDialog dialog;

    public MonthYearPickerDialog(Context context, OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();
        NumberPicker month = new NumberPicker(context);
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(Arrays.copyOf(new DateFormatSymbols().getShortMonths(), 12));
        month.setValue(now.get(Calendar.MONTH));
        NumberPicker year = new NumberPicker(context);
        year.setMinValue(1970);
        year.setMaxValue(2100);
        year.setValue(now.get(Calendar.YEAR));
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER);
        layout.addView(month);
        layout.addView(year);
        dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (d, which) -> listener.onDateSet(year.getValue(), month.getValue()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    public void show() {
        dialog.show();
    }
}
