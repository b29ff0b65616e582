/*
 * Stand-in for net.steamcrafted.materialiconlib.MaterialIconView (material icon library, not served
 * by any registry): an ImageView showing the SHARE icon.
 */
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The icon is always SHARE, because the materialIcon attribute that the library's view
        // reads from attrs is ignored here.
        setImageDrawable(MaterialDrawableBuilder.with(context)
                .setIcon(MaterialDrawableBuilder.IconValue.SHARE).build());
    }
}
