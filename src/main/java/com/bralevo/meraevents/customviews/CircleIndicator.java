package com.bralevo.meraevents.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of small dots, one per page of a ViewPager, with the current page's dot opaque and the others
 * faded. The dots follow page changes and are rebuilt when the pager gets another adapter.
 */
public class CircleIndicator extends LinearLayout {

    private static final int DOT_SIZE_DP = 8;
    private static final int DOT_MARGIN_DP = 4;
    private static final int SELECTED_COLOR = Color.WHITE;
    /**
     * ARGB white with alpha 0x80 (128 of 255), about half transparent.
     */
    private static final int UNSELECTED_COLOR = 0x80FFFFFF;

    private ViewPager viewPager;

    /**
     * Kept in fields so that setViewPager can remove these same instances from the old pager.
     */
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            highlight(position);
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterChangeListener =
            (pager, oldAdapter, newAdapter) -> createDots();

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows one dot per page of viewPager and follows it from now on. Calling it again (also with
     * the same pager) rebuilds the dots.
     */
    public void setViewPager(ViewPager viewPager) {
        // Removed from the previous pager first; otherwise it would keep recolouring and
        // rebuilding these dots.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
            this.viewPager.removeOnAdapterChangeListener(adapterChangeListener);
        }
        this.viewPager = viewPager;
        // viewPager must not be null.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnAdapterChangeListener(adapterChangeListener);
        createDots();
    }

    private void createDots() {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // No adapter gives no dots, and highlight then has nothing to colour.
        int count = adapter == null ? 0 : adapter.getCount();
        float density = getResources().getDisplayMetrics().density;
        // With density 2.0, dots are 16 px wide with 8 px on each side, so neighbours sit 16 px
        // apart.
        int size = Math.round(DOT_SIZE_DP * density);
        int margin = Math.round(DOT_MARGIN_DP * density);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Each dot gets its own drawable, so setColor in highlight changes only that dot.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            dot.setBackground(circle);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(dot, params);
        }
        // New dots get their first colour here.
        highlight(viewPager.getCurrentItem());
    }

    private void highlight(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds only while every child comes from createDots, which gives each a
            // GradientDrawable background.
            GradientDrawable circle = (GradientDrawable) getChildAt(i).getBackground();
            // A position outside 0..count-1 leaves every dot faded.
            circle.setColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
    }
}
