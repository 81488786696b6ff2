/*
 * Builds one ImageView tab per adapter page inside an inner LinearLayout strip, and wraps the
 * strip in a horizontal scroll view. Selection flows both ways: a tab click sets the pager's
 * current item, and the pager's page-change listener calls selectTab, which marks the matching tab
 * as selected and records its position for the strip to draw the underline. setDistributeEvenly
 * must be called before setViewPager, because layout params are chosen only while the tabs are
 * built. The colorizer can be set at any time and triggers a redraw.
 */
package com.brisatix.backupdrive.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisatix.backupdrive.adapter.ViewPagerAdapter;

/**
 * A row of tabs for a ViewPager, one per page, each showing the page's icon from
 * ViewPagerAdapter.getDrawableId. Tapping a tab selects its page; the current tab is selected and
 * underlined in the colour the TabColorizer gives for its position.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TAB_PADDING_DIPS = 12;
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    private final TabStrip tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to the scroll view's width, so weighted tabs share the
        // whole width instead of collapsing.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.tabColorizer = tabColorizer;
        tabStrip.invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the old tabs so that a second call rebuilds the row instead of appending to it.
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        populateTabStrip();
    }

    private void populateTabStrip() {
        int padding = dipsToPixels(TAB_PADDING_DIPS);
        // The tab count is read from the adapter at this moment, so pages added later get no tab
        // until setViewPager runs again.
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            ImageView tabView = new ImageView(getContext());
            // Icons are looked up by index, so ViewPagerAdapter.getDrawableId must accept every
            // position from 0 to count - 1.
            tabView.setImageResource(ViewPagerAdapter.getDrawableId(i));
            tabView.setPadding(padding, padding, padding, padding);

            // Copied to a final local so each listener keeps its own position rather than the loop
            // variable.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });

            // With distributeEvenly, width 0 and weight 1 give every tab an equal share of the
            // strip. Otherwise each tab is only as wide as its padded icon.
            LinearLayout.LayoutParams layoutParams = distributeEvenly
                    ? new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            tabStrip.addView(tabView, layoutParams);
        }
        // Marks the page that is already showing, since no page-change event fires for it.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
        // Stored for onDraw, which reads it on the redraw that invalidate requests.
        tabStrip.selectedPosition = position;
        tabStrip.invalidate();
    }

    private int dipsToPixels(int dips) {
        // The cast truncates toward zero: 3 dips at density 1.5 give 4 pixels, and at density 2.0
        // they give 6.
        return (int) (dips * getResources().getDisplayMetrics().density);
    }

    /**
     * The tabs' row, drawing the underline beneath the selected tab.
     */
    private class TabStrip extends LinearLayout {

        private final Paint indicatorPaint = new Paint();
        private TabColorizer tabColorizer;
        private int selectedPosition;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default; without this call the underline would never be
            // drawn.
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View selectedTab = getChildAt(selectedPosition);
            // If there are no tabs yet, or no colorizer has been set, no underline is drawn.
            if (selectedTab == null || tabColorizer == null) {
                return;
            }
            indicatorPaint.setColor(tabColorizer.getIndicatorColor(selectedPosition));
            // The underline spans from the selected tab's left edge to its right edge along the
            // strip's bottom, INDICATOR_HEIGHT_DIPS tall; at density 2 it covers the lowest 6
            // pixels.
            canvas.drawRect(selectedTab.getLeft(), getHeight() - dipsToPixels(INDICATOR_HEIGHT_DIPS),
                    selectedTab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
