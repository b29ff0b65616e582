/*
 * Stand-in for net.steamcrafted.materialiconlib.MaterialDrawableBuilder (material icon library, not
 * served by any registry). Icons are plain solid shapes: CLOCK an oval, SHARE a rectangle, sized and
 * coloured as set (default 24dp, black).
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.util.TypedValue;

public final class MaterialDrawableBuilder {

    private IconValue icon;
    private int color = Color.BLACK;
    private int sizePx;

    private MaterialDrawableBuilder(Context context) {
        sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                context.getResources().getDisplayMetrics()));
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizePx(int sizePx) {
        this.sizePx = sizePx;
        return this;
    }

    public Drawable build() {
        if (icon == null) {
            throw new IllegalStateException("No icon set");
        }
        // The library itself draws each icon as its glyph from a bundled icon font; this builds a
        // filled shape instead, an oval for CLOCK and a rectangle for any other value.
        ShapeDrawable drawable = new ShapeDrawable(icon == IconValue.CLOCK ? new OvalShape() : new RectShape());
        drawable.getPaint().setColor(color);
        drawable.setIntrinsicWidth(sizePx);
        drawable.setIntrinsicHeight(sizePx);
        drawable.setBounds(0, 0, sizePx, sizePx);
        return drawable;
    }

    /** The icons the app names. */
    public enum IconValue {
        CLOCK,
        SHARE
    }
}
