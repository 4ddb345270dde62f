// Stand-in for MPAndroidChart's Utils (com.github.mikephil.charting.utils.Utils): only formatNumber.
package com.github.mikephil.charting.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class Utils {
    /**
     * The number rounded to digitCount decimals; thousands separated by a dot when separateThousands,
     * decimals after a comma, e.g. (1234567.8f, 0, true) -> "1.234.568", (1234.5f, 1, false) -> "1234,5".
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
        symbols.setGroupingSeparator('.');
        symbols.setDecimalSeparator(',');
        DecimalFormat format = new DecimalFormat(digitCount > 0 ? "#,##0." + "0".repeat(digitCount) : "#,##0", symbols);
        format.setGroupingUsed(separateThousands);
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(number);
    }
}
