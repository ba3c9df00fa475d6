/*
 * Shows a survey page for the current BrowserEvent above a control bar that has a menu button and
 * a next button. makeUrl builds the page address from the survey URL for the resource, then the
 * plan, solution, course, chapter and node ids, then the app language; initUrl and refreshView
 * both call it. quit and result are marked for page JavaScript and post to the UI thread to go
 * back or finish the node. notifyCourseFinish then sets the read flag that hasRead returns. No
 * study time is counted, and full screen is always turned off.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.common.util.LanguageUtil;
import com.jalvidor.base.ui.activity.BrowserHomeActivity;
import com.jalvidor.base.ui.activity.Survey2WebActivity;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;

public class BrowserSurveyWebFragment extends BaseBrowserWebFragment {

    private static final String TAG = "BrowserSurveyWebFragment";

    /**
     * Cleared by refreshView for each new resource and set by notifyCourseFinish; hasRead returns
     * it.
     */
    private boolean mHasRead = false;
    /**
     * Positional arguments 1 to 5 take plan, solution, course, chapter and chapter node ids, in
     * the order passed by makeUrl.
     */
    private String URL_APPEND = "&plan_id=%1$s&solution_id=%2$s&course_id=%3$s&chap_id=%4$s&chap_node_id=%5$s";

    private View nextView;

    @Override
    public void refreshView() {
        // A new resource starts unread, and the next button is refreshed for it.
        mHasRead = false;
        BrowserEvent event = mDelegate.getBrowserEvent();
        setNextViewStatus();
        if (event != null) {
            setTitle(event.title);
        }
        // With a null event makeUrl leaves localUrl as it was, so the previous page is loaded
        // again.
        makeUrl(event);
        loadUrl(localUrl);
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void resumeCourse() {

    }

    @Override
    public void pauseCourse() {

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean hasRead() {
        return mHasRead;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateContentView(inflater, container, savedInstanceState);
        BrowserEvent event = mDelegate.getBrowserEvent();
        if (event != null) {
            setTitle(event.title);
        }
        // The bottom margin equals the control bar height so the bar does not cover the page; the
        // cast needs a RelativeLayout parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.control_bar_height);
        mWebView.setLayoutParams(params);
        return view;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.browser_control_bar_exam, container, false);
        View menu = view.findViewById(R.id.control_menu);
        menu.setOnClickListener(this);
        nextView = view.findViewById(R.id.control_next);
        nextView.setOnClickListener(this);
        // nextView is assigned just above, so this refresh can act; before this call
        // setNextViewStatus does nothing.
        setNextViewStatus();
        return view;
    }

    private void setNextViewStatus() {
        if (nextView != null && mActivity instanceof BrowserHomeActivity) {
            ((BrowserHomeActivity) mActivity).refreshNavigateStatus(nextView);
        }
    }

    @JavascriptInterface
    public void quit() {
        FLog.d(TAG, "BrowserSurveyWebFragment quit");
        // Bridge calls do not arrive on the UI thread, so activity work is posted to the UI
        // handler.
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mActivity.onBackPressed();
            }
        });
    }

    @JavascriptInterface
    public void result() {
        FLog.d(TAG, "BrowserSurveyWebFragment readCourseWare");
        ThreadPool.getUIHandler().post(new com.jalvidor.lib.thread.Runnable() {
            @Override
            public void run() {
                mDelegate.onCourseNodeFinished();
            }
        });
    }

    @Override
    public void initUrl() {
        BrowserEvent event = mDelegate.getBrowserEvent();
        makeUrl(event);
        hostUrl = AppConstants.HOST_URL;
    }

    private void makeUrl(BrowserEvent event){
        if (event != null){
            localUrl = Survey2WebActivity.getUrl(event.resourceId)
                    + String.format(URL_APPEND, event.planId, event.solutionId, event.courseId,
                     event.chapId, event.chapNodeId);
            // Example: solutionId 0 gives "solution_id=0", which becomes "solution_id=" with no
            // value.
            if (localUrl.contains("solution_id=0")) {
                localUrl = localUrl.replace("solution_id=0", "solution_id=");
            }
            localUrl = localUrl + "&language=" + LanguageUtil.getLanguage();
        }
    }

    @Override
    public void showFullScreen(boolean show) {
        // The requested state is ignored; full screen is always turned off.
        super.showFullScreen(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.control_menu:
                mDelegate.onTopMenuTap();
                break;
            case R.id.control_next:
                if (mActivity instanceof BrowserHomeActivity){
                    ((BrowserHomeActivity) mActivity).playNext();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void notifyCourseFinish(boolean isFinish) {
        // The next button is refreshed now that the node is finished.
        setNextViewStatus();
        this.mHasRead = true;
    }

    @Override
    public boolean isActionBarCoverContent() {
        return false;
    }
}
