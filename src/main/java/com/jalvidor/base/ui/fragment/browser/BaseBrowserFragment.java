package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.fragment.BaseFragment;

/**
 * A page of the course player showing one node: the node's title bar, its content and its control
 * bar, which hide in full screen. The host (BrowserHomeActivity) is the delegate.
 */
public abstract class BaseBrowserFragment<T extends BaseBrowserFragment.BrowserDelegate> extends BaseFragment<T> {

    /** What a node's page asks of the player. */
    public interface BrowserDelegate {
        /**
         * The node now open; most pages read their url and title from it.
         */
        BrowserEvent getBrowserEvent();

        /**
         * An event opened over the current node, as a break practice over its video.
         */
        BrowserEvent getPendingEvent();

        void openBrowserEvent(BrowserEvent event);

        void restoreFromEvent(BrowserEvent event);

        void onCourseNodeFinished();

        void setFullScreen(boolean full, boolean startTimer);

        void onScreenRotate();

        void setScreenLocked(boolean locked, Integer settingOrientation);

        void onTopMenuTap();

        void setMaskBackground(int landscapeRes, int portraitRes);

        void playNext();

        void playPrevious();

        void onBackPressed();
    }

    /** Seconds a node must be studied, and seconds studied so far. */
    protected int passTime;
    protected int realStudyTime;

    private View titleBar;
    private TextView titleView;
    private TextView recommendTimeView;
    private View controlBar;
    /**
     * Mirrors the last showFullScreen call; needFullScreen reads it.
     */
    private boolean fullScreen;

    /**
     * May return null; then nothing is added to the content area.
     */
    public abstract View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Null means the page has no control bar; showFullScreen then only hides the title bar.
     */
    protected abstract View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void resumeCourse();

    public abstract void pauseCourse();

    public abstract void refreshView();

    public abstract boolean hasRead();

    protected abstract String getFirstUseKey();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_browser_base, container, false);
        titleBar = root.findViewById(R.id.browser_title_bar);
        titleView = (TextView) root.findViewById(R.id.browser_title);
        recommendTimeView = (TextView) root.findViewById(R.id.browser_recommend_time);
        FrameLayout content = (FrameLayout) root.findViewById(R.id.browser_content);
        // By default the content fills the page under the title bar; returning false from
        // isActionBarCoverContent lays it out below the bar.
        if (!isActionBarCoverContent()) {
            ((RelativeLayout.LayoutParams) content.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.browser_title_bar);
        }
        // Called after the title views are found, so subclasses may call setTitle while building
        // their content.
        View contentView = onCreateContentView(inflater, content, savedInstanceState);
        if (contentView != null) {
            content.addView(contentView);
        }
        FrameLayout barContainer = (FrameLayout) root.findViewById(R.id.browser_control_bar);
        controlBar = onCreateControlBarView(inflater, barContainer, savedInstanceState);
        if (controlBar != null) {
            barContainer.addView(controlBar);
        }
        return root;
    }

    /**
     * Does nothing here; pages that react to the node finishing override it.
     */
    public void notifyCourseFinish(boolean success) {
    }

    public boolean needCheckRead() {
        return true;
    }

    /** Returns whether the back press was used here. */
    public boolean onBackPressed() {
        // False leaves the back press to the host.
        return false;
    }

    public boolean needHardwareAcceleration() {
        return false;
    }

    /** In full screen the title bar and the control bar are hidden. */
    public void showFullScreen(boolean full) {
        fullScreen = full;
        if (full) {
            hideTitleBar();
        } else {
            showTitleBar();
        }
        if (controlBar != null) {
            controlBar.setVisibility(full ? View.GONE : View.VISIBLE);
        }
    }

    /** Whether the content lies under the title bar (true) or below it. */
    public boolean isActionBarCoverContent() {
        return true;
    }

    /** Whether a tap should switch to full screen: true while the bars show. */
    protected boolean needFullScreen() {
        return !fullScreen;
    }

    protected void setTitle(String title) {
        // Null before onCreateView; a title set before then is dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The app has no share action; the node's flag is kept for it. */
    protected void setShareState(boolean shareable) {
    }

    protected void hideTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
    }

    protected void showTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    protected boolean isActive() {
        // A hidden fragment is still added, so both checks are needed.
        return isAdded() && !isHidden();
    }

    /** Shows (or hides) the time still to study, in seconds. */
    public void displayRecommendTime(boolean show, int seconds) {
        if (recommendTimeView == null) {
            return;
        }
        recommendTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // A negative remainder shows as 0: passTime 60 and realStudyTime 75 show 0, not -15.
            recommendTimeView.setText(getString(R.string.browser_recommend_time, Math.max(seconds, 0)));
        }
    }

    /** Brings the time still to study up to date while it shows. */
    public void updateRecommendTime() {
        // Only refreshes a label already showing; a hidden one stays hidden.
        if (recommendTimeView != null && recommendTimeView.getVisibility() == View.VISIBLE) {
            displayRecommendTime(true, passTime - realStudyTime);
        }
    }

    protected boolean isFirstUse() {
        // A missing key counts as first use; each page type names its own key.
        return PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean(getFirstUseKey(), true);
    }

    protected void setFirstUseFalse() {
        // apply writes to disk in the background, but isFirstUse reads false at once.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit().putBoolean(getFirstUseKey(), false).apply();
    }
}
