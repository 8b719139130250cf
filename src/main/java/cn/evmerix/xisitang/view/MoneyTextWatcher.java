package cn.evmerix.xisitang.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an EditText to an amount: digits with at most setDigits() places after the point
 * (2 by default); a leading "." becomes "0." and leading zeros before another digit are dropped.
 */
public class MoneyTextWatcher implements TextWatcher {
    private final EditText editText;
    private int digits = 2;

    public MoneyTextWatcher(EditText editText) {
        this.editText = editText;
    }

    public MoneyTextWatcher setDigits(int digits) {
        this.digits = digits;
        return this;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String fixed = text;
        if (fixed.startsWith(".")) fixed = "0" + fixed;
        while (fixed.length() > 1 && fixed.charAt(0) == '0' && fixed.charAt(1) != '.') fixed = fixed.substring(1);
        int dot = fixed.indexOf('.');
        if (dot >= 0) {
            if (digits <= 0) {
                fixed = fixed.substring(0, dot);
            } else if (fixed.length() - dot - 1 > digits) {
                fixed = fixed.substring(0, dot + digits + 1);
            }
        }
        if (!fixed.equals(text)) {
            editText.removeTextChangedListener(this);
            s.replace(0, s.length(), fixed);
            editText.setSelection(s.length());
            editText.addTextChangedListener(this);
        }
    }
}
