/*
 * Shows a pager's page titles as equal-width text tabs in a horizontally scrollable row and keeps
 * the highlighted tab in step with the pager. setViewPager must come before notifyDataSetChanged
 * or any tab tap, since both use the pager. It registers this view as a page listener so swipes
 * move the highlight, and taps set the pager's page directly. The selected index lives here, and
 * markSelected repaints every tab from it.
 */
package com.jalvidor.base.thirdpart.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;

/** A row of tabs, one per page of a ViewPager, showing the page titles; the current tab is marked. */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private final LinearLayout tabs;
    private ViewPager viewPager;
    private int selected;

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to this view's width, so the weights split the full width.
        setFillViewport(true);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's titles. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives equal tabs; for example, four tabs on 1080 px get 270 px
            // each.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // selected is kept across rebuilds; if it now lies past the last tab, no tab is
        // highlighted.
        markSelected();
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Set here as well as in onPageSelected, so the highlight updates even when no page-change
        // callback comes, as when the page is already current.
        selected = item;
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            tab.setTextColor(getResources().getColor(i == selected ? R.color.primary : R.color.text_second));
            // Resource 0 removes the background from unselected tabs.
            tab.setBackgroundResource(i == selected ? R.drawable.tab_selected : 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selected = position;
        markSelected();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
