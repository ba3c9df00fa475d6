/*
 * Adds pull-down refresh and footer-driven load-more to a ListView. While the list is at its top,
 * a downward drag sets a header's height to the dragged distance divided by 1.8. Letting go at or
 * past 60dp starts a refresh through the listener; otherwise the header collapses and onLoadStop
 * fires. The footer starts a load when tapped or scrolled to the end. The loading and refreshing
 * flags block repeats until the caller calls onLoadComplete. updateFooter sets the footer's text
 * and visibility from pullLoadEnable, loading and noMoreData.
 */
package com.jalvidor.base.thirdpart.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * A ListView with pull to refresh (a header that grows as the list is pulled down from its top)
 * and load more (a footer, tapped or scrolled into view). The header sits at position 0, so the
 * adapter's rows start at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        /** A pull was let go before it reached the refresh height. */
        void onLoadStop();
    }

    /**
     * Divisor for finger travel: a 90 px drag opens the header 50 px.
     */
    private static final float PULL_RATIO = 1.8f;

    private final TextView headerText;
    private final TextView footer;
    /**
     * 60dp in pixels, e.g. 180 at density 3; the header height that triggers a refresh on release
     * and that is held while it runs.
     */
    private final int refreshHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable = true;
    /**
     * A refresh in progress keeps a load from starting; only onLoadComplete clears refreshing and
     * loading.
     */
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;
    private float lastY = -1;
    /**
     * The string last put on the footer; it starts at 0, so the first updateFooter always sets the
     * text.
     */
    private int footerTextRes;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with the list as parent only for its layout params; addHeaderView attaches it.
        View header = inflater.inflate(R.layout.xlistview_header, this, false);
        headerText = (TextView) header.findViewById(R.id.xlistview_header_text);
        // The header starts collapsed.
        setHeaderHeight(0);
        addHeaderView(header, null, false);
        footer = (TextView) inflater.inflate(R.layout.xlistview_footer, this, false);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        // No adapter is set yet, so hasRows is false and the footer starts hidden.
        updateFooter();
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        updateFooter();
    }

    public void setNoMoreData(boolean noMore) {
        noMoreData = noMore;
        updateFooter();
    }

    /** Ends a refresh or a load; noMore tells that the last page has come. */
    public void onLoadComplete(boolean noMore) {
        // Clearing both flags and collapsing the header ends whichever operation was running.
        // setPullLoadEnable(!noMore) then shows the no-more text if the last page has come, or the
        // load-more text otherwise.
        refreshing = false;
        loading = false;
        setHeaderHeight(0);
        noMoreData = noMore;
        setPullLoadEnable(!noMore);
    }

    private void updateFooter() {
        // The adapter wraps the header and footer views into its count, so subtracting them leaves
        // only real rows.
        boolean hasRows = getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount() + getFooterViewsCount();
        int textRes = pullLoadEnable ? (loading ? R.string.xlistview_loading : R.string.xlistview_load_more) : R.string.xlistview_no_more;
        // Set only on a change: onScroll calls this during layout.
        if (textRes != footerTextRes) {
            footerTextRes = textRes;
            footer.setText(textRes);
        }
        // Shown only with real rows and either loading enabled or the no-more notice to show; with
        // pullLoadEnable and noMoreData both false it is hidden.
        footer.setVisibility(hasRows && (pullLoadEnable || noMoreData) ? VISIBLE : GONE);
    }

    private void setHeaderHeight(int height) {
        // The text's own height: a list row of height 0 would be measured to fit its content.
        headerText.getLayoutParams().height = height;
        // The label depends on the height just set, so a pull past refreshHeight shows the release
        // prompt, and a refresh shows the refreshing text at any height.
        headerText.setText(refreshing ? R.string.xlistview_refreshing
                : height >= refreshHeight ? R.string.xlistview_release : R.string.xlistview_pull);
        headerText.requestLayout();
    }

    private void startLoadMore() {
        // Stops a second load while onScroll keeps firing at the end of the list.
        if (pullLoadEnable && !loading && !refreshing && listener != null) {
            loading = true;
            updateFooter();
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Measured from the down point, not step by step. Raw screen coordinates stay
                // steady while the growing header shifts the list.
                float pulled = (ev.getRawY() - lastY) / PULL_RATIO;
                // Only at the top and only downward; otherwise the event goes to normal scrolling.
                // Returning true skips the list's own scroll for this move.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && pulled > 0) {
                    setHeaderHeight((int) pulled);
                    return true;
                }
                break;
            default:
                // Any other action, UP and CANCEL included, ends the pull.
                int height = headerText.getLayoutParams().height;
                if (height > 0 && !refreshing) {
                    // With no listener, a full pull just collapses, and onLoadStop isn't called
                    // either.
                    if (height >= refreshHeight && listener != null) {
                        refreshing = true;
                        // Snaps the header to exactly the refresh height for as long as the
                        // refresh runs.
                        setHeaderHeight(refreshHeight);
                        listener.onRefresh();
                    } else {
                        setHeaderHeight(0);
                        if (listener != null) {
                            listener.onLoadStop();
                        }
                    }
                }
                lastY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recomputed on every scroll, so adapter changes show or hide the footer.
        updateFooter();
        // The footer came into view: load the next page.
        if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount && getChildCount() > 0) {
            // For example, with 12 items (10 rows plus header and footer), firstVisibleItem 5 and
            // visibleItemCount 7 reach 12 and start a load.
            startLoadMore();
        }
    }
}
