/*
 * Plays a course page in the base web view and pairs it with an H5ControlBarView whose seek bar
 * and "n' / m'" text show the counted study time against the required time, passTime. A tick
 * posted once per second on the UI handler adds one to realStudyTime and stayTime. When
 * realStudyTime reaches passTime, the tick tells the delegate the node is finished and reports the
 * time. Lifecycle calls (page finished, resume, pause, refresh, back, destroy) start or stop the
 * tick, and injected JavaScript plays or pauses the page's first audio element. reqPutReadTime
 * sends the time for the resource held in mLastBrowserEvent through TeachingManager.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.H5ControlBarView;
import com.jalvidor.lib.thread.ThreadPool;

/**
 * H5文件播放界面
 */
public class BrowserH5Fragment extends BaseBrowserWebFragment implements H5ControlBarView.ControlBarCallback {
    public static final String TAG = "BrowserH5Fragment";

    /**
     * Returned by getFirstUseKey, so the first-use check in scheduleStudyTick is kept under this
     * name.
     */
    private static final String KEY_FIRST_LOOK = "is_first_look_h5_v1"; //第一次打开页面
    private final static int VERSION = 1; //版本
    /**
     * Resource currently shown; refreshView compares its resourceId with the new event, and
     * reqPutReadTime reads its ids, so reporting must happen before this is replaced.
     */
    private BrowserEvent mLastBrowserEvent = null;
    private H5ControlBarView mControlBarView;

    private boolean isHasAudio; //网页是否含有音频

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fields are filled before calling super, so they already hold the event's required and
        // already-read time when the base view is built.
        BrowserEvent event = mDelegate.getBrowserEvent();
        mLastBrowserEvent = event;
        if (event != null) {
            setTitle(event.title);
            setShareState(event.shareState);
            passTime = event.passTime;
            realStudyTime = event.alreadyReadTime;
        }
        return super.onCreateContentView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean needHardwareAcceleration() {
        return true;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built once and reused; the bar starts with max passTime and progress at the event's
        // alreadyReadTime.
        if (mControlBarView == null) {
            mControlBarView = new H5ControlBarView(mActivity);
            mControlBarView.setSeekBarMax(passTime);
            int progress = mDelegate.getBrowserEvent().alreadyReadTime;
            setProgress(progress);
            mControlBarView.setControlBarCallback(this);
        }
        return mControlBarView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The name "appJs" matches window.appJs used by the scripts in resumeCourse and
        // pauseCourse.
        mWebView.addJavascriptInterface(new AppJsInterface(getActivity()), "appJs");
    }

    @Override
    public boolean needCheckRead() {
        return false;
    }

    @Override
    protected void initUrl() {
        //拿到的url直接拿去播放
        localUrl = mDelegate.getBrowserEvent().url == null ? "" : mDelegate.getBrowserEvent().url;
        hostUrl = AppConstants.HOST_URL;
    }

    @Override
    protected boolean isAddHeader() {
        return false;
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        // Only a visible, active fragment counts; cancelling before scheduling leaves at most one
        // pending tick.
        if (isHidden()) {
            return;
        }
        if (!this.isActive()) {
            return;
        }
        cancelStudyTick();
        scheduleStudyTick();
    }

    private void setProgress(int progress) {
        if (mControlBarView != null) {
            mControlBarView.setSeekBarProgress(progress);
            // Example: progress 30 and passTime 120 show "30' / 120'".
            mControlBarView.setText(progress + "\'" + " / " + passTime + "\'");
        }
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.getBrowserEvent();
        // The previous resource's time is reported first, since mLastBrowserEvent and stayTime are
        // replaced or reset below.
        reqPutReadTime();
        // Reloading the same resource keeps the counted time; only a different resourceId restarts
        // from the new event's alreadyReadTime.
        if (!mLastBrowserEvent.resourceId.equals(event.resourceId)) {
            //切换到其他课件时重置学习时间
            realStudyTime = event.alreadyReadTime;
        }
        mLastBrowserEvent = event;
        setTitle(event.title);
        setShareState(event.shareState);
        localUrl = event.url;
        passTime = event.passTime;
        mControlBarView.setSeekBarMax(passTime);
        // stayTime counts only ticks since this load; the stopped tick is started again from
        // onPageFinishedEvent.
        stayTime = 0;
        cancelStudyTick();
        if (hasRead()) {
            setProgress(passTime);
        }
        loadUrl(localUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            //展开时,不用重载网页,会重新计时的
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        // The try/catch in the script means a page without an audio element just skips playback.
        scheduleStudyTick();
        mWebView.loadUrl("javascript:try{audioEty = document.getElementsByTagName('audio')[0];" +
                " if(audioEty.paused) {try{window.appJs.log('to resume audio'); audioEty.play();}catch(err){}}" +
                " else {window.appJs.log('audio not paused');}}catch(err){}");
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        cancelStudyTick();
        mWebView.loadUrl("javascript:try{audioEty = document.getElementsByTagName('audio')[0];" +
                " if(!audioEty.paused) {try{window.appJs.log('to pause audio'); audioEty.pause();}catch(err){}}}catch(err){}");
    }

    @Override
    public boolean hasRead() {
        return mDelegate.getBrowserEvent().hasRead;
    }

    /**
     * 点击三行杠单独实现,本地处理
     */
    @Override
    public void onMenuClick() {
        mDelegate.onTopMenuTap();
    }

    /**
     * 点击全屏按钮
     */
    @Override
    public void onFullScreenClick() {
        mDelegate.onScreenRotate();
    }

    /**
     * 旋转屏幕
     *
     * @param newConfig 新的配置
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;
        if (mControlBarView != null) {
            mControlBarView.onOrientationChanged(orientation);
        }
    }

    @Override
    public void onRefreshClick() {
        mWebView.reload();
    }

    @Override
    public void onShowBar() {
        mDelegate.setFullScreen(needFullScreen(), true);
    }

    @Override
    public void showFullScreen(boolean show) {
        if (show) {
            hideTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(false);
            }
        } else {
            showTitleBar();
            if (mControlBarView != null) {
                mControlBarView.setBarVisible(true);
            }
        }
        // Passes the full-screen flag to the page function isShowDxHdkjBtn; executeJs swallows the
        // error if the page lacks it.
        executeJs("isShowDxHdkjBtn(" + show + ")");
    }

    /**
     * 执行网页js
     *
     * @param js
     */
    private void executeJs(final String js) {
        // Posting queues the load on the WebView's thread, and the try/catch wrapper keeps script
        // errors inside the page.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:try{" + js + "}catch(err){}");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a pending tick so it cannot run after the fragment is destroyed.
        ThreadPool.getUIHandler().removeCallbacks(studyTick);
    }

    /*************************记录同学观看时间*************************/

    /**
     * 每秒累计学习时间并刷新进度
     */
    private class StudyTimerRunnable implements Runnable {
        @Override
        public void run() {
            // The tick shows the count before checking it. Example: passTime 3 and realStudyTime 0
            // show 0, 1, 2 on three ticks, then the fourth shows 3' / 3' and finishes.
            if (mControlBarView != null) {
                setProgress(realStudyTime);
            }
            if (realStudyTime >= passTime) {
                cancelStudyTick();
                //观看完毕
                mDelegate.onCourseNodeFinished();
                reqPutReadTime();
                displayRecommendTime(false, 0);
            } else {
                stayTime++;
                realStudyTime++;
                scheduleStudyTick();
            }
        }
    }

    /**
     * One shared instance, so removeCallbacks in cancelStudyTick can find the pending post.
     */
    private StudyTimerRunnable studyTick = new StudyTimerRunnable();
    //停留的阅读时间
    private int stayTime = 0;

    private void scheduleStudyTick() {
        cancelStudyTick();
        // On first use the guide is shown and audio is paused. No tick is posted, so counting
        // starts on a later scheduleStudyTick.
        if (isFirstUse()) {
            setFirstUseFalse();
            pauseCourse();
            mDelegate.setMaskBackground(R.drawable.icon_guide_browser_h5_land, R.drawable.icon_guide_browser_h5_port);
        } else if (!hasRead()) {
            ThreadPool.getUIHandler().postDelayed(studyTick, 1000);
        } else {
            setProgress(passTime);
        }
    }

    private void cancelStudyTick() {
        ThreadPool.getUIHandler().removeCallbacks(studyTick);
    }

    @Override
    protected String getFirstUseKey() {
        return KEY_FIRST_LOOK;
    }

    @Override
    public boolean onBackPressed() {
        // Both paths go back, but only an unread resource reports its time first.
        cancelStudyTick();
        if (hasRead()) {
            return super.onBackPressed();
        } else {
            reqPutReadTime();
            return super.onBackPressed();
        }
    }

    /**
     * 上报阅读时间
     */
    private void reqPutReadTime() {
        // Sends nothing unless this session counted time, passTime is positive and realStudyTime
        // is at least stayTime. The read time is capped at passTime. Example: alreadyReadTime 50,
        // stayTime 20 gives realStudyTime 70; with passTime 60 it sends 60, 20, 60.
        if (!(stayTime > 0 && passTime > 0 && realStudyTime >= stayTime)) {
            return;
        }
        String planId = mLastBrowserEvent.planId;
        String solutionId = mLastBrowserEvent.solutionId;
        String courseId = mLastBrowserEvent.courseId;
        String resourceId = mLastBrowserEvent.resourceId;
        // Any missing id skips the report; the ids are parsed with Long.valueOf, which throws
        // NumberFormatException on non-numeric text.
        if (planId == null || solutionId == null || courseId == null || resourceId == null) {
            return;
        }
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        teachingManager.putReadTime(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId), Long.valueOf(resourceId), Math.min(realStudyTime, passTime), stayTime, passTime);
    }


    public class AppJsInterface {
        private Context context;

        public AppJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void hasAudio() {
            // Called by the page to mark that it contains audio.
            isHasAudio = true;
            Log.d("TAG", "this webview has audio");
        }

        @JavascriptInterface
        public void log(String msg) {
            if (msg != null) {
                Log.i("TAG", "from webview log: " + msg);
            }
        }
    }
}
