/*
 * A horizontally scrolling row of tab views, one per page of a ViewPager, held in a
 * TabIndicatorView strip. setViewPager clears the strip, installs an internal page listener, and
 * registers an adapter observer that rebuilds the tabs whenever the data changes; it then builds
 * the tabs once. Pager scroll events move the strip's indicator and scroll this view so the
 * current tab stays near the left. The events are then forwarded to an optional outside listener.
 * A click on a tab switches the pager, or reports a click on the tab that is already selected.
 */
package com.zalnodor.balance.view;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.balance.by.R;

import app.accounts.backup.AndroidUtils;

import compat.SdkVersions;

/**
 * Tab indicator for a {@link ViewPager} that follows the pager's scroll progress.
 * <p/>
 * Call {@link #setViewPager(androidx.viewpager.widget.ViewPager)} with the ViewPager this layout is used for.
 * Colors can be set via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)},
 * or via the {@link TabColorizer} interface.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    /**
     * The strip is the single child added in the constructor; every tab view lives inside it, and
     * child index equals page index.
     */
    private final TabIndicatorView tabStrip;
    /**
     * Pixel gap kept to the left of the selected tab when scrolling; it is 24dp, for example 48 px
     * at density 2.
     */
    private final int scrollOffset;
    private int tabLayoutResId;
    private ViewPager viewPager;
    private int tabTitleResId = 0;
    /**
     * Outside listener that receives forwarded pager events, because the pager's own listener slot
     * holds InternalPageChangeListener.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private OnClickListener tabSelectedClickListener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        scrollOffset = (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new TabIndicatorView(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }

    /**
     * Sets a listener that receives the pager's page change events.
     *
     * @param listener Listener to set
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    /**
     * Sets a listener for clicks on the already selected tab.
     *
     * @param listener
     */
    public void setOnSelectedClickListener(OnClickListener listener) {
        this.tabSelectedClickListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Needs viewPager and its adapter to be set. For each page, it inflates the custom tab layout
     * when an id is set, otherwise it creates a default TextView. The title view is the layout's
     * title child, or the tab itself when the tab is a TextView. All tabs share one
     * TabClickListener, and only the pager's current page starts selected.
     */
    private void populateTabStrip() {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        boolean isOldDesign = !AndroidUtils.isNewDesign(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (tabLayoutResId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = tabView.findViewById(tabTitleResId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            if (isOldDesign) {
                tabView.setBackgroundResource(R.drawable.tab_selector);
            }
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
    }

    /**
     * Scrolls so that the tab's left edge plus positionOffset pixels lands at the left, minus
     * scrollOffset except for the first tab with no offset. For example, a tab at left 300 with
     * offset 50 and scrollOffset 48 gives scrollTo(302). Indices outside the strip do nothing.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Creates the view used for a tab when no custom tab layout is set.
     */
    protected TextView createDefaultTabView(Context context) {
        // In the new design, the tab gets a themed text appearance and an equal weighted width, so
        // the tabs share the row. Its text color comes from the balanceTabTextColor theme
        // attribute; if that resource is missing, the error is logged and the appearance color
        // stays. In the old design, the tab uses fixed 13sp bold text in a fixed color.
        boolean newDesign = AndroidUtils.isNewDesign(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        if (newDesign) {
            // setTextAppearance(int) exists only from API 23, so older devices use the variant
            // that takes a Context.
            if (SdkVersions.isAtLeastMarshmallow()) {
                textView.setTextAppearance(R.style.Text_TabLight);
            } else {
                textView.setTextAppearance(context, R.style.Text_TabLight);
            }
            textView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setTextColor(ContextCompat.getColor(context, R.color.tab_text_color));
        }

        TypedValue outValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        // Resolves the theme's selectableItemBackground so the tab shows the platform's press
        // feedback.
        theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        if (newDesign) {
            TypedValue textColor = new TypedValue();
            theme.resolveAttribute(R.attr.balanceTabTextColor, textColor, true);
            try {
                textView.setTextColor(ContextCompat.getColorStateList(context, textColor.resourceId));
            } catch (Resources.NotFoundException e) {
                Log.e("SlidingTabLayout", "createDefaultTabView: ", e);
            }
        }

        // Only the old design shows tab titles in capitals.
        textView.setAllCaps(!newDesign);

        // The padding is 16dp on both sides, 13dp on top and 12dp at the bottom, converted to
        // pixels; at density 2 that is 32, 26 and 24 px.
        int padding16dp = (int) (16 * getResources().getDisplayMetrics().density);
        int padding13dp = (int) (13 * getResources().getDisplayMetrics().density);
        int padding12dp = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding16dp, padding13dp, padding16dp, padding12dp);

        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restores the scroll position to the pager's current page once the view has a window.
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Sets the associated view pager. The tabs are rebuilt whenever the adapter's data changes.
     */
    public void setViewPager(ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            // This replaces any listener already set on the pager; callers get page events through
            // this class's setOnPageChangeListener instead.
            viewPager.setOnPageChangeListener(new InternalPageChangeListener());
            // The pager must already have an adapter here; on any data change, all tabs are
            // removed and rebuilt.
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    tabStrip.removeAllViews();
                    populateTabStrip();
                }
            });

            populateTabStrip();
        }
    }

    public interface TabColorizer {

        int getIndicatorColor(int position);

        int getDividerColor(int position);

    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The last scroll state the pager reported, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setScrollPosition(position, positionOffset);

            int xOffset = 0;
            View selectedTab = tabStrip.getChildAt(position);
            if (selectedTab != null) {
                xOffset = (int) (positionOffset * selectedTab.getWidth());
            }

            scrollToTab(position, xOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The indicator is moved here only when the pager is idle; during a scroll,
            // onPageScrolled already tracks it.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setScrollPosition(position, 0f);
                scrollToTab(position, 0);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The clicked tab is found by identity among the strip's children, and its index is
            // the page to select.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (viewPager.getCurrentItem() != i) {
                        viewPager.setCurrentItem(i);
                    } else if (tabSelectedClickListener != null) {
                        tabSelectedClickListener.onClick(v);
                    }
                    return;
                }
            }
        }
    }
}
