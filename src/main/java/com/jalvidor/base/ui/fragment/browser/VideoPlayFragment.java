/*
 * Plays one course video or audio node inside the browser screen, recording watch progress and
 * showing breakpoint exercises. loadCurrentEvent resets per-node state and calls recordPlay, which
 * loads a downloaded exercise, starts local media directly or waits for onDecodeResult, and asks
 * for the plan node, whose answer arrives in onPracticeLoaded. Player and control-bar callbacks
 * feed currentTime and totalTime, which drive completion, saved resume positions and exercise
 * triggers. A one-second ticker counts played seconds, which uploadWatchRecord reports when
 * leaving a node or destroying the view. A registered listener fetches watermark settings and
 * sizes the watermark over the rendered video.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AudioCodecManager;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.common.locale.PreferenceHelper;
import com.jalvidor.base.common.locale.TimeFormatter;
import com.jalvidor.base.common.locale.WaterMarkUtil;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.db.ExerciseRecord;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.NodeUrlEn;
import com.jalvidor.base.ui.course.ui.CourseCallback;
import com.jalvidor.base.ui.course.ui.ElnVideoView;
import com.jalvidor.base.ui.course.ui.VideoViewControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.player.IRenderView;
import com.jalvidor.lib.ui.widget.player.IjkVideoView;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放页面
 *
 */
public class VideoPlayFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements
        VideoViewControlBarView.ControlBarCallback, CourseCallback {

    /**
     * Player view found in initViews; its callbacks come back through CourseCallback.
     */
    private ElnVideoView videoView = null;
    /**
     * Built once in onCreateControlBarView and reused across later calls; initViews needs it to
     * exist already.
     */
    private VideoViewControlBarView controlBar = null;
    /**
     * Last position from onPlayProgress, in the unit of totalTime; restored from preferences in
     * setupPlayer and saved back on stop or pause.
     */
    private int currentTime = 0;
    /**
     * Total reported with progress; zero until the first progress callback, which keeps
     * isCourseCompleted and needCheckRead false.
     */
    private int totalTime = 0;
    /**
     * Media length from onDurationChanged, in milliseconds, since normalizeSeconds divides it by
     * 1000.
     */
    private int duration;
    /**
     * True when the watermark tiles the whole view; only then is the watermark left unresized on
     * layout changes.
     */
    private boolean fullStyle;
    /**
     * Saved watch position, passed to the control bar alongside the resume position.
     */
    private int watchPosition = 0;
    /**
     * Set once a decode result with status 1 or 2 arrives; with playStarted it stops
     * onPracticeLoaded from setting up the player a second time.
     */
    private boolean decoded = false;
    private boolean playStarted = false;
    /**
     * Exercise data for the current node, or null until loaded from the download store or the
     * server.
     */
    private NodeUrlEn practice;
    private String accountCode;

    /**
     * The event loaded last, kept so its progress can still be saved or uploaded after the
     * delegate moves on to another event.
     */
    private BrowserEvent cachedEvent = null;
    private boolean courseFinished = false;         // 标记课程播完
    private boolean finishHandled = false;          // 标记是否处理过完成
    private boolean progressDragEnabled = true;
    private WaterMarkView waterMarkView;
    private TextView waterMarkText;
    /**
     * Seconds counted by the ticker since the current node was loaded.
     */
    private int sessionTime = 0;
    /**
     * Starts at the event's already-read time and grows with each tick, so it is the total watched
     * time in seconds.
     */
    private int watchedSeconds;
    /**
     * Already-read time as loaded; equal to the duration in seconds means the full length is
     * recorded and no upload is sent.
     */
    private int lastRecordedTime;
    private boolean waterMarkEnabled;
    /**
     * Posted on the UI handler; one pending instance at a time because startTicker removes it
     * first.
     */
    private ProgressTicker ticker = new ProgressTicker();

    /**
     * Registered in onCreateView and removed in onDestroy, so it gets watermark responses while
     * the fragment exists.
     */
    private WaterMarkListener waterMarkListener = new WaterMarkListener() {
        @Override
        public void respGetWaterMark(boolean success, ResponseWrapper<WaterMarkSetting> responseWrapper) {
            // The superclass handler still runs before the settings are checked.
            super.respGetWaterMark(success, responseWrapper);
            if (success) {
                WaterMarkSetting setting = responseWrapper.data;
                if (setting == null) return;
                // Audio-only events never show a watermark, whatever the server switch says.
                waterMarkEnabled = !mDelegate.getBrowserEvent().audio && setting.waterMarkSwitch;
                if (waterMarkEnabled) {
                    // A second request fetches the style; its answer comes back in
                    // respGetWaterMarkByType.
                    requestWaterMarkByType();
                } else {
                    waterMarkView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean success, ResponseWrapper<WaterMarkConfig> responseWrapper) {
            if (success) {
                WaterMarkConfig config = responseWrapper.data;
                if (config == null) return;
                // Only configurations of the video watermark type are applied; others are ignored
                // and leave the view as it is.
                if (WaterMarkConfig.WaterMarkType.VIDEO.getValue().equals(config.waterMarkType)) {
                    applyWaterMark(config);
                }
            }
        }
    };

    /**
     * Shows or hides the watermark from a configuration; both the earlier switch and the
     * configuration's own first switch must be on, otherwise the view is hidden.
     */
    private void applyWaterMark(WaterMarkConfig config) {
        if (waterMarkEnabled && config.firstSwitchStatus) {
            String text = WaterMarkUtil.getContentText(getActivity(), config.contentType);

            int fontSize = WaterMarkUtil.getFontSize(config.fontSize);

            // Full style tiles the text using the configured row and column counts; the other
            // style places one mark in a 9 by 9 grid.
            fullStyle = WaterMarkConfig.StyleMode.FULL.getValue().equals(config.styleModeType);
            if (fullStyle) {
                // Opacity is scaled by 255 and the slope is negated before being passed to the
                // view.
                waterMarkView.showWaterMark(text, config.row, config.column, 255 * config.opacity, fontSize, -config.slop, 0, 0);
            } else {
                // Grid column and row are both derived from the one position value through
                // WaterMarkUtil.
                int col = WaterMarkUtil.getPositionX(config.position);
                int row = WaterMarkUtil.getPositionY(config.position);
                waterMarkView.showWaterMark(text, 9, 9, 255 * config.opacity, fontSize, -config.slop, col, row);
            }
            waterMarkView.setVisibility(View.VISIBLE);
        } else {
            waterMarkView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_play, container, false);
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call returns the same bar, so callbacks are set only once.
        if (controlBar == null) {
            controlBar = new VideoViewControlBarView(mActivity);
            controlBar.setVideoControlBarCallback(this);       // 设置播放器回调
        }
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The listener must be added before initViews, which sends the first watermark request.
        registerWaterMarkListener();

        initViews(view);

        // Runs after initViews because loading the event can set up videoView and controlBar at
        // once.
        loadCurrentEvent();

        return view;
    }

    private void registerWaterMarkListener() {
        appRuntime.addObserver(waterMarkListener);
    }

    /**
     * Starts the current delegate event from fresh state; refreshView calls it again when the node
     * changes.
     */
    private void loadCurrentEvent() {
        practice = null;
        // 当前课程播完
        if (courseFinished && cachedEvent != null) {
            saveEventProgress(cachedEvent);
        }
        // Every per-node flag is reset so completion, decoding and playback are handled anew for
        // the next node.
        courseFinished = false;
        finishHandled = false;
        decoded = false;
        playStarted = false;
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        cachedEvent = currentEvent;
        // Both counters start from the server's already-read time; the ticker then adds to
        // watchedSeconds only.
        watchedSeconds = currentEvent.alreadyReadTime;
        lastRecordedTime = currentEvent.alreadyReadTime;
        sessionTime = 0;
        if (currentEvent != null) {
            setTitle(currentEvent.title);
            startRecord();
        }
    }

    /**
     * 开始记录活动
     */
    private void startRecord() {
        // Reads the delegate's event again, so onReload restarts whatever event is current.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        if (currentEvent != null) {
            recordPlay(currentEvent.planId, currentEvent.solutionId, currentEvent.courseId, currentEvent.resourceId, currentEvent.nodeType);
        }
    }

    /**
     * 应用习题的url
     */
    private void applyPracticeUrl() {
        // Points the event at the exercise node's URL and sets media state 1, so prepareMedia will
        // not treat it as local media.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        if (currentEvent != null && practice != null) {
            currentEvent.url = practice.node_url;
            currentEvent.mediaState = 1;
        }
    }

    /**
     * 准备播放
     */
    private boolean prepareMedia() {
        // Only media state 2 is handled. A .mp4 is decoded here and returns true so playback
        // starts at once; a .mp3 goes to the audio decoder and returns false, so recordPlay does
        // not set up the player for it.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        boolean readyToPlay = false;
        if (currentEvent != null && 2 == currentEvent.mediaState) {
            if (currentEvent.url.endsWith(".mp4")) {
                NDVDecode.decode(currentEvent.url);
                readyToPlay = true;
            } else if (currentEvent.url.endsWith(".mp3")) {
                ((AudioCodecManager) appRuntime.getManager(4)).decode(new File(currentEvent.url));
            }
        }
        return readyToPlay;
    }

    /**
     * 初始化播放器
     */
    private void setupPlayer() {
        // Loads the URL and either starts playback or, on first use, shows the usage mask instead
        // and leaves the player stopped.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        if (currentEvent != null) {
            videoView.setVideoURI(currentEvent.url);
            // 初次启动显示提示
            if (isFirstUse()) {
                mDelegate.setMaskBackground(R.drawable.video_usage_landscape, R.drawable.video_usage_portrait);
                setFirstUseFalse();
            } else {
                videoView.start();
                // The ticker runs only alongside playback started here or by resumeCourse and
                // onPlayBtnStateChanged.
                startTicker();
            }
            // Resume position and watch position are read from preferences under per-node keys; a
            // missing key gives 0, so playback then starts from the beginning.
            currentTime = VideoPlayFragment.loadTimeRecord(VideoPlayFragment.buildRecordKey(currentEvent.planId, currentEvent.solutionId, currentEvent.courseId, currentEvent.resourceId));
            watchPosition = VideoPlayFragment.loadTimeRecord(VideoPlayFragment.buildWatchTimeKey(currentEvent.planId, currentEvent.solutionId, currentEvent.courseId, currentEvent.resourceId));
            if (currentTime > 0) {
                videoView.setStartPosition(currentTime);
            }
            videoView.setAudioState(currentEvent.audio);
            // Dragging the progress bar is allowed once the node is read or when the event permits
            // it.
            progressDragEnabled = currentEvent.hasRead || currentEvent.allowDrag;
            videoView.setProgressDrag(progressDragEnabled);

            // The control bar is set up after the player so it shows the restored position.
            if (controlBar != null) {
                controlBar.setProgressDrag(this.progressDragEnabled);
                controlBar.setProgress(currentTime);
                controlBar.setHasWatchPosition(watchPosition);
            }
        }
    }

    /**
     * 解码结果回调
     */
    public void onDecodeResult(ResponseWrapper<File> responseWrapper) {
        // Status 1 or 2 starts the player; 3 only logs the file; 0 shows the file-not-found
        // message; any other status and a null wrapper do nothing.
        if (responseWrapper != null) {
            if (2 == responseWrapper.status
                    || 1 == responseWrapper.status) {
                decoded = true;
                setupPlayer();
            } else if (3 == responseWrapper.status) {
                if (responseWrapper.data != null) {
                    FLog.d("VideoPlayFragment", "decode fail：" + responseWrapper.data.getAbsolutePath());
                }
            } else if (0 == responseWrapper.status) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            }
        }
    }

    /**
     * 加密结果回调
     */
    public void onEncodeResult(ResponseWrapper<File> responseWrapper) {
        // Status 0 shows the file-not-found message; any other status only logs when a file is
        // attached.
        if (responseWrapper != null) {
            if (0 == responseWrapper.status) {
                ToastUtil.showToast(mActivity, R.string.file_not_exist);
            } else if (responseWrapper.data != null) {
                FLog.d("VideoPlayFragment", responseWrapper.data.getAbsolutePath() + " encode result：" + responseWrapper.status);
            }
        }
    }

    /**
     * Expects onCreateControlBarView to have built controlBar already, since its orientation is
     * set here.
     */
    private void initViews(View view) {
        videoView = view.findViewById(R.id.videoView);
        videoView.setVideoViewCallback(this);
        controlBar.setOrientation(mActivity.getResources().getConfiguration().orientation);
        waterMarkText = view.findViewById(R.id.tv_water_mark);
        waterMarkView = view.findViewById(R.id.water_mark);
        // Audio events hide the watermark from the start, before the server settings arrive.
        waterMarkView.setVisibility(mDelegate.getBrowserEvent().audio ? View.GONE : View.VISIBLE);
        // 初始化水印
        accountCode = LoginInfoEn.getInstance(getActivity()).account_code;
        waterMarkText.setText(accountCode);
        // Starts the watermark chain; the answer comes to waterMarkListener.
        requestWaterMark();
    }

    private void requestWaterMark() {
        ((TeachingManager) appRuntime.getManager(3)).getWaterMark();
    }

    private void requestWaterMarkByType() {
        ((TeachingManager) appRuntime.getManager(3)).getWaterMarkByType(WaterMarkConfig.WaterMarkType.VIDEO.getValue());
    }


    /**
     * 记录活动
     */
    private void recordPlay(String planId, String solutionId, String courseId, String nodeId, int resourceType) {
        // Loads any downloaded exercise first, then prepares media, then requests the plan node;
        // the request runs even when media is not ready.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        loadPractice(planId, solutionId, courseId, nodeId, resourceType);
        if (currentEvent != null) {
            if (prepareMedia()) {
                playStarted = true;
                setupPlayer();
            }
            ((TeachingManager) appRuntime.getManager(3))
                    .getPlanNode(Long.valueOf(planId), Long.valueOf(solutionId),
                            Long.valueOf(courseId), Long.valueOf(nodeId));
        }
    }


    /**
     * 加载练习
     */
    private void loadPractice(String planId, String solutionId, String courseId, String nodeId, int resourceType) {
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(planId, solutionId, courseId);
        if (downloadTask != null && downloadTask.getDownloadInfo().downloadState == DownloadState.FINISHED) {
            ExerciseRecord record = DownloadManager.getInstance().getExerciseDao().findRecord(planId, solutionId, courseId, nodeId, LoginInfoEn.getInstance(mActivity).user_id, resourceType);
            if (record != null && !TextUtils.isEmpty(record.jsonString)) {
                // The stored array is wrapped as practice_pages so it parses as a NodeUrlEn.
                JSONObject json = new JSONObject();
                try {
                    json.put("practice_pages", new JSONArray(record.jsonString));
                    practice = GsonUtil.fromJson(json.toString(), NodeUrlEn.class);
                    FLog.d("VideoPlayFragment", "break exercise:" + json.toString());
                    // A freshly loaded exercise is marked not playing, so its breakpoints can
                    // fire.
                    practice.setIsPlayExercise(false);
                } catch (JSONException e) {
                    // On a JSON error practice keeps its previous value.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Turns play and progress dragging on or off together; dragging stays off unless it was
     * already allowed.
     */
    private void setPlayControlsEnabled(boolean enabled) {
        controlBar.setPlayClickEnable(enabled);
        controlBar.setProgressDrag(progressDragEnabled && enabled);
    }


    /**
     * 加载练习回调
     */
    public void onPracticeLoaded(boolean success, ResponseWrapper<NodeUrlEn> responseWrapper) {
        // Answers for another node are dropped by comparing the nodeId extra with the current
        // resource id.
        BrowserEvent courseItem = mDelegate.getBrowserEvent();
        Bundle bundle = responseWrapper.extras;
        long nodeId = bundle.getLong("nodeId", 0);
        NodeUrlEn practiceEn = responseWrapper.data;
        if (courseItem != null && Long.valueOf(courseItem.resourceId) != nodeId) return;
        if (success) {
            // Nothing is applied once the activity is finishing or destroyed.
            if (!mActivity.isFinishing() && !mActivity.isDestroyed() && practiceEn != null && courseItem != null) {
                try {
                    practice = practiceEn;
                    // 获取到练习成功，重置掉播放练习的标志
                    practice.setIsPlayExercise(false);
                    // 保存练习的url
                    courseItem.url = practice.node_url;
                    // Server times replace the loaded counters, so uploads start from the server
                    // value.
                    watchedSeconds = practiceEn.already_read_time;
                    lastRecordedTime = practiceEn.already_read_time;
                    // Sets up playback from the exercise URL only if neither local decoding nor
                    // direct playback has started it.
                    if (!decoded && !playStarted) {
                        applyPracticeUrl();
                        setupPlayer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                Toast.makeText(mActivity, getString(R.string.get_exercise_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 教学引导时，不启动播放器
        if (!isFirstUse()) {
            videoView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-encodes the local media file and saves progress when the fragment stops.
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        if (controlBar != null && currentEvent != null) {
            // 加密文件
            if (!TextUtils.isEmpty(currentEvent.url) && 2 == currentEvent.mediaState) {
                if (currentEvent.url.endsWith(".mp4")) {
                    NDVDecode.encode(currentEvent.url);
                } else if (currentEvent.url.endsWith(".mp3")) {
                    ((AudioCodecManager) appRuntime.getManager(4)).encode(new File(currentEvent.url));
                }
            }

            // 保存播放进度
            if (!courseFinished) {
                // 更新时间
                VideoPlayFragment.saveTimeRecord(VideoPlayFragment.buildRecordKey(currentEvent.planId, currentEvent.solutionId,
                        currentEvent.courseId, currentEvent.resourceId), currentTime);
                VideoPlayFragment.saveTimeRecord(buildWatchTimeKey(currentEvent.planId, currentEvent.solutionId,
                        currentEvent.courseId, currentEvent.resourceId), controlBar.getHasWatchPosition());
            } else {
                saveEventProgress(currentEvent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoView.release();
        appRuntime.removeObserver(waterMarkListener);
    }


    /**
     * 播放课程结束
     *
     * @param finished 课程是否播完
     */
    @Override
    public void notifyCourseFinish(boolean finished) {
        // Clearing finishHandled lets onPlayProgress call finishCourse again on the next progress
        // past 80%.
        this.courseFinished = finished;
        this.finishHandled = false;
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        if (currentEvent != null && controlBar != null) {
            // Dragging now follows the read flag alone.
            controlBar.setProgressDrag(currentEvent.hasRead);
        }
    }

    @Override
    public void resumeCourse() {
        videoView.start();
        startTicker();
    }

    @Override
    public void refreshView() {
        // Uploads for the node just left, using cachedEvent, before loadCurrentEvent replaces it.
        uploadWatchRecord();

        videoView.reset();

        loadCurrentEvent();

        requestWaterMark();
    }

    @Override
    public void pauseCourse() {
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        // 更新时间
        if (currentEvent != null) {
            // The resume position is stored before pausing; the watch position is not saved here.
            VideoPlayFragment.saveTimeRecord(VideoPlayFragment.buildRecordKey(currentEvent.planId, currentEvent.solutionId,
                    currentEvent.courseId, currentEvent.resourceId), currentTime);
        }
        videoView.pause();
    }


    @Override
    public boolean hasRead() {
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();
        // Counts as read when the server says so or when more than 80% has played.
        return (currentEvent != null && currentEvent.hasRead) || isCourseCompleted();
    }

    @Override
    public boolean needCheckRead() {
        // Reading is checked only once a total length is known.
        return totalTime > 0;
    }

    @Override
    public int getMediaState() {
        return mDelegate.getBrowserEvent().mediaState;
    }

    @Override
    public void onProgressStart(String url, int videoType, int playType) {
        // Controls and the ticker stay off from load start until onPlayStarted re-enables
        // controls.
        setPlayControlsEnabled(false);

        stopTicker();
    }

    @Override
    public void onVideoEnded(String url) {
        finishCourse();
    }

    @Override
    public void onPlayProgress(String url, int currentPosition, int total) {
        // Repeated positions are ignored, so the checks below run once per new position.
        if (currentPosition == this.currentTime) {
            return;
        }
        this.currentTime = currentPosition;
        this.totalTime = total;
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();

        /**
         * 课程播完, finishHandled 保证只处理一次
         */
        if (isCourseCompleted() && currentEvent != null && !currentEvent.hasRead
                && !finishHandled) {
            FLog.d("VideoPlayFragment", "course finish current time:" + currentPosition);
            finishCourse();
        }

        isWatchedOverDuration();

        /*
           播放练习
          */
        checkBreakExercise(currentPosition);
    }

    /**
     * 课程播完
     */
    private void finishCourse() {
        // Set first so a progress callback during the delegate call cannot finish twice.
        finishHandled = true;
        mDelegate.onCourseNodeFinished();
        uploadWatchRecord();
    }

    @Override
    public void toggleFullScreen() {
        mDelegate.setFullScreen(needFullScreen(), true);
    }

    @Override
    public void onPlayStarted() {
        BrowserEvent currentEvent = mDelegate.getBrowserEvent();

        // 没有练习数据时重新加载
        if (practice == null) {
            if (currentEvent != null) {
                recordPlay(currentEvent.planId, currentEvent.solutionId, currentEvent.courseId, currentEvent.resourceId, currentEvent.nodeType);
            }
        }

        // Undoes the disabling done in onProgressStart.
        setPlayControlsEnabled(true);
    }

    @Override
    public void onStopPlayback() {
        videoView.stop();
        mDelegate.setFullScreen(false, false);
    }

    @Override
    public void onSeekTo(int value) {
        // Updates only the label and player preview while dragging; the seek itself happens in
        // onSeekRequest.
        controlBar.setCurrentTime(TimeFormatter.formatTime(value));
        videoView.onSeeking(value);
    }


    @Override
    public void onSeekRequest(int currentPosition) {
        // Commits the seek and leaves full screen.
        videoView.seekTo(currentPosition);
        mDelegate.setFullScreen(false, true);
    }

    @Override
    public void onVideoTapped() {
        videoView.togglePlay();
    }

    @Override
    public void onScreenChangeClick() {
        FLog.d("VideoPlayFragment", "screen change click,orientation:" + mActivity.getResources().getConfiguration().orientation);
        mDelegate.onScreenRotate();
    }

    @Override
    public void onBackClick() {
        mDelegate.onBackPressed();
    }

    @Override
    public void onWatchPositionChanged(int hasWatchPosition) {
        // videoView may still be null if the control bar calls back before initViews.
        if (videoView != null) {
            videoView.setHasWatchPosition(hasWatchPosition);
        }
    }

    @Override
    public void onProgressUpdate(int position) {
        // Moves both the time label and the bar to the player's position.
        controlBar.setCurrentTime(TimeFormatter.formatTime(position));
        controlBar.setProgress(position);
    }

    @Override
    public void onDurationChanged(long duration) {
        this.duration = (int) duration;
        // The max and the total label come from the same duration value.
        controlBar.setTotalTime(TimeFormatter.formatTime(duration));
        controlBar.setProgressMax(duration);
    }

    @Override
    public void onRenderSizeKnown(int videoWidth, int videoHeight) {
        // One-shot listener that removes itself on the first layout pass after the video size is
        // known.
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // A positioned watermark is sized to the rendered picture so its grid matches the
                // video, not the whole view; a full-style watermark keeps its size.
                if (!fullStyle) {
                    IRenderView renderView = ((IjkVideoView) videoView.findViewById(R.id.video_view)).getRenderView();
                    if (renderView != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                        params.height = renderView.getView().getMeasuredHeight();
                        params.width = renderView.getView().getMeasuredWidth();
                        waterMarkView.getParent().requestLayout();
                    }
                }
            }
        });
    }

    @Override
    public void onSecondaryProgress(int percent) {
        controlBar.setSecondaryProgress(percent);
    }

    @Override
    public void onPlayBtnStateChanged(ElnVideoView.PlayBtnState state) {
        controlBar.setPlayBtnState(state);
        // Seconds count only while the video plays: not paused, in the background or ended.
        if (state == ElnVideoView.PlayBtnState.PLAYING) {
            startTicker();
        } else {
            stopTicker();
        }
    }

    @Override
    public void onReload() {
        // Repeats the whole record sequence for the current event.
        startRecord();
    }

    /**
     * 用于判断课程是否完成的逻辑
     *
     * @return true 课程完成
     */
    private boolean isCourseCompleted() {
        // Integer percent must exceed 80. Example: 81000 of 100000 gives 81, true; 80900 gives 80,
        // false.
        return totalTime > 0 && currentTime * 100 / totalTime > 80;
    }

    /**
     * @return 已观看时长大于视频时长时，返回true
     */
    private boolean isWatchedOverDuration() {
        // Compares total watched seconds with the media length in whole seconds.
        int dura = normalizeSeconds(duration);
        return watchedSeconds > dura;
    }

    /**
     * 检查播放是否到了断点，到了断点需要播放练习
     */
    private void checkBreakExercise(int millis) {
        // While an exercise is playing no other breakpoint is checked.
        if (practice != null && practice.getIsPlayExercise()) {
            return;
        }
        // An empty URL means no breakpoint at this position or no exercise data.
        String exerciseUrl = practice == null ? "" : practice.getBreakPracticeUrl(millis);
        if (!TextUtils.isEmpty(exerciseUrl)) {
            // 设置正在播放练习
            practice.setIsPlayExercise(true);
            FLog.d("VideoPlayFragment", "get break exercise time:" + millis + " exercise:" + exerciseUrl);
            // The exercise is opened in full screen as a new event of type 11 carrying the
            // course's resource id, title and course id.
            mDelegate.setFullScreen(true, true);
            BrowserEvent currentCourseItem = mDelegate.getBrowserEvent();
            if (currentCourseItem != null) {
                BrowserEvent item = new BrowserEvent(11, currentCourseItem.resourceId,
                        currentCourseItem.title, exerciseUrl, currentCourseItem.courseId);
                mDelegate.openBrowserEvent(item);
            }
        }
    }


    /**
     * Stores one time value under a key and commits it at once.
     */
    public static void saveTimeRecord(String key, int time) {
        FLog.d("VideoPlayFragment", "save time key:" + key + " value:" + time);
        PreferenceHelper.getInstance().putInt(key, time).commit();
    }


    /**
     * Missing keys read as 0.
     */
    public static int loadTimeRecord(String key) {
        int time = PreferenceHelper.getInstance().getInt(key, 0);
        FLog.d("VideoPlayFragment", "load time key:" + key + " time:" + time);
        return time;
    }

    /**
     * Joins the stored nameAndtenant value and the four ids with bars; for ids 1, 2, 3, 4 the key
     * ends in |1|2|3|4.
     */
    public static String buildRecordKey(String planId, String solutionId, String courseId, String nodeId) {
        return PreferenceHelper.getInstance().getString("nameAndtenant")
                + "|" + planId + "|" + solutionId + "|" + courseId + "|" + nodeId;
    }

    /**
     * Same key as buildRecordKey with watchTime appended without a separator, ending in
     * |1|2|3|4watchTime for the same ids.
     */
    public static String buildWatchTimeKey(String planId, String solutionId, String courseId, String nodeId) {
        return PreferenceHelper.getInstance().getString("nameAndtenant")
                + "|" + planId + "|" + solutionId + "|" + courseId + "|" + nodeId + "watchTime";
    }

    /**
     * Saves a finished node's progress: past 80% the resume position becomes 0 so the next play
     * starts over, and the watch position is always cleared. Example: total 100000, current 90000
     * stores 0; current 50000 stores 50000.
     */
    private void saveEventProgress(BrowserEvent event) {
        int value = currentTime;
        if (currentTime > totalTime * 0.8) {
            value = 0;
        }
        // 保存播放进度
        VideoPlayFragment.saveTimeRecord(VideoPlayFragment.buildRecordKey(event.planId, event.solutionId,
                event.courseId, event.resourceId), value);
        saveTimeRecord(buildWatchTimeKey(event.planId, event.solutionId,
                event.courseId, event.resourceId), 0);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The bar is reoriented at once; the watermark waits for layout.
        controlBar.setOrientation(newConfig.orientation);
        videoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    //noinspection deprecation
                    videoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    videoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                RelativeLayout.LayoutParams paramsText = (RelativeLayout.LayoutParams) waterMarkText.getLayoutParams();
                final IjkVideoView ijkView = videoView.findViewById(R.id.video_view);

                FLog.d("VideoPlayFragment", "orientation:" + newConfig.orientation);
                FLog.d("VideoPlayFragment", "VideoView height: " + videoView.getMeasuredHeight() + " width: " + videoView.getMeasuredWidth());
                FLog.d("VideoPlayFragment", "Video height: " + ijkView.getMeasuredHeight() + " width: " + ijkView.getMeasuredWidth());

                // A further 200 ms delay passes before the player's measured size is read for the
                // positioned watermark.
                waterMarkView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!fullStyle) {
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) waterMarkView.getLayoutParams();
                            params.height = ijkView.getMeasuredHeight();
                            params.width = ijkView.getMeasuredWidth();
                            waterMarkView.getParent().requestLayout();
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    protected String getFirstUseKey() {
        return "is_first_look_video_v1";
    }

    private void startTicker() {
        // Removing first keeps only one tick pending, so repeated starts do not count twice.
        stopTicker();
        ThreadPool.getUIHandler().postDelayed(ticker, 1000);
    }

    private void stopTicker() {
        ThreadPool.getUIHandler().removeCallbacks(ticker);
    }

    @Override
    public boolean onBackPressed() {
        FLog.d("VideoPlayFragment", "onBackPressed");
        // With a pending event an exercise is on screen: the video event is restored and the back
        // press is consumed.
        BrowserEvent currentCourseItem = mDelegate.getPendingEvent();
        if (currentCourseItem != null) {
            mDelegate.restoreFromEvent(currentCourseItem);
            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The playing flag is cleared only after one second, so breakpoints stay
                    // blocked while the video comes back.
                    practice.setIsPlayExercise(false);
                }
            }, 1000);
            return true;
        } else {
            // Otherwise the player handles back and the press is not consumed.
            videoView.onBackPressed();
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The ticker stops before the final upload so the counts no longer change.
        stopTicker();

        uploadWatchRecord();
    }

    /**
     * Sends watched and session seconds for cachedEvent; it skips when nothing was counted, when
     * watched is below session time, or when the recorded time already equals the duration.
     */
    private void uploadWatchRecord() {
        int dura = normalizeSeconds(duration);
        if (sessionTime <= 0 || watchedSeconds < sessionTime
                || lastRecordedTime == dura) {
            return;
        }
        BrowserEvent event = cachedEvent;
        String planId = event.planId;
        String solutionId = event.solutionId;
        String courseId = event.courseId;
        String nodeId = event.resourceId;
        if (planId == null || solutionId == null || courseId == null || nodeId == null) {
            return;
        }
        ((TeachingManager) appRuntime.getManager(3))
                .putReadTime(Long.valueOf(planId), Long.valueOf(solutionId),
                        Long.valueOf(courseId), Long.valueOf(nodeId),
                        Math.min(watchedSeconds, dura), sessionTime, dura);
    }

    /**
     * Turns milliseconds into whole seconds; splitting into hours, minutes and seconds and adding
     * them back gives the same value. Example: 125400 gives 125, which is 0 hours, 2 minutes and 5
     * seconds.
     */
    private int normalizeSeconds(int dura) {
        dura /= 1000;
        return dura / 3600 * 3600 + dura % 3600 / 60 * 60 + dura % 60;
    }

    /**
     * Adds one second to both counters per run and reposts itself, until stopTicker removes it.
     */
    private class ProgressTicker implements Runnable {

        @Override
        public void run() {
            sessionTime++;
            watchedSeconds++;
            startTicker();
        }
    }

}
