/*
 * Shows a course PDF in an ElnPdfView, restores and saves reading position per resource, counts
 * study time and draws a watermark and slanted account-name text over the page. onCreateView
 * registers the watermark listener, binds the views, loads the current BrowserEvent and starts a
 * one-second study timer. loadBrowserEvent either loads the event's URL or hands an existing local
 * file to the manager from getManager(4), and onStop re-encodes that file and writes the page
 * records. Study time accumulates in realStudyTime until it reaches passTime, then the node is
 * reported finished and the read time is sent through TeachingManager. Watermarks take two
 * requests: the general setting first, then, if its switch is on, the DOC-type config that
 * updateWaterMark applies.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.locale.WaterMarkUtil;
import com.jalvidor.base.common.locale.HashUtil;
import com.jalvidor.base.common.locale.PreferenceHelper;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.api.AudioCodecManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.ElnPdfView;
import com.jalvidor.base.ui.course.ui.PdfViewControlBarView;
import com.jalvidor.base.ui.course.ui.PdfViewCallback;
import com.jalvidor.base.view.LeanTextView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.base.BaseApplication;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

/**
 * Serves as the callback for both the control bar and the PDF view, so page moves, seeks and
 * download or file events all end up here and share the page, finish and event fields below.
 */
public class PdfFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements PdfViewControlBarView.PdfViewControlCallback, PdfViewCallback {
    private static final String TAG = "PdfFragment";

    private ElnPdfView pdfView = null;

    /**
     * currentPage is a zero-based index, while the control bar is given currentPage + 1. totalPage
     * is reset to 0 on each load and stays there until onPageMoved reports the real count.
     */
    private int totalPage = 0;
    private int currentPage = 0;
    private int hasReadPage = 0;

    private PdfViewControlBarView controlBarView = null;

    /**
     * Set only by notifyCourseFinish. When true, saving goes through saveProgress instead of
     * storing the raw display page.
     */
    private boolean courseFinished = false;
    /**
     * Keeps onPageMoved from finishing the node more than once while the reader stays on or
     * returns to the last page. It is cleared on every load and on notifyCourseFinish.
     */
    private boolean recommendPending = false;
    /**
     * The event taken by the last loadBrowserEvent. The timer, submitStudyRecord and refreshView's
     * resource comparison all read it, so it must be set before startStudyTimer runs.
     */
    private BrowserEvent lastEvent = null;

    private LeanTextView leanTextTop;
    private LeanTextView leanTextBottom;
    private LinearLayout baseLayout;

    /**
     * A Handler built with no arguments binds to the looper of the thread that creates the
     * fragment, and the study timer runnable runs there.
     */
    private Handler handler = new Handler();

    /**
     * The runnable reposts itself every second. It is set to null once passTime is reached, which
     * leaves resumeCourse nothing to repost.
     */
    private Runnable studyTimerTask;

    private boolean waterMarkOn;
    private WaterMarkView waterMarkView;

    /**
     * Registered in registerListener and removed in onDestroy. The first response decides whether
     * the second, type-specific request is made at all.
     */
    private WaterMarkListener waterMarkListener = new WaterMarkListener() {
        @Override
        public void respGetWaterMark(boolean isSuccess, ResponseWrapper<WaterMarkSetting> wrapper) {
            super.respGetWaterMark(isSuccess, wrapper);
            if (isSuccess) {
                WaterMarkSetting setting = wrapper.data;
                waterMarkOn = setting.waterMarkSwitch;
                if(waterMarkOn){
                    requestDocWaterMark();
                }

            }
        }

        @Override
        public void respGetWaterMarkByType(boolean isSuccess, ResponseWrapper<WaterMarkConfig> wrapper) {
            if (isSuccess) {
                WaterMarkConfig config = wrapper.data;
                // Only a config whose type matches DOC is applied. Other types and a null config
                // are ignored.
                if(config!=null && WaterMarkConfig.WaterMarkType.DOC.getValue().equals(config.waterMarkType)){
                    updateWaterMark(config);

                }
            }
        }
    };

    // seconds counted since the timer was last started
    private int studyTicks = 0;

    /**
     * Both switches must be on. The opacity is scaled by 255 and the slope is negated before they
     * reach showWaterMark. In full mode the config supplies rows and columns with a cell of 0,0.
     */
    private void updateWaterMark(WaterMarkConfig config) {
        /**以总开关为主*/
        if (waterMarkOn && config.firstSwitchStatus) {
            String text = WaterMarkUtil.getContentText(getActivity(), config.contentType);
            int fontSize = WaterMarkUtil.getFontSize(config.fontSize);
            if (WaterMarkConfig.StyleMode.FULL.getValue().equals(config.styleModeType)) {
                waterMarkView.showWaterMark(text, config.row, config.column, 255 * config.opacity, fontSize, -config.slop, 0, 0);
            } else {
                // Outside full mode a fixed 9 is used for both row and column, and the position
                // gives the column and row of the cell passed to showWaterMark.
                int gridSize = 9;

                int position = config.position;
                int column = WaterMarkUtil.getPositionX(position);
                int row = WaterMarkUtil.getPositionY(position);
                waterMarkView.showWaterMark(text, gridSize, gridSize, 255 * config.opacity, fontSize, -config.slop, column, row);
            }
            // The view is shown only after showWaterMark has run. Any other outcome hides it.
            waterMarkView.setVisibility(View.VISIBLE);

        } else {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Seeds the pass time and the already-read seconds from the event, so a resumed resource
        // continues its earlier total. The per-session tick count starts at zero.
        View contentView = inflater.inflate(R.layout.fragment_pdf, container, false);
        BrowserEvent event = mDelegate.getBrowserEvent();
        if(event!=null){
            passTime = event.passTime;
            realStudyTime = event.alreadyReadTime;
            studyTicks=0;
        }
        return contentView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The bar is created once and reused when the view is recreated, so the callback is
        // attached only once.
        if(null == controlBarView){
            controlBarView = new PdfViewControlBarView(mActivity);
            controlBarView.setPdfViewControlCallback(this);
        }
        return controlBarView;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The order matters: loadBrowserEvent needs pdfView from initViews, and startStudyTimer
        // needs the lastEvent set by loadBrowserEvent.
        registerListener();
        initViews(view);
        loadBrowserEvent();
        startStudyTimer();

        requestWaterMark();
        return view;
    }

    private void registerListener() {
        appRuntime.addObserver(waterMarkListener);
    }

    private void initViews(View view) {
        pdfView = (ElnPdfView)view.findViewById(R.id.pdf_view);
        pdfView.setPdfViewCallback(this);

        if (controlBarView != null) {
            controlBarView.setOrientation(mActivity.getResources().getConfiguration().orientation);
        }

        // The usage mask is shown only on the first visit, and the flag is cleared straight away.
        if (isFirstUse()) {
            mDelegate.setMaskBackground(R.drawable.pdf_usage_landscape, R.drawable.pdf_usage_portrait);
            setFirstUseFalse();
        }

        waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark);
        baseLayout = (LinearLayout)view.findViewById(R.id.ll_base);
        leanTextTop= (LeanTextView)view.findViewById(R.id.lean);
        leanTextBottom= (LeanTextView)view.findViewById(R.id.lean2);
        String name = LoginInfoEn.getInstance(getActivity()).account_code;
        leanTextTop.setName(name);
        leanTextBottom.setName(name);


        boolean showTopBottom = mDelegate.getBrowserEvent().showLeanText;
        if(!showTopBottom){
            leanTextTop.setVisibility(View.GONE);
            leanTextBottom.setVisibility(View.GONE);
        } else {
            // In portrait only the top text is shown. The repeat count, 5 in portrait and 3
            // otherwise, is set after layout, once the layout has been measured.
            final boolean vertical =  EnvironmentUtils.isVertical();
            leanTextTop.setVisibility(View.VISIBLE);
            leanTextBottom.setVisibility(vertical ? View.GONE : View.VISIBLE);
            // The listener removes itself on its first call, so the counts are set once per
            // registration. Below API 16 only the older removeGlobalOnLayoutListener name exists.
            baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else{
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }

                    leanTextTop.setCount(vertical? 5 : 3);
                    leanTextBottom.setCount(vertical? 5 : 3);



                }
            });

        }


    }

    private void requestWaterMark() {
        // The reply arrives asynchronously in waterMarkListener.respGetWaterMark.
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        teachingManager.getWaterMark();

    }
    private void requestDocWaterMark() {
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        teachingManager.getWaterMarkByType(WaterMarkConfig.WaterMarkType.DOC.getValue());
    }

    private void loadBrowserEvent() {
        // Before the fields move to the new event, a finished previous resource gets its progress
        // saved under the previous event's keys.
        if(courseFinished && lastEvent != null){
            saveProgress(lastEvent);
        }
        courseFinished = false;
        recommendPending =false;
        BrowserEvent event = mDelegate.getBrowserEvent();
        lastEvent = event;
        totalPage = 0;
        if (event != null) {
            // Both records default to 0, so a resource never opened starts on page 1 with no pages
            // read.
            currentPage = loadPageRecord(pageKey(event.resourceKey));
            hasReadPage = loadPageRecord(readPageKey(event.resourceKey));
            if (controlBarView != null) {
                controlBarView.setProgressDrag(event.hasRead);
                controlBarView.setCurrentPage(currentPage+1);
                controlBarView.setTotalPage(totalPage);
                controlBarView.setHasReadPage(hasReadPage);
            }
            setTitle(event.title);

            File file = event.localFile;
            // A download is needed when there is no local file or the recorded file no longer
            // exists. A downloaded file comes back through onFileReady.
            boolean needDownload = !(file != null && file.exists());
            if(needDownload) {
                pdfView.loadUrl(event.url);
            } else {
                AudioCodecManager manager = (AudioCodecManager) appRuntime.getManager(4);
                manager.decode(file);
            }
        }
    }


    private void setDisplayPage(int currentPage) {
        pdfView.setDisplayPage(currentPage);
    }

    /**
     * Stores a page value in preferences under a key built by pageKey or readPageKey.
     */
    public static void savePageRecord(String key, int page) {
        FLog.d(TAG, "save pdf page key:"+key+" value:"+page);
        PreferenceHelper.getInstance().putInt(key, page).commit();
    }

    public static int loadPageRecord(String key) {
        int page = PreferenceHelper.getInstance().getInt(key, 0);
        FLog.d(TAG, "load pdf page key:"+key+" value:"+page);
        return page;
    }

    /**
     * Both keys start with the stored "nameAndtenant" string. With prefix "a" and resource key
     * "r1", the keys are "ar1" and "ar1readPage".
     */
    public static String pageKey(String key) {
        return PreferenceHelper.getInstance().getString("nameAndtenant") + key;
    }
    public static String readPageKey(String key) {
        return PreferenceHelper.getInstance().getString("nameAndtenant") + key + "readPage";
    }

    /**
     * The key joins the logged-in user's id, the course id and the chapter node id with "|", e.g.
     * "5|7|9".
     */
    public static String buildCacheKey(Context context, long courseId, int chapterNodeId) {
        return LoginInfoEn.getInstance(context).user_id + "|" + courseId + "|" + chapterNodeId;
    }

    @Override
    public void resumeCourse() {
        // The runnable is removed first so it is never queued twice. studyTicks is kept, so a
        // pause and resume pair does not reset the session count.
        stopStudyTimer();
        // This reposts the runnable created by the last startStudyTimer without resetting
        // studyTicks, so counting continues from where the pause left it. A timer that reached
        // passTime has none left.
        if (studyTimerTask != null) {
            handler.postDelayed(studyTimerTask, 1000);
        }
    }

    @Override
    public void refreshView() {
        BrowserEvent event = mDelegate.getBrowserEvent();
        //先提交学习记录
        submitStudyRecord();
        //如果当前文件有变化，修改实际学习时间
        if (!lastEvent.resourceId.equals(event.resourceId)) {
            realStudyTime = event.alreadyReadTime;
        }
        loadBrowserEvent();
        startStudyTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not restart the timer when resumed.
        if(!isHidden()){
            resumeCourse();

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        stopStudyTimer();

    }

    @Override
    public boolean hasRead() {
        BrowserEvent event = mDelegate.getBrowserEvent();
        return event != null && event.hasRead;
    }

    @Override
    public String getCachePath(String suffix) {
        // The cache directory comes from the storage ".dat" path with ".dat" stripped and "cache"
        // added. For "/sdcard/x/.dat" this gives "/sdcard/x/cache/" followed by a hash of the
        // resourceKey and suffix. It returns "" when there is no event or no usable path.
        BrowserEvent event = mDelegate.getBrowserEvent();
        String path = "";
        if (event != null){
            String datPath = StorageUtil.getWritePathIgnoreError(BaseApplication.getInstance(), ".dat");
            if(TextUtils.isEmpty(datPath)){
                return "";
            }
            path = datPath.replace(".dat", "");
            if (path == null || "".equals(path.trim())) {
                return "";
            }
            path += "cache";
            (new File(path)).mkdirs();
            path += File.separator;
            path += HashUtil.hash(event.resourceKey + suffix);
        }
        return path;
    }

    @Override
    public void onDownloadError(int code) {
        String tip;
        // -2 and -3 get specific messages. Every other code falls back to the generic
        // download-failed text.
        if(code == -2){
            tip = getString(R.string.space_not_enough_retry);
        } else if(code == -3){
            tip = getString(R.string.no_internal_card);
        } else {
            tip = getString(R.string.downloaded_fail);
        }
        ToastUtil.showToast(mActivity, tip);
    }

    @Override
    public void onFileReady(String path) {
        BrowserEvent event = mDelegate.getBrowserEvent();
        if(event != null) {
            // The file is recorded on the event so later loads and onStop find it locally instead
            // of downloading it again.
            event.localFile = new File(path);
            NDVDecode.decode(event.localFile.getPath());
        }
    }

    @Override
    public void onPageMoved(int currentPage, int total) {
        FLog.d(TAG, "moveToPage:" + currentPage + " " + total);
        this.currentPage = currentPage;
        this.totalPage = total;

        // The last page is reached when the zero-based index plus one equals the total. With 10
        // pages, that is index 9.
        if ((this.currentPage+1)==this.totalPage) {
            BrowserEvent event = mDelegate.getBrowserEvent();
            // This finish-on-last-page path applies only to an unread event whose study config has
            // a pass time of 0. Timed resources finish through the study timer instead.
            if (event != null && !event.hasRead &&
                    !recommendPending && lastEvent != null && lastEvent.studyConfig != null &&
                    lastEvent.studyConfig.getPass_time() == 0) {
                recommendPending = true;
                mDelegate.onCourseNodeFinished();
                submitStudyRecord();
                displayRecommendTime(false, 0);

            }

        }
        if (controlBarView != null) {
            controlBarView.setTotalPage(total);
            controlBarView.setCurrentPage(currentPage+1);
        }
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public void applyScreenMode() {
        mDelegate.setFullScreen(needFullScreen(), true);
    }

    @Override
    public void lockFullScreen() {
        mDelegate.setFullScreen(true, true);
    }

    @Override
    public void showToastMessage(String msg) {
        ToastUtil.showToast(mActivity, msg);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(null != pdfView){
            pdfView.refreshLayout();
        }
        if (controlBarView != null) {
            controlBarView.setOrientation(newConfig.orientation);
        }


        boolean showTopBottom = mDelegate.getBrowserEvent().showLeanText;
        if(!showTopBottom){
            leanTextTop.setVisibility(View.GONE);
            leanTextBottom.setVisibility(View.GONE);
        } else {
            // Repeats the initViews logic, but takes the orientation from the new configuration
            // rather than from the environment.
            final boolean vertical =  newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
            leanTextTop.setVisibility(View.VISIBLE);
            leanTextBottom.setVisibility(vertical ? View.GONE : View.VISIBLE);
            this.baseLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                        baseLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }else{
                        baseLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    }

                    leanTextTop.setCount(vertical? 5 : 3);
                    leanTextBottom.setCount(vertical? 5 : 3);



                }
            });

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(pdfView != null){
            pdfView.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only when both views exist. The local file is re-encoded, then either the raw
        // positions or, once the course has finished, the reset progress is saved.
        if(pdfView != null && controlBarView!=null){
            BrowserEvent event = mDelegate.getBrowserEvent();
            if(event!=null){
                File file = event.localFile;
                boolean hasFile = file != null && file.exists();
                if (hasFile) {
                    AudioCodecManager manager = (AudioCodecManager) appRuntime.getManager(4);
                    manager.encode(file);
                }
                if(!courseFinished){
                    savePageRecord(pageKey(event.resourceKey), pdfView.getDisplayPage());
                    savePageRecord(readPageKey(event.resourceKey), controlBarView.getHasReadPage());
                }else{
                    saveProgress(event);
                }
            }
            pdfView.stop();
        }
    }

    private void saveProgress(BrowserEvent event) {
        // Being on the last page stores page 0, so the next open starts from the beginning. With
        // totalPage 10 and display page 9, the saved page is 0. The read-page record is set to 1.
        int displayPage = pdfView.getDisplayPage();
        displayPage = (displayPage == totalPage-1) ? 0 : pdfView.getDisplayPage();
        savePageRecord(pageKey(event.resourceKey), displayPage);
        savePageRecord(readPageKey(event.resourceKey), 1);
    }

    public void onDecodeResult(ResponseWrapper<File> rw) {
        if(rw==null) {
            return;
        }
        // Status 1 or 2 opens the decoded file, 3 only logs the failed path, and 0 shows a
        // missing-file toast. Any other status is ignored.
        if(2 == rw.status|| 1 == rw.status) {
            pdfView.openFile(rw.data);

        } else if(3 == rw.status) {
            //文件解码失败
            if(rw.data!=null) {
                String absolutePath = rw.data.getAbsolutePath();
                FLog.d(TAG,"decode fail："+absolutePath);
            }
        } else if(0 == rw.status) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        }
    }

    public void onEncodeResult(ResponseWrapper<File>  rw) {
        if(rw==null) {
            return;
        }

        // Only status 0 gives user feedback. Every other status is just logged with the file path.
        if(0 == rw.status) {
            ToastUtil.showToast(mActivity, R.string.file_not_exist);
        } else {
            File file = rw.data;
            if(file!=null) {
                String absolutePath = file.getAbsolutePath();
                FLog.d(TAG,absolutePath+" encode result："+rw.status);
            }
        }
    }

    @Override
    public void notifyCourseFinish(boolean success) {
        // Only a successful finish switches saving to saveProgress. recommendPending is cleared
        // either way.
        courseFinished = success;
        recommendPending = false;
        BrowserEvent event = mDelegate.getBrowserEvent();
        if (event != null && controlBarView != null) {
            controlBarView.setProgressDrag(event.hasRead);
        }
    }

    @Override
    public void hideControls() {
        mDelegate.setFullScreen(false, false);
    }

    @Override
    public void onSeekProgress(int progress) {
        // The seek value is used directly as the page index to display.
        setDisplayPage(progress);

        mDelegate.setFullScreen(false, true);
    }

    @Override
    public void onPrevious() {
        mDelegate.playPrevious();
    }

    @Override
    public void onNext() {
        mDelegate.playNext();
    }

    /**
     * 计时器代码块
     */
    private void startStudyTimer() {
        // The session restarts: ticks go to 0 and the pass time is re-read from the event. A timer
        // is created only when lastEvent has a study config. Each run adds one second to both
        // counters. With passTime 60 and realStudyTime 55, the sixth run finishes the node. If
        // passTime is 0 or less, the runnable neither counts nor reposts.
        stopStudyTimer();
        BrowserEvent event = mDelegate.getBrowserEvent();
        if (event != null) {
            studyTicks = 0;
            passTime = event.passTime;
        }
        if (lastEvent != null && lastEvent.studyConfig != null) {
            studyTimerTask = new Runnable() {
                @Override
                public void run() {
                    if (passTime > 0) {
                        if (realStudyTime >= passTime) {
                            mDelegate.onCourseNodeFinished();
                            submitStudyRecord();
                            displayRecommendTime(false, 0);
                            stopStudyTimer();
                            studyTimerTask = null;
                        } else {
                            ++studyTicks;
                            ++realStudyTime;

                            handler.postDelayed(studyTimerTask, 1000);
                        }
                    }
                }
            };
            handler.postDelayed(studyTimerTask, 1000);
        }
    }

    private void stopStudyTimer() {
        if(null != studyTimerTask){
            FLog.d(TAG, "onDestroyView");
            handler.removeCallbacks(studyTimerTask);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The PDF view is released and the listener added in registerListener is removed.
        if (pdfView != null) {
            pdfView.destroy();
        }

        appRuntime.removeObserver(waterMarkListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The timer must stop before submitting so no further tick changes the totals. A read or
        // finished resource has already had its record sent.
        stopStudyTimer();

        BrowserEvent event = mDelegate.getBrowserEvent();

        //未读完时提交学习记录
        if (!event.hasRead &&
            !courseFinished) {

            submitStudyRecord();

        }
    }

    @Override
    public boolean onBackPressed() {
       return super.onBackPressed();
    }

    private void submitStudyRecord(){
        // Submits only with a positive pass time and at least one tick in this session. The
        // reported time is capped at passTime, so 75 seconds with passTime 60 reports 60. Each id
        // must be a numeric string, because Long.valueOf throws NumberFormatException otherwise.
        if (passTime > 0 && studyTicks > 0 && realStudyTime >= studyTicks) {
            BrowserEvent lastEvent = this.lastEvent;
            String planId = lastEvent.planId;
            String solutionId = lastEvent.solutionId;
            String courseId = lastEvent.courseId;
            String resourceId = lastEvent.resourceId;
            if (planId != null && solutionId != null && courseId != null && resourceId != null) {
                TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
                teachingManager.putReadTime(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId), Long.valueOf(resourceId), Math.min(realStudyTime, passTime), studyTicks, passTime);
            }
        }
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_pdf_v1";
    }


}
