package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;

import java.util.List;

/**
 * A screen of tabbed pages. After the intent and saved state are read (BaseActivity), the subclass
 * sets its layout (initContentView, with a ViewPager tab_pager and a TabPageIndicator
 * tab_indicator) and makes its pages (initPages); then the pages are put in the pager.
 */
public abstract class TabPageBaseActivity extends TitlebarActivity {

    protected ViewPager viewPager;
    protected TabFragmentAdapter tabAdapter;
    protected TabPageIndicator tabIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must exist before findViewById, and initPages must run
        // before getTabTitles and getFragments are read.
        initContentView();
        initPages();
        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), getTabTitles(), null, getFragments());
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setAdapter(tabAdapter);
        // The off-screen limit equals the page count, so every page is kept alive and swiping
        // never destroys a fragment's view.
        viewPager.setOffscreenPageLimit(tabAdapter.getCount());
        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        // The indicator is attached after the pager has its adapter, so the titles are there to
        // read.
        tabIndicator.setViewPager(viewPager);
    }

    protected abstract void initContentView();

    protected abstract void initPages();

    protected abstract String[] getTabTitles();

    protected abstract List<? extends Fragment> getFragments();
}
