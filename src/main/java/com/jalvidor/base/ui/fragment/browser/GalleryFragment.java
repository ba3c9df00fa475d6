/*
 * Shows a course resource's images one per page and times how long the learner studies them, then
 * reports that time to the teaching manager. showGallery rebuilds the pager with a new
 * GalleryPagerAdapter. When a page loads its image, loadImage sets pageReady and calls
 * restartTiming, and from then on scheduleStudyCheck and timerHandler run a one-second loop that
 * advances realStudyTime until it reaches passTime. Watermarks come from two requests: the first
 * reply turns watermarks on and asks for the document mark, and the second reply's config is
 * painted over the built pages. refreshView, onDestroyView and the finishing check send progress
 * through reportStudyProgress.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.common.locale.WaterMarkUtil;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.ui.GalleryControlBarView;
import com.jalvidor.base.view.WaterMarkView;
import com.jalvidor.base.view.ZoomLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.thread.ThreadPool;
import com.jalvidor.lib.ui.widget.ImageWebView;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;
import java.util.Iterator;

/**
 * Study time is kept in the inherited passTime and realStudyTime. timeCounter counts only the
 * ticks of the current timing run, and browserEvent is the resource those counts belong to until
 * initProgress or restartTiming replaces it.
 */
public class GalleryFragment extends BaseBrowserFragment<BaseBrowserFragment.BrowserDelegate> implements GalleryControlBarView.GalleryControlListener {

    private ViewPager pager;
    private GalleryPagerAdapter adapter;
    private GalleryControlBarView controlBar;

    /**
     * URI of the page the pager shows; it is kept across hide/show, rebuilds and recreation so
     * that the same image is reopened.
     */
    private Uri currentUri;

    // flag for page ready to show, this page ready means, the first image is showing.
    private boolean pageReady = false;

    /**
     * Set from the general watermark reply; while it is false, applyWaterMark hides the mark on
     * every page.
     */
    private boolean waterMarkEnabled;
    /**
     * Last watermark config received. The web view client resizes marks only when it is non-null,
     * and rotation reapplies it only when its type is DOC.
     */
    private WaterMarkConfig waterMarkConfig;
    private BrowserEvent browserEvent = null;

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays paused; onHiddenChanged rebuilds the gallery instead, and the
        // image loads of that rebuild restart timing.
        if (!isHidden()) {
            resumeCourse();
        }
    }

    @Override
    public void resumeCourse() {
        FLog.d("GalleryFragment.java", "resumeCourse");
        // Does nothing until an image load has set pageReady, so resuming before the first image
        // shows starts no timer.
        scheduleStudyCheck(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        pauseCourse();
    }

    @Override
    public void pauseCourse() {
        // Removing the queued tick ends the loop, because each tick schedules the next one.
        timerHandler.removeMessages(1);
    }

    @Override
    public boolean hasRead() {
        // Reads the flag from the delegate's current event, not from the browserEvent field.
        return mDelegate.getBrowserEvent().hasRead;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Shown again: rebuilding the pager reloads the images, and those loads restart
            // timing.
            showGallery(currentUri);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.fragment_gallery, container, false);
        pager = (MultiTouchViewPager) convertView.findViewById(R.id.gallery_dialog_view_pager);

        setTitle(mDelegate.getBrowserEvent().title);

        if (savedInstanceState != null) {
            // Restores the image shown before recreation; showGallery falls back to the first
            // image when this is null or not in the list.
            currentUri = savedInstanceState.getParcelable("Current_Uri");
        }
        showGallery(currentUri);
        return convertView;
    }

    @Override
    protected View onCreateControlBarView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The control bar is built once and reused when the view is recreated; initProgress runs
        // every time so the bar shows the current resource's limit and progress.
        if (controlBar == null) {
            controlBar = new GalleryControlBarView(mActivity);
            controlBar.setControlBarCallback(this);
        }
        initProgress();
        return controlBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);

        // 注册水印监听，自动请求水印
        registerListeners();

        return contentView;
    }

    private void registerListeners() {
        // The listener is removed in onDestroy; its replies drive the two-step watermark request
        // that starts here.
        appRuntime.addObserver(waterMarkListener);
        requestWaterMarks();
    }

    private void requestWaterMarks() {
        // 请求水印
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        teachingManager.getWaterMark();
    }

    private void requestDocWaterMark() {
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        teachingManager.getWaterMarkByType(WaterMarkConfig.WaterMarkType.DOC.getValue());
    }

    private void initProgress() {
        BrowserEvent browserEvent = mDelegate.getBrowserEvent();
        if (browserEvent != null) {
            // With a null event, the previous passTime and realStudyTime are kept and only the
            // counter and bar are reset.
            passTime = browserEvent.passTime;
            realStudyTime = browserEvent.alreadyReadTime;
            this.browserEvent = browserEvent;
        }
        // timeCounter restarts at zero for each resource, while realStudyTime continues from the
        // stored read time.
        timeCounter = 0;
        controlBar.setSeekBarMax(passTime);
        showProgress(realStudyTime);
    }

    @Override
    public void onPreviousClick() {
        mDelegate.playPrevious();
    }

    @Override
    public void onNextClick() {
        mDelegate.playNext();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        controlBar.onOrientationChanged(newConfig.orientation);

        // Because getItemPosition returns POSITION_NONE, this makes the pager discard and rebuild
        // its pages, which reload their images; the document mark is then painted on the pager's
        // pages again.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            // 屏幕旋转, 重铺文档水印
            if (waterMarkConfig != null && WaterMarkConfig.WaterMarkType.DOC.getValue().equals(waterMarkConfig.waterMarkType)) {
                adapter.applyWaterMark(waterMarkConfig);
            }
        }
    }

    private int timeCounter = 0;
    /**
     * One tick per second: it shows the current realStudyTime, adds one to both counters and asks
     * scheduleStudyCheck whether to continue. Example: with passTime 30 and realStudyTime 28, the
     * tick shows 28 and moves to 29, which is below 30, so another tick is queued; the next tick
     * moves to 30 and the check finishes the node.
     */
    Handler timerHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                showProgress(realStudyTime);

                timeCounter ++;
                realStudyTime ++;
                FLog.d("GalleryFragment.java", "time counter:" + timeCounter);
                scheduleStudyCheck(1000);
            }
            return true;
        }
    });

    private void showProgress(int progress) {
        // Clamps the display to the pass limit: with passTime 30, a progress of 45 shows as 30' /
        // 30' and fills the bar.
        if (progress > passTime) {
            progress = passTime;
        }
        controlBar.setSeekBarProgress(progress);
        controlBar.setText(progress + "' / " + passTime + "'");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currentUri in step with page changes, so later rebuilds and saved state reopen
            // the page selected last.
            updateCurrentUri();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    public void showGallery(Uri uri) {
        try {
            // Linear search for uri in the list. index stops at the match, or is reset to 0 when
            // uri is null or absent. Example: with uris [a, b, c], uri b gives index 1 and uri d
            // gives 0.
            int index = 0;
            Iterator<Uri> it = mDelegate.getBrowserEvent().uris.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // not found, show the first image
                    index = 0;
                    break;
                }
                Uri item = it.next();
                if (uri != null && uri.equals(item)) {
                    break;
                }
                index++;
            }

            // A new adapter means every page is built again, which reloads the images and so calls
            // loadImage and restarts timing again.
            adapter = new GalleryPagerAdapter(mActivity);
            pager.setOnPageChangeListener(pageChangeListener);
            pager.setAdapter(adapter);
            // Keeps one page built on each side of the current one; those neighbours load their
            // images too.
            pager.setOffscreenPageLimit(1);
            pager.setEnabled(false);

            adapter.notifyDataSetChanged();
            pager.setCurrentItem(index > 0 ? index : 0);
            updateCurrentUri();
            setTitle(mDelegate.getBrowserEvent().title);
        } catch (Exception e) {
            FLog.e("GalleryFragment.java", e, ">>>>>>>>>> showGallery() <<<<<<<<<<");
        }
    }

    private void updateCurrentUri() {
        int currentItem = pager.getCurrentItem();
        // Throws if the list is empty; callers in showGallery are inside its catch.
        currentUri = mDelegate.getBrowserEvent().uris.get(currentItem);
    }

    /**
     * Builds one page per URI. The field views are overwritten by each instantiateItem, so they
     * point to the most recently built page; code that runs later looks up its own page's views.
     */
    private class GalleryPagerAdapter extends PagerAdapter {

        // Activity used to inflate the pages
        private Activity activity;

        // views of the most recently instantiated page
        private ImageWebView webView;
        private FrameLayout imageContainer;
        private WaterMarkView waterMarkView;
        private ZoomLayout zoomLayout;

        /**
         * 图片的宽高
         */
        private int imageWidth, imageHeight;

        GalleryPagerAdapter(Activity activity) {
            this.activity = activity;
        }

        /**
         * Installed on each page's web view; only onPageFinished adds behaviour, and the other
         * overrides defer to WebViewClient.
         */
        class GalleryPageWebViewClient extends WebViewClient {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);

                // Waits 100 ms for the web view to be measured, then sizes this page's watermark (beside
                // the zoom layout holding the web view) to cover the rendered image.
                final View waterMarkView = ((View) view.getParent().getParent()).findViewById(R.id.water_mark_img);
                waterMarkView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (waterMarkConfig != null) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) waterMarkView.getLayoutParams();
                            params.height = view.getMeasuredHeight();
                            params.width = view.getMeasuredWidth();
                            waterMarkView.getParent().requestLayout();
                        }
                        // The mark is shown whether or not a config has arrived; only
                        // applyWaterMark hides it again.
                        waterMarkView.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        }

        @Override
        public int getCount() {
            // Returns the size of the delegate's current URI list, or 0 when the delegate, event
            // or list is missing, so an adapter built too early shows no pages.
            if (mDelegate != null) {
                BrowserEvent event = mDelegate.getBrowserEvent();
                if (event != null && event.uris != null) {
                    return event.uris.size();
                }
            }

            return 0;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }



        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged destroy and rebuild all
            // built pages; the rotation path relies on this.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A tap on the page toggles full screen; the image area handles its own single tap
            // through loadImage.
            final View view = LayoutInflater.from(activity).inflate(R.layout.item_gallery_image, container, false);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelegate.setFullScreen(needFullScreen(), true);
                }
            });
            final View emptyPhoto = view.findViewById(R.id.iv_empty_photo);
            emptyPhoto.setVisibility(View.GONE);
            final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

            // Overwrites the adapter's fields with this page's views; later callbacks for this
            // page look up their views from view instead.
            webView = (ImageWebView) view.findViewById(R.id.photo_view);
            zoomLayout = (ZoomLayout) view.findViewById(R.id.zoomLayout);
            waterMarkView = (WaterMarkView) view.findViewById(R.id.water_mark_img);
            imageContainer = (FrameLayout) view.findViewById(R.id.fl_image);
            webView.setWebViewClient(new GalleryPageWebViewClient());

            // 获得图片
            final Uri uri = mDelegate.getBrowserEvent().uris.get(position);
            String scheme = uri.getScheme();
            FLog.d("GalleryFragment.java", scheme);
            // Local files load immediately in this call; any other scheme is first prefetched into
            // Fresco's disk cache and then read back from there as a file.
            if ("file".equals(scheme)) {
                FLog.d("GalleryFragment.java", uri.getPath());
                progressBar.setVisibility(View.GONE);
                loadImage(webView, uri.getPath());
            } else {
                final ImagePipeline imagePipeline = Fresco.getImagePipeline();
                final ImageRequest imageRequest = ImageRequest.fromUri(uri);
                // Callbacks arrive on the thread-pool executor passed below, so every view change
                // is posted to the UI handler.
                final DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequest, null);
                dataSource.subscribe(new BaseDataSubscriber<Void>() {
                    @Override
                    protected void onNewResultImpl(DataSource<Void> dataSource) {
                        if (dataSource.isFinished()) {
                            // After 500 ms on the UI thread, the file is looked up in the main
                            // disk cache by the URI's string form; it is found only if the
                            // prefetch was stored under that same key.
                            ThreadPool.getUIHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final ImagePipelineFactory imagePipelineFactory = Fresco.getImagePipelineFactory();
                                    final FileCache fileCache = imagePipelineFactory.getMainFileCache();
                                    final SimpleCacheKey simpleCacheKey = new SimpleCacheKey(uri.toString());
                                    final FileBinaryResource fileBinaryResource = (FileBinaryResource) fileCache.getResource(simpleCacheKey);

                                    File file;
                                    if (fileBinaryResource != null && (file = fileBinaryResource.getFile()) != null) {
                                        FLog.d("GalleryFragment.java", file.getAbsolutePath());
                                        progressBar.setVisibility(View.GONE);
                                        // this page's web view: the field may hold a later page's by now
                                        loadImage((ImageWebView) view.findViewById(R.id.photo_view), file.getAbsolutePath());

                                        // Reads only the image size from the file header without
                                        // decoding pixels, and leaves the sizes in the adapter
                                        // fields.
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inJustDecodeBounds = true;
                                        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                        imageWidth = options.outWidth;
                                        imageHeight = options.outHeight;
                                    } else {
                                        // Not found in the cache: the empty placeholder appears
                                        // instead of the image.
                                        makeVisibleDelayed(emptyPhoto);
                                    }
                                }
                            }, 500);
                        } else {
                            // A result that has not finished is handled like a failure and shows
                            // the placeholder.
                            makeVisibleDelayed(emptyPhoto);
                        }
                    }

                    @Override
                    protected void onFailureImpl(DataSource<Void> dataSource) {
                        makeVisibleDelayed(emptyPhoto);
                    }
                }, ThreadPool.getThreadsExecutor());
            }

            // Added full size to the pager before it is returned; destroyItem removes the same
            // view.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        /**
         * Shows the image at a file path and starts study timing. The web view's parent must be a
         * ZoomLayout, which takes the single-tap full-screen toggle. Every page that loads,
         * offscreen neighbours included, sets pageReady and calls restartTiming, which sets
         * timeCounter back to zero.
         */
        private void loadImage(ImageWebView imageWebView, final String imageUri) {
            ((ZoomLayout) imageWebView.getParent()).setImageViewInterface(new ImageWebView.ImageWebViewInterface() {
                @Override
                public void onSingleTap() {
                    mDelegate.setFullScreen(needFullScreen(), true);
                }
            });

            imageWebView.showImage(imageUri, false);
            imageWebView.setVisibility(View.VISIBLE);

            // mark the page is ready to show the time counter
            pageReady  = true;
            restartTiming();
        }

        private void makeVisibleDelayed(final View emptyPhoto) {
            // Posting moves the change onto the UI thread, because the subscriber callbacks run on
            // a worker thread.
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    emptyPhoto.setVisibility(View.VISIBLE);
                }
            });
        }

        // 应用水印
        private void applyWaterMark(WaterMarkConfig config) {
            // Every built page gets the mark: the visible one and its offscreen neighbours.
            for (int i = 0; i < pager.getChildCount(); i++) {
                WaterMarkView waterMarkView = (WaterMarkView) pager.getChildAt(i).findViewById(R.id.water_mark_img);
                // A mark is drawn only when the general switch and the config's firstSwitchStatus
                // are both on; otherwise that page's mark is hidden.
                if (waterMarkEnabled && config.firstSwitchStatus) {
                    String text = WaterMarkUtil.getContentText(getActivity(), config.contentType);
                    int fontSize = WaterMarkUtil.getFontSize(config.fontSize);
                    // FULL mode tiles the text over config.row by config.column cells; other modes
                    // use a fixed 9 by 9 grid at the cell given by config.position. Opacity is
                    // scaled by 255, so an opacity of 1 gives 255, and the slop is passed negated.
                    if (WaterMarkConfig.StyleMode.FULL.getValue().equals(config.styleModeType)) {
                        waterMarkView.showWaterMark(text, config.row, config.column,
                                255 * config.opacity, fontSize, -config.slop, 0, 0);
                    } else {
                        int posX = WaterMarkUtil.getPositionX(config.position);
                        int posY = WaterMarkUtil.getPositionY(config.position);
                        waterMarkView.showWaterMark(text, 9, 9,
                                255 * config.opacity, fontSize, -config.slop, posX, posY);
                    }
                } else {
                    waterMarkView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Handles the two watermark replies: the general setting decides whether watermarks are on
     * and, when they are, requests the document config, which is then painted.
     */
    private WaterMarkListener waterMarkListener = new WaterMarkListener() {
        @Override
        public void respGetWaterMark(boolean success, ResponseWrapper<WaterMarkSetting> respWrapper) {
            super.respGetWaterMark(success, respWrapper);
            if (success) {
                WaterMarkSetting setting = respWrapper.data;
                // A successful reply without data leaves waterMarkEnabled unchanged and requests
                // nothing more.
                if (setting == null) {
                    return;
                }

                waterMarkEnabled = setting.waterMarkSwitch;
                if (waterMarkEnabled) {
                    // 请求文档水印
                    requestDocWaterMark();
                }
            }
        }

        @Override
        public void respGetWaterMarkByType(boolean success, ResponseWrapper<WaterMarkConfig> respWrapper) {
            if (success) {
                // Stored even when it is not of DOC type, so the web view client still sizes marks
                // against it; only DOC configs are painted.
                waterMarkConfig = respWrapper.data;
                if (waterMarkConfig != null) {
                    if (WaterMarkConfig.WaterMarkType.DOC.getValue().equals(waterMarkConfig.waterMarkType)) {
                        // 显示水印
                        adapter.applyWaterMark(waterMarkConfig);
                    }
                }
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateContentView, which reopens this image after recreation.
        outState.putParcelable("Current_Uri", currentUri);
    }

    @Override
    public void refreshView() {
        // The delegate's event now describes the next resource, while the browserEvent field still
        // holds the one just studied.
        BrowserEvent nextResource = mDelegate.getBrowserEvent();

        // 上报当前资源的学习记录
        reportStudyProgress();

        // If current resource is different from the next resource, set the realStudyTime to the real time of the next resource.
        if (!browserEvent.resourceId.equals(nextResource.resourceId)) {
            realStudyTime = nextResource.alreadyReadTime;
        }

        // Must run after the report, because it resets timeCounter and replaces browserEvent, both
        // of which reportStudyProgress reads.
        initProgress();

        // reset page ready flag
        pageReady = false;

        // cancel the study time counter
        timerHandler.removeMessages(1);

        // After the reset: a local image loads during the rebuild and sets the flag and timer again.
        showGallery(currentUri);

        // request waterMarks
        requestWaterMarks();
    }

    /**
     * Restart the study timer and check the first use tip trigger.
     */
    private void restartTiming() {
        // Clears any queued tick first, so a restart never leaves two tick loops running.
        stopTiming();
        BrowserEvent event = mDelegate.getBrowserEvent();
        browserEvent = event;

        if (event != null) {
            // Counting starts over for this load, while realStudyTime carries on.
            timeCounter = 0;
            passTime = event.passTime;
        }

        // A zero delay sends the first tick at once when the resource is unread and below its
        // limit.
        scheduleStudyCheck(0);
    }

    /**
     * Nothing runs before an image has loaded. The first visit ever shows the guide mask instead
     * of timing. Otherwise an unread resource either finishes once realStudyTime reaches passTime
     * or queues the next tick, and a read one just shows a full bar.
     */
    private void scheduleStudyCheck(long delay) {
        if (pageReady) {
            if (isFirstUse()) {
                setFirstUseFalse();
                // Timing stays paused after the guide appears; it starts again on a later resume
                // or image load.
                pauseCourse();
                mDelegate.setMaskBackground(R.drawable.icon_guide_browser_gallery_land, R.drawable.icon_guide_browser_gallery_port);
            } else if (!hasRead()) {
                // Example: with passTime 30, a realStudyTime of 30 finishes at once, while 29
                // queues a tick after delay.
                if (realStudyTime >= passTime) {
                    mDelegate.onCourseNodeFinished();
                    reportStudyProgress(); // report progress
                    displayRecommendTime(false, 0);
                    stopTiming();
                } else {
                    timerHandler.sendEmptyMessageDelayed(1, delay);
                }
            } else {
                // 记录完成
                showProgress(passTime);
            }
        }
    }

    /**
     * stop the study timer.
     */
    private void stopTiming() {
        timerHandler.removeMessages(1);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ticks stop before the view is torn down; an unread resource then reports the time
        // counted so far.
        stopTiming();

        if (!hasRead()) {
            reportStudyProgress();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addObserver call in registerListeners.
        appRuntime.removeObserver(waterMarkListener);
    }

    /**
     * Sends the current run only when the device is online and there is something to report:
     * passTime and timeCounter above 0 and realStudyTime at least timeCounter.
     */
    public void reportStudyProgress() {
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            return;
        }

        // Example: passTime 30 with timeCounter 0 sends nothing; passTime 30, timeCounter 12 and
        // realStudyTime 35 send a read time of 30, then 12 and 30.
        if (passTime <= 0 || timeCounter <= 0 || realStudyTime < timeCounter) {
            return;
        }

        // 资源信息
        String planId = browserEvent.planId;
        String solutionId = browserEvent.solutionId;
        String courseId = browserEvent.courseId;
        String resourceId = browserEvent.resourceId;

        if (planId == null || solutionId == null || courseId == null || resourceId == null) {
            return;
        }
        // 日志上报
        TeachingManager teachingManager = (TeachingManager) appRuntime.getManager(3);
        // The ids are strings parsed as longs, so a non-numeric id throws NumberFormatException
        // here; the read time is capped at passTime.
        teachingManager.putReadTime(Long.valueOf(planId), Long.valueOf(solutionId), Long.valueOf(courseId), Long.valueOf(resourceId), Math.min(realStudyTime, passTime), timeCounter, passTime);
    }

    @Override
    protected String getFirstUseKey() {
        // Key for the first-use flag read by isFirstUse; the guide mask shows until
        // setFirstUseFalse clears it.
        return "is_first_look_gallery_v1";
    }
}
