/*
 * Draws tab decoration under a row of child tab views: a coloured indicator under the selected
 * tab, a bottom border, and short vertical dividers between tabs. setScrollPosition stores the
 * selected index and scroll offset, marks the matching child as selected and redraws. onDraw
 * slides the indicator, and blends its colour, toward the next tab by that offset. Colours come
 * from a custom TabColorizer when one is set and otherwise from DefaultTabColorizer; both colour
 * setters drop any custom colorizer.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.balance.by.R;

class TabIndicatorView extends LinearLayout {
    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;
    private final int bottomBorderColor;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final Paint dividerPaint;
    private final float dividerHeightRatio;

    private final DefaultTabColorizer defaultTabColorizer;
    private SlidingTabLayout.TabColorizer customTabColorizer;

    private int selectedPosition;
    private float positionOffset;

    TabIndicatorView(Context context) {
        this(context, null);
    }

    TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so drawing must be enabled for the indicator to
        // appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;
        TypedValue outValue = new TypedValue();
        // One TypedValue is reused, so each colour is copied out right after its resolve, before
        // the next call overwrites it.
        context.getTheme().resolveAttribute(android.R.attr.colorForeground,
                outValue, true);
        final int baseColor = outValue.data;
        context.getTheme().resolveAttribute(R.attr.tabSelectorColor, outValue, true);
        final int selectedColor = outValue.data;

        // The border uses the foreground colour at alpha 38, which is 255 times 0.15 truncated.
        bottomBorderColor = setColorAlpha(baseColor, (byte) (255 * 0.15f));

        defaultTabColorizer = new DefaultTabColorizer();
        defaultTabColorizer.setIndicatorColors(selectedColor);
        // Dividers default to the foreground colour at alpha 0, so they stay invisible until
        // setDividerColors is called.
        defaultTabColorizer.setDividerColors(setColorAlpha(baseColor, (byte) 0));

        bottomBorderThickness = (int) (0.0f * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        // Thicknesses are converted from dp to pixels; at density 3 the indicator is 12px.
        selectedIndicatorThickness = (int) (4 * density);
        selectedIndicatorPaint = new Paint();
        dividerHeightRatio = .5f;

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    private static int setColorAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * ratio weights color1. With 0.25, each channel is one quarter color1 and three quarters
     * color2. Alpha is dropped, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * positionOffset is the fraction scrolled from position toward the next tab.
     */
    void setScrollPosition(int position, float positionOffset) {
        selectedPosition = position;
        this.positionOffset = positionOffset;
        for (int i = 0; i < getChildCount(); i++) {
            final View v = getChildAt(i);
            if (v != null) {
                v.setSelected(i == selectedPosition);
            }
        }
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * Removing the custom colorizer lets the default one, with these colours, take effect on the
     * next draw.
     */
    void setSelectedIndicatorColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setIndicatorColors(colors);
        invalidate();
    }

    void setDividerColors(int... colors) {
        // Make sure that the custom colorizer is removed
        customTabColorizer = null;
        defaultTabColorizer.setDividerColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The ratio is clamped to 0..1 before scaling. For example, 0.5 at a height of 48px gives
        // 24px dividers that start 12px from the top.
        final int dividerHeight = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer = customTabColorizer != null ? customTabColorizer : defaultTabColorizer;
        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only mid-scroll and only when a next tab exists; otherwise the
            // indicator keeps its own bounds and colour.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // The next tab's colour gets weight positionOffset, so at 0.25 the colour is a
                    // quarter of the way toward it.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Example: current left 0 and right 100, next left 100 and right 220, at offset
                // 0.5, give left 50 and right 160.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);
            canvas.drawRect(left, height - selectedIndicatorThickness, right, height, selectedIndicatorPaint);
        }

		/*
         * Thin underline along the entire bottom edge
         */
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

		/*
         * Vertical separators between the titles
		 */
        int separatorTop = (height - dividerHeight) / 2;
        // One divider per gap: n tabs give n - 1 lines, each at a child's right edge.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeight, dividerPaint);
        }
    }

    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colours repeat by position modulo the array length; with two indicator colours,
            // position 3 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            this.dividerColors = colors;
        }
    }
}
