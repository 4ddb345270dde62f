/*
 * Rewrites an EditText's content as a formatted number after each change, holding the field only
 * through a weak reference so the watcher does not keep it alive.
 */
package com.telvonor.money.plan.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.telvonor.money.plan.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * @description 自定义货币格式
 */
public final class CurrencyTextWatcher implements TextWatcher {
    private final WeakReference<EditText> editTextRef;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        EditText editText = this.editTextRef.get();
        if(editText != null) {
            CharSequence text = editable.toString();
            if(text.length() == 0) {
                return;
            }
            // Detached while rewriting so that setText does not trigger afterTextChanged again in
            // a loop.
            editText.removeTextChangedListener(this);
            // Strip currency and grouping characters before reformatting
            kotlin.text.Regex regex = new kotlin.text.Regex("[$,.]");
            String digits = regex.replace(text, "");
            // Dollar signs, commas and periods are removed before parsing, so "$1,234" becomes
            // "1234" and parses to 1234.0; any other leftover character makes parseDouble throw
            // NumberFormatException.
            String formatted = AppUtils.INSTANCE.getNumberFormat().format(Double.parseDouble(digits));
            editText.setText(formatted);
            // The cursor goes to the end because the formatted text can differ in length from what
            // was typed.
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }

    }

    public CurrencyTextWatcher(EditText editText) {
        this.editTextRef = new WeakReference<>(editText);
    }
}
