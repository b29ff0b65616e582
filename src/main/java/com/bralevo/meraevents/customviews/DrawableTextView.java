/*
 * Shows text with a Material icon drawn to its left, picked by name from the iconName XML
 * attribute or from setIconName. The icon is built with MaterialDrawableBuilder in the current
 * text colour, at a size derived from the text size, and is not built in the layout editor
 * preview.
 */
package com.bralevo.meraevents.customviews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.bralevo.meraevents.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

@SuppressLint("AppCompatCustomView")
public class DrawableTextView extends TextView {
    private String iconName;

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the iconName attribute; the other two leave the view without
        // an icon until setIconName is called.
        if (!isInEditMode()) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
            setIconName(typedArray.getString(R.styleable.DrawableTextView_iconName));
            typedArray.recycle();
        }
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
        if (!isInEditMode()) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            float textSize = getTextSize();
            // The size is textSize times density divided by 3.5, rounded by adding 0.5 and
            // truncating; a 42 px text size at density 3.0 gives 42*3/3.5 = 36, plus 0.5 is 36.5,
            // so 36 px.
            int px = (int) (textSize * metrics.density / 3.5 + 0.5);
            setCompoundDrawablesWithIntrinsicBounds(MaterialDrawableBuilder.with(getContext()).setIcon(MaterialDrawableBuilder.IconValue.valueOf(this.iconName)).setColor(getCurrentTextColor()).setSizePx(px).build(), null, null, null);
        }
    }
}
