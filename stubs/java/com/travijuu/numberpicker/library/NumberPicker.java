/*
 * Stand-in for com.travijuu.numberpicker.library.NumberPicker (number picker library, not served by
 * any registry): a row of a minus button, the value and a plus button. A click moves the value one
 * step within min..max and tells the listener; setValue does not.
 */
package com.travijuu.numberpicker.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NumberPicker extends LinearLayout {

    private final Button decrementButton;
    private final Button incrementButton;
    private final TextView valueView;
    private int min = 0;
    private int max = 999999;
    private int value;
    private Interface.ValueChangedListener valueChangedListener;

    public NumberPicker(Context context, AttributeSet attrs) {
        // The min, max, value and unit XML attributes, which the library's picker reads from
        // attrs, are ignored here, so steps are always 1.
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        decrementButton = new Button(context);
        decrementButton.setText("-");
        valueView = new TextView(context);
        valueView.setGravity(Gravity.CENTER);
        valueView.setMinEms(2);
        incrementButton = new Button(context);
        incrementButton.setText("+");
        addView(decrementButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(incrementButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        decrementButton.setOnClickListener(v -> step(-1, Enums.ActionEnum.DECREMENT));
        incrementButton.setOnClickListener(v -> step(1, Enums.ActionEnum.INCREMENT));
        setValue(value);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
        valueView.setText(String.valueOf(value));
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setActionEnabled(Enums.ActionEnum action, boolean enabled) {
        (action == Enums.ActionEnum.INCREMENT ? incrementButton : decrementButton).setEnabled(enabled);
    }

    public void setValueChangedListener(Interface.ValueChangedListener listener) {
        valueChangedListener = listener;
    }

    /** One step in the direction, kept within min..max; nothing happens if that does not move it. */
    private void step(int direction, Enums.ActionEnum action) {
        int next = Math.max(min, Math.min(max, value + direction));
        if (Integer.signum(next - value) != direction) {
            return;
        }
        setValue(next);
        if (valueChangedListener != null) {
            valueChangedListener.valueChanged(next, action);
        }
    }
}
