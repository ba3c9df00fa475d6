/*
 * Plays a course one node at a time by showing a browser fragment chosen by the node's type inside
 * a single content container. start and startFromTraining put the course info, the resources and
 * the node id into the intent. onCreate then either asks TeachingManager for fresh node data or
 * opens the stored node at once; a successful reply reaches respGetPlanNode, which fills in the
 * URL and calls openNode. openNode builds a BrowserEvent for the node's type and shows a fragment
 * that is cached per type. Callbacks share currentNode, targetNode, browserEvent, pendingEvent and
 * currentFragment, and a Handler runs the 5-second full-screen timer and the 3-second orientation
 * unlock. nodeListener receives read-submit replies and updates read state in memory, in offline
 * storage and on screen.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.ConnectionState;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.service.download.DownloadState;
import com.jalvidor.base.service.download.DownloadManager;
import com.jalvidor.base.service.download.DownloadTask;
import com.jalvidor.base.service.download.data.DownloadInfo;
import com.jalvidor.base.service.download.data.OfflineData;
import com.jalvidor.base.service.download.data.OfflineRecord;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.NodeUrlEn;
import com.jalvidor.base.ui.course.ui.BrowserHomeTopMenuView;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.base.ui.fragment.CourseChapterFragment;
import com.jalvidor.base.ui.fragment.browser.BaseBrowserFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserBreakPracticeWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserDDIFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserExamPaperWebFragment;
import com.jalvidor.base.ui.fragment.browser.BrowserH5Fragment;
import com.jalvidor.base.ui.fragment.browser.BrowserSurveyWebFragment;
import com.jalvidor.base.ui.fragment.browser.GalleryFragment;
import com.jalvidor.base.ui.fragment.browser.NetErrorFragment;
import com.jalvidor.base.ui.fragment.browser.PdfFragment;
import com.jalvidor.base.ui.fragment.browser.VideoPlayFragment;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.ui.widget.NewToast;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.network.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课件播放首页
 *
 * 全屏模式：隐藏底部切换栏
 */
public class BrowserHomeActivity extends TitlebarActivity implements View.OnClickListener
        , BrowserHomeTopMenuView.TopMenuCallback, CourseChapterFragment.ChapterFragmentCallback, BaseBrowserFragment.BrowserDelegate
        , BrowserDDIFragment.DDIFragmentCallback, NetErrorFragment.NetErrorDelegate {
    /** 课程简介 */
    private CourseInfoEn courseInfo;
    /** 课程详细资源 */
    private CourseTrainAndChapterEn courseResource;
    /** 选中的节点 */
    private CourseChapterNodeEn currentNode;
    /** 已读提交失败的节点 */
    private CourseChapterNodeEn readFailedNode;
    /** 即将打开的节点 */
    private CourseChapterNodeEn targetNode;
    /** 选中的浏览事件 */
    private BrowserEvent browserEvent;
    /** 未完成的浏览事件 */
    private BrowserEvent pendingEvent;
    /** 当前Fragment */
    private BaseBrowserFragment currentFragment;
    /** 顶部浮层控件 */
    private BrowserHomeTopMenuView topMenuView;
    /** 网络错误提示界面 */
    private NetErrorFragment netErrorFragment;
    /** 网络错误提示容器 */
    private ViewGroup netErrorLayout;
    /** 蒙版图层 */
    private ImageView maskLayer;
    /** 需要打开的节点ID */
    private int targetNodeId;
    /** 是否正在显示网络错误提示 */
    private boolean netErrorShown = false;
    /** 是否正在显示顶部浮层 */
    private boolean topMenuShown = false;
    /** 屏幕锁 */
    private TextView screenLockView = null;
    /** 下一节 */
    private TextView nextNodeView = null;
    /** 结束按钮 */
    private Button challengeButton = null;
    /** 屏幕锁定标记 */
    private boolean screenLocked = false;
    /** 蒙层横板资源 */
    private int maskBgLandscape = 0;
    /** 蒙层竖板资源 */
    private int maskBgPortrait = 0;

    /** 缓存的Fragment */
    private SparseArray<BaseBrowserFragment> fragmentCache = new SparseArray<BaseBrowserFragment>();

    /**
     * A null node stops the launch with a long toast. The activity receives the course info and
     * the resources as parcelables inside a nested bundle stored under the extra "bundle".
     */
    public static void start(Context context, CourseInfoEn courseInfo, CourseTrainAndChapterEn resource, CourseChapterNodeEn nodeEn) {
        if (nodeEn == null) {
            Toast.makeText(context, R.string.error_course_info, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, BrowserHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ARG_DESC", courseInfo);
        bundle.putParcelable("ARG_RESOURCE", resource);
        // Only the node's id is sent, not the node itself. onResolveIntent finds the node again
        // with getNodeById, so the node must belong to the chapters of resource.
        bundle.putInt("ARG_NODEEN", nodeEn.getChapter_node_id());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * 用于从培训课程中打开学习
     *
     * @param planId
     * @param courseName
     * @param checkScreenShot
     * @param courseItem
     * @param startNode
     */
    public static void startFromTraining(Context context, long planId, String courseName, boolean checkScreenShot
            , TrainingCourseEn.TrainingCourseItem courseItem, CourseChapterNodeEn startNode) {
        // 课程基本信息
        CourseInfoEn intro = new CourseInfoEn();
        // The course id and plan id set here are what getNodeZipFile, requestPlanNode,
        // isCurrentCourse and finishCourseNode later read and send.
        intro.setCourse_id(courseItem.course_id);
        intro.setCourse_name(courseName);
        intro.plan.setId(planId);

        // 课程资源，这里只生成一章，且假设节点已经学习完成
        CourseTrainAndChapterEn resource = new CourseTrainAndChapterEn();
        CourseChapterDataEn chapter = new CourseChapterDataEn();
        // All of courseItem's nodes go into one chapter, and that chapter's id is the course id as
        // a string.
        chapter.setChapter_id(String.valueOf(courseItem.course_id));
        chapter.setChapter_name(courseItem.name);
        // Every node is marked read and read-ended before launch. As a result, finishCourseNode
        // returns before submitting a read, playNext's allowSkip is true, and onBackPressed never
        // shows the unfinished dialog, because that dialog needs has_read to be 0.
        if (null != courseItem.chapter_nodes) {
            for (CourseChapterNodeEn temp : courseItem.chapter_nodes) {
                temp.setHas_read(1);
                temp.setReadEnd(true);
            }
        }
        // If courseItem has no node list, the null list is passed on to the chapter unchanged.
        chapter.setChapter_nodes(courseItem.chapter_nodes);
        ArrayList<CourseChapterDataEn> chapters = new ArrayList<CourseChapterDataEn>();
        chapters.add(chapter);
        resource.setChapters(chapters);

        // 账户学习情况
        CourseChallengeEn challenge = new CourseChallengeEn();
        // These fixed pass-way values are what refreshNavigateStatus, playNext and
        // respPutChapterNodeRead later read through pass_way.
        challenge.setLearning_type(3);
        challenge.setPass_type(0);
        challenge.setPass_state(2);
        challenge.setRead_state(7);
        resource.setPass_way(challenge);
        // The checkScreenShot argument is stored on the resource as watermark_enable.
        resource.watermark_enable = checkScreenShot;

        // 启动浏览器
        BrowserHomeActivity.start(context, intro, resource, startNode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // currentNode must already be set, by onResolveIntent or onRestoreData, before this method
        // goes on: setupViews and the branch below both read it.
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_browse_home);
        // After views and observers are wired up, an online start on a node whose type is neither
        // 1 nor 4 goes through requestPlanNode, and the reply opens the node with a fresh URL and
        // read time. Types 1 and 4, and any start without network, open straight from the stored
        // node data.
        initComponents();

        // 如果不是视频文件，刷新学习数据
        if (NetworkUtil.isNetworkConnected(this)
                && currentNode.getNode_type() != 1
                && currentNode.getNode_type() != 4) {
            // 远程请求数据
            requestPlanNode(currentNode);
        } else {
            // 尝试使用本地数据开始
            openNode(currentNode);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // These are the same keys that start() writes; the node key holds an int id here.
        Bundle bundle = intent.getBundleExtra("bundle");
        // 课程简介
        courseInfo = bundle.getParcelable("ARG_DESC");
        // 课程资源
        courseResource = bundle.getParcelable("ARG_RESOURCE");
        // 需要打开的节点ID
        targetNodeId = bundle.getInt("ARG_NODEEN");
        // Both fields point to the same object, so checks between currentNode and targetNode match
        // until a different node is opened.
        targetNode = currentNode = courseResource.getNodeById(targetNodeId);
    }

    /**
     * 初始化组件
     */
    private void initComponents() {
        // 关联变量
        findViews();

        // 设置事件
        setupViews();

        // 监听节点状态
        appRuntime.addObserver(nodeListener);
        // onDestroy removes both listeners again. nodeListener receives TeachingManager replies,
        // and downloadListener sends download results to the current fragment.
        appRuntime.addObserver(downloadListener);
    }

    /**
     * Unlike onResolveIntent, this reads "ARG_NODEEN" as a whole parcelable node rather than an
     * int id, and it also restores browserEvent and targetNode. pendingEvent, the fragment cache
     * and the overlay flags are not restored, so they start at their defaults.
     */
    @Override
    protected void onRestoreData(Bundle data) {
        // 课程简介
        courseInfo = data.getParcelable("ARG_DESC");
        // 课程资源
        courseResource = data.getParcelable("ARG_RESOURCE");
        // 课程节点
        currentNode = data.getParcelable("ARG_NODEEN");
        // 浏览事件
        browserEvent = data.getParcelable("BROWSER_EVENT");
        // 目标对象
        targetNode = data.getParcelable("TARGET_NODE");
    }

    /**
     * Writes the same five keys that onRestoreData reads; the node is stored as an object, not as
     * its id.
     */
    @Override
    protected void onSaveData(Bundle data) {
        // 课程简介
        data.putParcelable("ARG_DESC", courseInfo);
        // 课程资源
        data.putParcelable("ARG_RESOURCE", courseResource);
        // 课程节点
        data.putParcelable("ARG_NODEEN", currentNode);
        // 浏览事件
        data.putParcelable("BROWSER_EVENT", browserEvent);
        // 目标对象
        data.putParcelable("TARGET_NODE", targetNode);
    }

    /**
     * 获取界面组件
     */
    private void findViews() {
        // 锁屏图标
        screenLockView = (TextView) findViewById(R.id.tv_screen_lock);
        // 下一键
        nextNodeView = (TextView) findViewById(R.id.tv_next_node);
        // 结束考试按钮
        challengeButton = (Button)findViewById(R.id.btn_challenge);
        // 蒙版
        maskLayer = (ImageView) findViewById(R.id.iv_mask_layer);
        // Tapping the visible mask hides it and resumes the current fragment. Returning true
        // consumes the touch so the views underneath do not receive it. onBackPressed does the
        // same when the mask is showing.
        maskLayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                maskLayer.setVisibility(View.GONE);
                if (currentFragment != null) {
                    currentFragment.resumeCourse();
                }
                return true;
            }
        });

        // 顶部菜单
        topMenuView = (BrowserHomeTopMenuView) findViewById(R.id.ll_top_menu);
        //网络状态提示根布局
        netErrorLayout = (ViewGroup) findViewById(R.id.fl_neterror_layout);
    }

    /**
     * 设置界面数据，事件，样式
     */
    private void setupViews() {
        // 设置顶部浮层控件
        topMenuView.setBrowserTopMenuCallback(this);
        // 锁屏键
        screenLockView.setOnClickListener(this);
        // 下一键
        nextNodeView.setOnClickListener(this);
        // 结束考试按钮
        challengeButton.setOnClickListener(this);
        // 刷新下一节的可否点击状态
        refreshNavigateStatus(nextNodeView);
        // 开始全屏倒计时
        startFullScreenTimer();
        // Nodes of type 3 start with the bottom bar hidden. showFragment later sets it again based
        // on the fragment's class.
        if (currentNode!=null&&currentNode.getNode_type()==3) {
            setNavigationVisible(false);
        }else {
            setNavigationVisible(true);
        }

    }

    @Override
    public void onBackPressed() {

        // Back presses are handled in this order: the mask, the top menu, the fragment's own back
        // handling, the unfinished-study check, and finally the default finish. Each earlier step
        // that applies consumes the press.
        if (maskLayer != null && View.VISIBLE == maskLayer.getVisibility()) {
            // 关闭蒙层
            maskLayer.setVisibility(View.GONE);
            if (currentFragment != null) {
                currentFragment.resumeCourse();
            }
            return;
        }

        if (topMenuShown) {
            hideTopMenu(true);
            return;
        }

        // The fragment and unread checks apply only to courses that are not downloaded while the
        // network error screen is hidden. Downloaded courses, and presses made while the error
        // screen is up, go straight to the default back handling.
        if (!netErrorShown && currentFragment != null && courseInfo != null && !courseInfo.is_download) {
            // 某些课程节点，需要完整地体验并完成某些动作才能返回到列表页面
            if (currentFragment.onBackPressed()) {
                return;
            }

            // The dialog appears only when all of these hold: the node was not marked as the
            // read-failed node by a failed submit, it is unread, its fragment type needs a read
            // check, and the fragment reports it is not read yet.
            if (!currentNode.equals(readFailedNode)  //刚刚打开的节点，直接返回
                    && currentNode.getHas_read() == 0
                    && getFragmentByType(currentNode.getNode_type()).needCheckRead()
                    && !currentFragment.hasRead()){   //没有学习完成
                // 提示用户
                showStudyNotFinishDialog();
                return;
            }
        }

        // Default handling finishes the activity.
        super.onBackPressed();
    }

    /**
     * 反转控件显示状态
     */
    private void toggleTopMenu() {
        if (topMenuShown) {
            hideTopMenu(true);
        } else {
            showTopMenu();
        }
    }

    /**
     * The error fragment is created and added to the error container only once; later calls just
     * show the container again. commitAllowingStateLoss lets the add go through even after state
     * has been saved.
     */
    private void showNetErrorFragment() {
        if (netErrorFragment == null) {
            netErrorFragment = new NetErrorFragment();
            FragmentTransaction tran = fragmentManager.beginTransaction();
            tran.add(R.id.fl_neterror_layout, netErrorFragment);
            tran.commitAllowingStateLoss();
        }
        showNetErrorLayout();
    }

    private void showNetErrorLayout() {
        // The course is paused only when neither overlay is up yet, since an open overlay has
        // already paused it. If the top menu is up, it is hidden without resuming, so the course
        // stays paused under the error screen.
        if (!topMenuShown && !netErrorShown && currentFragment != null) {
            currentFragment.pauseCourse();
        } else if (topMenuShown) {
            hideTopMenu(false);
        }

        netErrorFragment.updateTitle();
        netErrorLayout.setVisibility(View.VISIBLE);
        netErrorShown = true;
    }

    private void hideNetErrorLayout() {
        netErrorLayout.setVisibility(View.GONE);
        netErrorShown = false;
    }

    private void showTopMenu() {
        // Same pause rule as the error screen, so opening the menu over the error screen does not
        // pause twice.
        if (!topMenuShown && !netErrorShown && currentFragment != null) {
            currentFragment.pauseCourse();
        }

        // topMenuShown becomes true only when the menu view exists.
        if (topMenuView != null) {
            topMenuView.refresh();
            topMenuView.setVisibility(View.VISIBLE);
            topMenuShown = true;
        }

    }

    private void hideTopMenu(boolean resume) {
        // The course resumes only when the caller asks for it and no error screen covers it;
        // showFragment and showNetErrorLayout pass false. setFullScreen(false, true) also shows
        // the bottom bar and restarts the 5-second full-screen timer.
        if (!netErrorShown && resume && currentFragment != null) {
            currentFragment.resumeCourse();
        }
        setFullScreen(false,true);
        topMenuView.setVisibility(View.GONE);
        topMenuShown = false;
    }

    /**
     * 打开节点对应的页面
     * 更新界面按钮的背景
     */
    private void openNodeFragment(CourseChapterNodeEn node) {
        // Opening any node clears readFailedNode, so the back-press unfinished check applies again
        // to the new node.
        readFailedNode = null;

        // 获取Fragment
        BaseBrowserFragment fragment = getFragmentByType(node.getNode_type());
        // Fragments are reused per type through fragmentCache; a new one is created only when the
        // cache has none.
        boolean isAdd = fragment == null;
        if (isAdd) {
            fragment = createFragment(node.getNode_type());
        }
        // The window's hardware-acceleration flag is set or cleared for each fragment shown,
        // following that fragment's needHardwareAcceleration.
        if (fragment.needHardwareAcceleration()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        showFragment(node, fragment, isAdd);
    }

    /**
     * Types 1 and 4 share VideoPlayFragment, and type 7 chooses between the DDI and H5 fragments.
     * Any other type returns null, and type 11 also returns null unless an event is pending.
     */
    private BaseBrowserFragment createFragment(int nodeType) {
        BaseBrowserFragment fragment = null;
        switch (nodeType) {
            case 4:
            case 1:
                fragment = new VideoPlayFragment();
                break;
            case 5:
                fragment = new GalleryFragment();
                break;
            case 3:
                fragment = new BrowserExamPaperWebFragment();
                break;
            case 2:
                fragment = new PdfFragment();
                break;
            case 11:
                // showBrowserEvent sets pendingEvent before it calls this, so the practice
                // fragment is created only on that path.
                if (pendingEvent != null) {
                    fragment = BrowserBreakPracticeWebFragment.newInstance();
                }
                break;
            case 7:
                // isDDIPlayerStyle reads targetNode, which openNode sets before it gets here.
                if (isDDIPlayerStyle()){
                    fragment = new BrowserDDIFragment();
                }else {
                    fragment = new BrowserH5Fragment();
                }
                break;
            case 9:
                fragment = new BrowserSurveyWebFragment();
                break;
        }
        return fragment;
    }

    /**
     * 展示当前Fragment
     *
     * @param fragment
     * @param isNew
     */
    private void showFragment(CourseChapterNodeEn node, BaseBrowserFragment fragment, boolean isNew) {
        int nodeType = node.getNode_type();
        // 显示Fragment并解决重复添加的问题
        if (isNew) {
            FragmentTransaction tran = fragmentManager.beginTransaction();
            // Type 4 is stored under key 1, so audio and video share one cached VideoPlayFragment.
            // This matches getFragmentByType.
            fragmentCache.append(nodeType == 4 ? 1 : nodeType, fragment);
            // The previous fragment is paused and hidden, not removed, so it stays cached and can
            // be shown again later.
            if (currentFragment != null) {
                currentFragment.pauseCourse();
                tran.hide(currentFragment);
            }
            tran.add(R.id.fl_browser_content, fragment);
            tran.commitAllowingStateLoss();
        } else {
            // When the reused fragment is the one on screen, the same node simply resumes. A
            // different node first updates currentNode and then refreshes the fragment in place,
            // with no transaction.
            if (fragment.getClass() == currentFragment.getClass()) {
                if (node.equals(currentNode)) {
                    // case 1: 同一节点，恢复播放
                    fragment.resumeCourse();
                } else {
                    // case 2: 切换到新节点，刷新页面
                    currentNode = node;
                    fragment.refreshView();
                }
            } else {
                FragmentTransaction tran = fragmentManager.beginTransaction();
                if (currentFragment != null) {
                    currentFragment.pauseCourse();
                    tran.hide(currentFragment);
                }
                tran.show(fragment);
                tran.commitAllowingStateLoss();
                // A cached fragment that is not attached is shown without refreshView.
                if (fragment.isAdded()) {
                    fragment.refreshView();
                }
            }
        }
        // Running pending transactions now attaches or shows the fragment before the state,
        // orientation and timer updates below depend on it.
        fragmentManager.executePendingTransactions();

        // currentFragment and currentNode change only after the transaction, so
        // refreshNavigateStatus works out the next-button state for the new node.
        currentFragment = fragment;
        currentNode = node;
        refreshNavigateStatus(nextNodeView);

        // 关闭顶部菜单
        if (topMenuShown) {
            hideTopMenu(false);
        }

        if (netErrorShown) {
            hideNetErrorLayout();
        }

        // 刷新屏幕方向
        applyFragmentOrientation(fragment);
        // Exam and survey fragments keep the bottom bar hidden; any other fragment shows it.
        // setNavigationVisible still hides it for DDI style.
        if (currentFragment instanceof BrowserExamPaperWebFragment || currentFragment instanceof BrowserSurveyWebFragment) {
            setNavigationVisible(false);
        } else {
            setNavigationVisible(true);
        }

        // 刷新剩余观看时间
        displayRecommendTime(node, fragment);
    }

    /**
     * 刷新剩余观看时间
     *
     * @param fragment
     */
    private void refreshRecommendTime(BaseBrowserFragment fragment) {
        // 需要添加时间计数器的为PDF、图集、H5展示
        if (fragment instanceof PdfFragment
                || fragment instanceof GalleryFragment || fragment instanceof BrowserDDIFragment
                || fragment instanceof BrowserH5Fragment) {
            // 开始刷新时间
            if (currentNode.getHas_read() == 0) {
                // Called from setFullScreen. It refreshes the remaining-time counter only for PDF,
                // gallery, DDI and H5 fragments, and only while the current node is unread.
                fragment.updateRecommendTime();
            }
        }
    }

    /**
     * 展示剩余观看时间
     *
     * @param fragment
     */
    private void displayRecommendTime(CourseChapterNodeEn nodeEn, BaseBrowserFragment fragment) {
        // Without network no timer is shown at all.
        if (!NetworkUtil.isNetworkConnected(this)) {
            return;
        }
        // 需要添加时间计数器的为PDF、图集、H5展示
        if (fragment instanceof PdfFragment
                || fragment instanceof GalleryFragment || fragment instanceof BrowserDDIFragment
                || fragment instanceof BrowserH5Fragment) {
            // The remaining time is pass_time minus already_read_time; for example, 120 and 45
            // show 75. A read node hides the timer. An unread node with a pass_time of 0 leaves
            // the fragment's display as it is.
            if (nodeEn.getPass_time() > 0 && nodeEn.getHas_read() == 0) {
                fragment.displayRecommendTime(true, nodeEn.getPass_time() - nodeEn.getAlready_read_time());
            } else if (nodeEn.getHas_read() == 1) {
                fragment.displayRecommendTime(false, 0);
            }
        }
    }

    /**
     * 根据不同的Fragment设置不同的方向
     * 针对竖屏的小测试页面，将强制竖直模式
     *
     * @param fragment
     */
    private void applyFragmentOrientation(BaseFragment fragment) {
        // Practice, exam and survey fragments are forced to portrait. Every other fragment gets
        // the last value stored in screenOrientation, which starts as sensor and changes with
        // every setScreenOrientation call.
        if (fragment instanceof BrowserBreakPracticeWebFragment
                || fragment instanceof BrowserExamPaperWebFragment
        || fragment instanceof BrowserSurveyWebFragment) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setScreenOrientation(screenOrientation);
        }
    }

    /**
     * 设置底部导航栏显示/隐藏
     *
     * @param visible
     */
    private void setNavigationVisible(boolean visible) {
        // DDI style hides the lock and next controls even when visibility is requested.
        if (visible && !isDDIPlayerStyle()) {
            screenLockView.setVisibility(View.VISIBLE);
            nextNodeView.setVisibility(View.VISIBLE);
        } else {
            screenLockView.setVisibility(View.GONE);
            nextNodeView.setVisibility(View.GONE);
        }
    }

    /**
     * 打开浏览事件
     *
     * @param event
     */
    private void showBrowserEvent(BrowserEvent event) {
        // pendingEvent is stored first, so that onRetry can reopen the event after a network
        // error. Setting targetNode to currentNode makes onRetry take its resume branch instead of
        // opening a node again.
        if (isDestroyed()) {
            return;
        }
        pendingEvent = event;
        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();
            return;
        }

        // 显示事件指定的Fragment
        BaseBrowserFragment fragment = getFragmentByType(event.nodeType);
        boolean isAdd = fragment == null;

        FragmentTransaction tran = fragmentManager.beginTransaction();
        // The node's fragment is hidden but stays currentFragment. The event fragment is shown
        // over it without being tracked as current, and restoreBrowserEvent brings the node's
        // fragment back later.
        currentFragment.pauseCourse();
        tran.hide(currentFragment);
        if (isAdd) {
            fragment = createFragment(event.nodeType);
            // Uses the same key rule as showFragment, so a later getFragmentByType(event.nodeType)
            // finds this fragment.
            fragmentCache.append(event.nodeType == 4 ? 1 : event.nodeType, fragment);
            tran.add(R.id.fl_browser_content, fragment);
        } else {
            tran.show(fragment);
            fragment.refreshView();
        }
        tran.commitAllowingStateLoss();
        applyFragmentOrientation(fragment);

        // 全屏显示
        setFullScreen(true, true);
        // 隐藏底部切换栏
        setNavigationVisible(false);
    }

    /**
     * 通过事件恢复，无需重用Fragment，只需通知当前Fragment即可
     *
     * @param event
     */
    private void restoreBrowserEvent(BrowserEvent event) {
        // 通知底部Fragment继续播放
        BaseBrowserFragment fragment = getFragmentByType(event.nodeType);
        // Reverses showBrowserEvent: the event fragment is paused and hidden, and the node's
        // fragment is shown again and resumed. The transaction is committed but not executed at
        // once.
        FragmentTransaction tran = fragmentManager.beginTransaction();
        fragment.pauseCourse();
        tran.show(currentFragment);
        tran.hide(fragment);
        tran.commitAllowingStateLoss();
        currentFragment.resumeCourse();

        pendingEvent = null;
        // If the network was lost while the event was open, the error screen appears with
        // targetNode set to the current node, so onRetry resumes this node.
        if (!NetworkUtil.isNetworkConnected(this)) {
            targetNode = currentNode;
            showNetErrorFragment();
            return;
        }
    }

    /**
     * 根据当前的节点更新导航按钮的状态
     */
    public void refreshNavigateStatus(View view) {
        // next is enabled unless the node is the final one or order is enforced. Example: in an
        // ordered course where study is not finished, an unread node disables next. The view's
        // String tag chooses the drawable set, and tags other than "BrowserHome" and "Exam" leave
        // the background unchanged.
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        // 如果当前节点是最后一节,则下一节禁用按钮
        boolean finalNode = currentNode.equals(courseResource.getFinalNode());
        // 顺序模式下当前节点未读完且课程未完成时，无法切换下一个
        boolean allowSkip = !(courseInfo.is_order && currentNode.getHas_read() != 1 && !courseResource.pass_way.hasFinishStudy());
        boolean nextEnabled = !finalNode && allowSkip;
        String viewType = (String) view.getTag();
        // 刷新Home中按钮背景
        if ("BrowserHome".equals(viewType)) {
            view.setBackgroundResource(nextEnabled ? R.drawable.icon_browser_next_chapter : R.drawable.icon_browser_next_unable);
        } else if ("Exam".equals(viewType)) {
            // 考试中, Next按钮背景
            view.setBackgroundResource(nextEnabled ? R.drawable.icon_control_bar_exam_next_normal : R.drawable.icon_control_bar_exam_next_enabled);
        }
    }

    @Override
    public CourseInfoEn getCourseInfo() {
        return courseInfo;
    }

    @Override
    public CourseTrainAndChapterEn getCourseResource() {
        return courseResource;
    }

    /**
     * The remote request and the local open both start. For types 1 and 4, requestPlanNode only
     * sets targetNode; for other types, the reply later reopens the node with server data.
     */
    @Override
    public void playNode(CourseChapterNodeEn nodeEn) {
        // 远程请求数据
        requestPlanNode(nodeEn);
        // 尝试使用本地数据开始
        openNode(nodeEn);
    }

    @Override
    public void onClick(View v) {
        // The challenge button simply finishes the activity.
        switch ((v.getId())) {
            case R.id.title_left_iv:
                onBackPressed();
                break;
            case R.id.tv_screen_lock:
                toggleScreenLock();
                break;
            case R.id.tv_next_node:
                playNext();
                break;
            case R.id.btn_challenge:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 根据章节下标和节点下标打开对应的节点
     *
     * @param chapter_index
     * @param node_index
     */
    @Override
    public void openChapterNode(int chapter_index, int node_index) {
        // An index past the end of a list, a null list, or a node equal to currentNode leaves the
        // screen unchanged. This path calls openNode only, so it uses the stored node data without
        // a new request.
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        CourseChapterDataEn courseChapterData = null;
        CourseChapterNodeEn nodeEn = null;

        if (courseResource.getChapters() != null
                && courseResource.getChapters().size() > chapter_index) {
            courseChapterData = courseResource.getChapters().get(chapter_index);
        }

        if (courseChapterData != null && courseChapterData.getChapter_nodes() != null
                && courseChapterData.getChapter_nodes().size() > node_index) {
            nodeEn = courseChapterData.getChapter_nodes().get(node_index);
        }

        if (nodeEn != null && !nodeEn.equals(currentNode)) {
            openNode(nodeEn);
        }
    }

    /**
     * Uses the same final-node and order rules as refreshNavigateStatus, but reports a blocked
     * move with a toast. is_download is passed to getNextNode, and only the downloaded path
     * reports a missing next node.
     */
    public void playNext() {
        if (courseResource == null || courseResource.pass_way == null) {
            return;
        }

        CourseChapterNodeEn next;
        // 如果当前节点是最后一节, 导航按钮拒绝跳转
        boolean finalNode = currentNode.equals(courseResource.getFinalNode());

        // 顺序模式下当前节点未读完且课程未完成时，无法切换下一个
        boolean allowSkip = !(courseInfo.is_order && currentNode.getHas_read() != 1 && !courseResource.pass_way.hasFinishStudy());

        FLog.d("BrowserHomeActivity", "playNext: isFinalNode:" + finalNode + " canNext:" + allowSkip);

        if (finalNode) {
            ToastUtil.showToast(this, R.string.no_more_to_learn);
        } else if (allowSkip) {
            next = courseResource.getNextNode(currentNode, courseInfo.is_download);
            if (courseInfo.is_download) {
                if (next == null) {
                    ToastUtil.showToast(this, getString(R.string.no_any_more_can_play));
                } else {
                    // 获取不能播放的资源
                    int noCanPlayNodes = courseResource.getThirdNodeNumberBeforeCanPlay(currentNode);
                    // The count comes from getThirdNodeNumberBeforeCanPlay; for example, 2 gives a
                    // toast with 2 and the next node's name. The next node is opened in any case.
                    if (noCanPlayNodes > 0) {
                        String msg = getString(R.string.no_play_and_current_play, noCanPlayNodes, next.getNode_name());
                        ToastUtil.showToast(this, msg);
                    }
                    // The node opens from stored data first, and then the request is sent so the
                    // reply can refresh it.
                    openNode(next);
                    requestPlanNode(next);
                }
            } else {
                // 打开下一个节点
                if (!finalNode && next != null) {
                    openNode(next);
                    requestPlanNode(next);
                }
            }
        } else {
            // Ordered course with an unread node and unfinished study.
            ToastUtil.showToast(this, R.string.can_not_skip_not_learn);
        }
    }

    /** The node before the current one (the PDF and gallery bars' "previous"). */
    public void playPrevious() {
        // Unlike playNext, this does no order or read check; only a missing previous node is
        // reported.
        if (courseResource == null) {
            return;
        }
        CourseChapterNodeEn previous = courseResource.getPreviousNode(currentNode);
        if (previous == null) {
            ToastUtil.showToast(this, R.string.no_previous_to_learn);
        } else {
            openNode(previous);
            requestPlanNode(previous);
        }
    }

    // ============================ 课程顶部浮层 ===============================

    @Override
    public void onTopMenuTap() {
        toggleTopMenu();
    }

    /**
     * 刷新蒙层背景
     *
     * @param landscapeRes
     * @param portraitRes
     */
    @Override
    public void setMaskBackground(int landscapeRes, int portraitRes) {
        // Both resources are kept so that an orientation change can swap the image. The mask is
        // made visible first because applyMaskBackground acts only on a visible mask.
        maskBgLandscape = landscapeRes;
        maskBgPortrait = portraitRes;
        maskLayer.setVisibility(View.VISIBLE);
        applyMaskBackground(getResources().getConfiguration().orientation);
    }

    /**
     * 根据系统方向来改变蒙层背景横竖版资源
     *
     * @param orientation
     */
    private void applyMaskBackground(int orientation) {
        if (maskLayer != null && maskLayer.getVisibility() == View.VISIBLE) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                maskLayer.setBackgroundResource(maskBgLandscape);
            } else {
                maskLayer.setBackgroundResource(maskBgPortrait);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the mask image for the new orientation whenever configuration changes reach
        // the activity.
        applyMaskBackground(newConfig.orientation);
    }

    // ============================ 课程顶部浮层 ===============================



    // ============================ Fragment 回调 ===============================

    @Override
    public BrowserEvent getBrowserEvent() {
        return browserEvent;
    }

    /**
     * Fragment测试成功
     */
    @Override
    public void onCourseNodeFinished() {
        // Only courses that are not downloaded submit completion. Downloaded courses ignore this
        // callback.
        if(courseInfo!=null&&!courseInfo.is_download){//考试节点的回调
            finishCourseNode(currentNode);
        }
    }

    /**
     * 设置课程的全屏状态
     *
     * @param full
     */
    @Override
    public void setFullScreen(boolean full, boolean startTimer) {
        // In full screen the bottom bar hides, and outside full screen it shows, except for exam
        // and survey fragments, whose bar is left as it is. Each call removes any queued
        // full-screen message, so at most one countdown is pending after a non-full call.
        if (currentFragment != null) {
            if (!(currentFragment instanceof BrowserExamPaperWebFragment) && !(currentFragment instanceof BrowserSurveyWebFragment)) {
                setNavigationVisible(!full);
            }
            currentFragment.showFullScreen(full);
            refreshRecommendTime(currentFragment);
        }

        // 取消倒计时消息
        handler.removeMessages(HANDLER_ENTER_FULL_SCREEN);

        // 在非全屏模式下，开始倒数5s自动进入全屏
        if (!full && startTimer) {
            startFullScreenTimer();
        }
    }

    /**
     * 打开新的浏览器事件
     *
     * @param event
     */
    @Override
    public void openBrowserEvent(BrowserEvent event) {
        showBrowserEvent(event);
    }

    /**
     * 从浏览器事件中返回
     *
     * @param event
     */
    @Override
    public void restoreFromEvent(BrowserEvent event) {
        restoreBrowserEvent(event);
    }

    /**
     * 系统屏幕方向变化
     */
    @Override
    public void onScreenRotate() {
        // 屏幕切换后等待几秒进行恢复
        int orientation = getCurrentOrientation();
        // Only portrait and landscape are swapped; the reverse orientations request nothing here.
        // When the screen is not locked, a 3-second unlock message is queued, and
        // screenOrientation is reset to sensor for later applyFragmentOrientation calls.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (!screenLocked) {
            // The message must be sent after setScreenOrientation, because setScreenOrientation
            // removes any queued unlock message.
            handler.sendEmptyMessageDelayed(HANDLER_UNLOCK_SCREEN_ORIENTATION, 3000);
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
            FLog.d("BrowserHomeActivity", "onChangeScreenConfiguration:" + screenOrientation);
        }
    }

    /**
     * 锁定屏幕旋转方向
     */
    private void toggleScreenLock() {
        setScreenLocked(!screenLocked, null);
    }

    @Override
    public void setScreenLocked(boolean locked, Integer settingOrientation) {
        // Locking fixes the orientation to the given value or, if none is given, to the display's
        // current rotation. Unlocking returns to sensor. Both cancel a queued unlock through
        // setScreenOrientation.
        screenLocked = locked;
        if (screenLocked) {
            int orientation = settingOrientation != null ? settingOrientation : getCurrentOrientation();
            setScreenOrientation(orientation);
            screenLockView.setBackgroundResource(R.drawable.icon_lock_screen);
        } else {
            // 解除锁定之后屏幕方向跟随传感器
            setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            screenLockView.setBackgroundResource(R.drawable.icon_unlock_screen);
        }
    }

    /**
     * 设置屏幕方向
     * 设置时先清除解锁事件
     *
     * @param orientation
     */
    private void setScreenOrientation(int orientation) {
        // 先清除解锁事件
        handler.removeMessages(HANDLER_UNLOCK_SCREEN_ORIENTATION);
        FLog.d("BrowserHomeActivity", "setScreenConfiguration:" + orientation);
        // The requested value is remembered in screenOrientation so that applyFragmentOrientation
        // can apply it again.
        setRequestedOrientation(orientation);
        screenOrientation = orientation;
    }

    public int getCurrentOrientation() {
        // Maps the display rotation to a requested-orientation constant. Rotations of 0, 90 and
        // 180 map to portrait, landscape and reverse portrait, and every other rotation maps to
        // reverse landscape.
        final int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            case Surface.ROTATION_90:
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            case Surface.ROTATION_180:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            default:
                return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        }
    }

    @Override
    public BrowserEvent getPendingEvent() {
        return pendingEvent;
    }

    private static final int HANDLER_ENTER_FULL_SCREEN = 2;  // 进入全屏

    /**
     * The callback handles the unlock and full-screen messages. Returning false leaves each
     * message to Handler's own handleMessage as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case HANDLER_UNLOCK_SCREEN_ORIENTATION:
                    setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
                case HANDLER_ENTER_FULL_SCREEN:
                    setFullScreen(true, true);
                    break;
            }
            return false;
        }
    });

    /**
     * 开始倒计时，5秒之后将视图调整为全屏模式
     */
    private void startFullScreenTimer() {
        // Callers other than setFullScreen do not remove an earlier queued message first.
        handler.sendEmptyMessageDelayed(HANDLER_ENTER_FULL_SCREEN, 5000);
    }

    /**
     * 当前屏幕方向
     */
    private int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;


    // ==============================Fragment 回调 ===============================

    /**
     * 课程学习管理器
     */
    private WaterMarkListener nodeListener = new WaterMarkListener() {
        @Override
        public void respPutChapterNodeRead(boolean success, ResponseWrapper<ChapterReadEn> response) {
            // The reply's extras name the plan, solution, course and node, each defaulting to 0.
            // Replies for any other course are ignored.
            long targetPlanId = response.extras.getLong("planId", 0);
            long targetSolutionId = response.extras.getLong("solutionId", 0);
            long targetCourseId = response.extras.getLong("courseId", 0);
            long targetNodeId = response.extras.getLong("nodeId", 0);
            if (!isCurrentCourse(targetPlanId, targetSolutionId, targetCourseId)) {
                return;
            }

            // 远程返回当前节点已经完成
            if (success) {
                // The node the reply names is marked read in memory and in the offline record, and
                // the read counts are recalculated, before the UI is updated. The user may have moved
                // on to another node since, which keeps its own read state.
                CourseChapterNodeEn readNode = targetNodeId == currentNode.getChapter_node_id() ? currentNode : courseResource.getNodeById((int) targetNodeId);
                readNode.setHas_read(1);
                markNodeReadOffline(readNode);
                courseResource.calculateReadCount();
                // 标记浏览事件已读
                if (readNode == currentNode) {
                    // Only the node now on screen updates the event and tells its fragment it has
                    // finished.
                    browserEvent.hasRead = true;
                    currentFragment.notifyCourseFinish(true);
                }
                //设置成非全屏状态
                setFullScreen(false,true);

                ChapterReadEn readEn = response.data;
                // 提示用户已经完成
                if (readEn.read_state != 2) {
                    showTip(R.string.complete_node_content);
                    setFullScreen(false, true);
                    refreshNavigateStatus(nextNodeView);
                } else {
                    // Course-level messages need pass_type other than -1 and pass_state 1; in
                    // every other case the user sees only the all-content tip.
                    if (courseResource.getPass_way().getPass_type() != -1
                            && readEn.pass_state == 1) {
                        // The first completion sets read_state to 2, resets local PDF and video
                        // progress, and shows the challenge button.
                        if (!courseResource.pass_way.hasFinishStudy()){
                            courseResource.pass_way.setRead_state(2);

                            // 所有节点已完成，重置本地学习记录
                            initOfflineResources();
                            setFullScreen(false, true);
                            showTip(R.string.complete_all_content);
                            challengeButton.setVisibility(View.VISIBLE);
                        }else {
                            String content;
                            int unreadNodeCount;
                            int progressPercent = 100;
                            // Every node is read, so this counts as a repeat completion. The
                            // finish count is incremented and shown, and local progress is reset.
                            if (courseResource.getPass_way().getChapter_count() == courseResource.getPass_way().getChapter_read_count()) {
                                // A full read is counted as a repeat. For example,
                                // finish_learn_num 2 becomes 3, and the plural text is chosen for
                                // 3 before the count is saved back.
                                int repeat = courseResource.getPass_way().getFinish_learn_num() + 1;
                                content = getResources().getQuantityString(R.plurals.complete_times_practice, repeat, repeat);
                                courseResource.getPass_way().setFinish_learn_num(repeat);
                                setFullScreen(false, true);

                                // 重置本地学习记录
                                initOfflineResources();
                                unreadNodeCount = 0;
                            } else {
                                // Progress is an integer percentage. For example, 3 of 4 nodes
                                // read gives 75, with 1 unread.
                                progressPercent = 100 * courseResource.getPass_way().getChapter_read_count() / courseResource.getPass_way().getChapter_count();
                                unreadNodeCount = courseResource.getPass_way().getChapter_count() - courseResource.getPass_way().getChapter_read_count();
                                content = getResources().getQuantityString(R.plurals.un_practice_course, unreadNodeCount, unreadNodeCount);
                            }
                            // The toast shows the percentage and the unread count. It is skipped
                            // for empty text or DDI style.
                            if (!TextUtils.isEmpty(content) && !isDDIPlayerStyle()) {
                                NewToast.makeText(BrowserHomeActivity.this, progressPercent, unreadNodeCount + "", content, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        showTip(R.string.complete_all_content);
                    }
                }
            } else {
                // 通知界面播放完成时远程数据写入失败
                currentFragment.notifyCourseFinish(false);
                // After a failed submit, readFailedNode equals currentNode, so pressing back does
                // not show the unfinished dialog for this node.
                readFailedNode = currentNode;
            }
        }

        // Every node-completion and course-completion tip goes through this helper.
        private void showTip(int msgId) {
            // DDI样式不显示提示信息
            if (isDDIPlayerStyle()){
                return;
            }
            ToastUtil.showToast(BrowserHomeActivity.this, getString(msgId));
        }

        @Override
        public void respGetPlanNode(boolean success, ResponseWrapper<NodeUrlEn> response) {
            // When targetNode is type 1 or 4, the reply goes to the current fragment's
            // onPracticeLoaded, whether or not it succeeded. For other types, a successful reply
            // copies the URL and read time into targetNode and browserEvent, then calls openNode,
            // which only refreshes the view if that node is already on screen.
            if (targetNode != null
                    && (targetNode.getNode_type() == 1
                    || targetNode.getNode_type() == 4)) {
                ((VideoPlayFragment) currentFragment).onPracticeLoaded(success, response);
            } else if (success) {
                NodeUrlEn nodeUrl = response.data;
                targetNode.setNode_url(nodeUrl.node_url);
                targetNode.setAlready_read_time(nodeUrl.already_read_time);
                if (browserEvent != null) {
                    browserEvent.alreadyReadTime = nodeUrl.already_read_time;
                }
                openNode(targetNode);
            } else if(!isFinishing() && !isDestroyed()){
                Toast.makeText(BrowserHomeActivity.this, getString(R.string.net_error_retry), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public void onPdfDownloadFinished(ResponseWrapper<File> response) {
            // Download results reach only a fragment of the matching class that is currently on
            // screen; any other result is dropped.
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onDecodeResult(response);
            }
        }

        @Override
        public void onVideoDownloadFinished(ResponseWrapper<File> response) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onDecodeResult(response);
            }
        }

        @Override
        public void onPdfDownloadUpdated(ResponseWrapper<File> response) {
            if (currentFragment instanceof PdfFragment) {
                ((PdfFragment) currentFragment).onEncodeResult(response);
            }
        }

        @Override
        public void onVideoDownloadUpdated(ResponseWrapper<File> response) {
            if (currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).onEncodeResult(response);
            }
        }
    };

    private static final int HANDLER_UNLOCK_SCREEN_ORIENTATION = 1; // 3S自动解锁


    // ============================ Fragment 回调 ===============================


    // ============================ 打开节点 ===============================

    /**
     * 打开指定的节点
     */
    private void openNode(CourseChapterNodeEn nodeEn) {
        // Every open sets targetNode and clears pendingEvent. A node already on screen with an
        // event only hides the menu and refreshes. Types without a case, 11 among them, do nothing
        // here.
        if (nodeEn == null) {
            return;
        }
        targetNode = nodeEn;
        pendingEvent = null;
        // 如果点击的是当前已经加载的page，则直接刷新并返回
        if (browserEvent != null
                && currentFragment != null
                && currentNode.equals(nodeEn)) {
            // 关闭顶部菜单
            if (topMenuShown) {
                hideTopMenu(false);
            }

            currentFragment.refreshView();
            displayRecommendTime(nodeEn, currentFragment);
            return;
        }

        switch (nodeEn.getNode_type()) {
            case 2:
                openPdfNode(nodeEn);
                break;
            case 1:
                openNodeByType(nodeEn, false);
                break;
            case 4:
                openNodeByType(nodeEn, true);
                break;
            case 5:
                openGalleryNode(nodeEn);
                break;
            case 3:
                openExamNode(nodeEn);
                break;
            case 7:
                openH5Node(nodeEn);
                break;
            case 9:
                openSurveyNode(nodeEn);
                break;
            default:
                break;
        }
    }

    /**
     * 处理考试节点的跳转
     *
     * @param nodeEn
     */
    private void openExamNode(CourseChapterNodeEn nodeEn) {
        // Plan id and solution id are narrowed to int for this event.
        browserEvent = new BrowserEvent((int) courseInfo.plan.getId(), (int) courseInfo.getSolution_id(),
                nodeEn.getChapter_node_id(), nodeEn.getNode_name(),
                courseInfo.getCourse_id(), nodeEn.getHas_read() == 1);

        openNodeFragment(nodeEn);
    }

    /**
     * 判断H5节点是否为DDI播放样式
     *
     * @return
     */
    private boolean isDDIPlayerStyle() {
        // Needs a type-7 target whose own flag is set. It reads targetNode, not currentNode.
        return targetNode != null && targetNode.isDDIPlayerStyle() && targetNode.getNode_type() == 7;
    }

    /**
     * 处理调研H5节点的跳转
     *
     * @param nodeEn
     */
    private void openSurveyNode(CourseChapterNodeEn nodeEn) {
        if (courseInfo == null || courseResource == null) {
            return;
        }
        // A non-null completed_in_plan takes priority over plan. The H5, PDF and gallery openers
        // use the same rule.
        Plan planEn = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        String planId = String.valueOf(planEn.getId());

        // All ids are passed as strings, and the chapter id is looked up from the node's
        // chapter_node_id.
        browserEvent = new BrowserEvent(nodeEn.getNode_name(), planId, String.valueOf(courseInfo.getSolution_id())
                , String.valueOf(courseInfo.getCourse_id())
                , String.valueOf(courseResource.getChapterIdByChapterNodeId(nodeEn.getChapter_node_id()))
                , String.valueOf(nodeEn.getChapter_node_id())
                , String.valueOf(nodeEn.getNode_id()));
        openNodeFragment(nodeEn);
    }

    /**
     * 处理H5节点的跳转
     *
     * @param nodeEn
     */
    private void openH5Node(CourseChapterNodeEn nodeEn) {
        Plan planEn = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        browserEvent = new BrowserEvent(nodeEn.getNode_url(), nodeEn.getNode_name(), nodeEn.getHas_read() == 1, nodeEn.isShareable(),
                nodeEn.getPass_time(), planEn.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id(), nodeEn.getChapter_node_id(), nodeEn.getAlready_read_time());

        openNodeFragment(nodeEn);
    }

    /**
     * 处理PDF节点的跳转
     *
     * @param nodeEn
     */
    private void openPdfNode(CourseChapterNodeEn nodeEn) {
        Plan planEn = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;

        // The local file is null unless a finished download holds it. If building the event or
        // opening the fragment throws, a toast appears and any local file is deleted, so the user
        // has to download it again.
        File localFile = getNodeZipFile(nodeEn.node_zip_name);
        try {
            browserEvent = new BrowserEvent(localFile, planEn.getId(), courseInfo.getSolution_id(), courseInfo.getCourse_id() + ""
                    , nodeEn.getNode_name(), nodeEn.getChapter_node_id() + "", nodeEn.getNode_url(), nodeEn.getHas_read() == 1
                    , PdfFragment.buildCacheKey(this, courseInfo.getCourse_id(), nodeEn.getChapter_node_id())
                    , nodeEn,false, nodeEn.getPass_time(), nodeEn.getAlready_read_time());
            // 加载页面
            openNodeFragment(nodeEn);
        } catch (Exception e) {
            Toast.makeText(this, R.string.file_error_re_download, Toast.LENGTH_LONG).show();
            if (localFile != null) {
                localFile.delete();
            }
        }
    }

    /**
     * 处理图集节点的跳转
     *
     * @param nodeEn
     */
    private void openGalleryNode(CourseChapterNodeEn nodeEn) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        // 资源下载地址
        File file = getNodeZipFile(nodeEn.node_zip_name);
        // A finished local file is used first. With no local file, offline use stops with a toast,
        // and otherwise the remote node URL is used.
        if (file != null && file.exists()) {
            // 本地文件
            imageUris.add(Uri.fromFile(file));
        } else {
            if (ConnectionState.isOffline()) {
                ToastUtil.showToast(this, getString(R.string.file_not_exist));
                return;
            }
            imageUris.add(Uri.parse(nodeEn.getNode_url()));
        }

        Plan planEn = courseInfo.completed_in_plan == null ? courseInfo.plan : courseInfo.completed_in_plan;
        browserEvent = new BrowserEvent(imageUris, planEn.getId(), courseInfo.getSolution_id(), nodeEn.getChapter_node_id()
                , nodeEn.getHas_read() == 1, nodeEn.getNode_name()
                , courseInfo.getCourse_id() + "", nodeEn, false, nodeEn.getPass_time(), nodeEn.getAlready_read_time());
        // 加载页面
        openNodeFragment(nodeEn);
    }

    /**
     * 处理音视频节点的跳转
     *
     * @param nodeEn
     */
    private void openNodeByType(CourseChapterNodeEn nodeEn, boolean isAudio) {
        // Types 1 and 4 open with an empty fragmentType and differ only in isAudio.
        openNodeFile(nodeEn, "", isAudio);
    }

    /**
     * 处理音视频页面的跳转
     *
     * @param nodeEn
     */
    private void openNodeFile(CourseChapterNodeEn nodeEn, String fragmentType, boolean isAudio) {
        // pathType starts at 1 with the remote URL and becomes 2 with the absolute path when a
        // local file exists.
        int pathType = 1;
        String pathName = nodeEn.getNode_url();
        File file = getNodeZipFile(nodeEn.node_zip_name);
        if (file != null && file.exists()) {
            pathName = file.getAbsolutePath();
            // 存在本地文件
            pathType = 2;
        } else {
            if (ConnectionState.isOffline()) {
                ToastUtil.showToast(this, R.string.file_not_exist);
                return;
            }
        }
        // This check comes after the file check, so an offline node with no file shows the toast
        // even when the plan is missing.
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }

        // Whether dragging is allowed always comes from the first chapter, whichever chapter the
        // node is in.
        browserEvent = new BrowserEvent(pathName, String.valueOf(nodeEn.getChapter_node_id()), nodeEn.getNode_name(), pathType, fragmentType
                , String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id())
                , courseInfo.getCourse_name(), isAudio, nodeEn.getHas_read() == 1, nodeEn,
                courseInfo.course_version, courseResource.getChapters().get(0).isFirst_learn_allow_drag(),false,nodeEn.getAlready_read_time());
        openNodeFragment(nodeEn);
    }

    /**
     * 校验离线资源是否存在，并且返回目标Zip文件
     *
     * @param zipName
     */
    public File getNodeZipFile(String zipName) {
        // A file is returned only when the course's download task is FINISHED and the file exists
        // at <download path>/.data/<zipName>; for example, "/x" and "a.zip" give "/x/.data/a.zip".
        // Every other case returns null.
        if (courseInfo.plan == null || TextUtils.isEmpty(zipName)) {
            return null;
        }
        String planId = String.valueOf(courseInfo.plan.getId());
        String solutionId = String.valueOf(courseInfo.getSolution_id());
        String courseId = String.valueOf(courseInfo.getCourse_id());

        DownloadTask task = DownloadManager.getInstance().getTask(planId, solutionId, courseId);
        if (task == null) {
            return null;
        }

        DownloadState state = task.getDownloadInfo().downloadState;
        if (state == DownloadState.FINISHED) {
            // 返回资源路径
            String path = task.getDownloadInfo().path + File.separator + ".data" + File.separator + zipName;
            File file = new File(path);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    // ============================ 加载网页实现 ===============================

    /**
     * onCourseNodeFinished 触发回调，执行以下方法:
     * 1. 检测课程信息是否合法
     * 2. 更新节点结束属性
     * 3. 未读节点向远程提交已读
     */
    private void finishCourseNode(CourseChapterNodeEn nodeEn) {
        // An exam node that is already read gets a toast and leaves full screen. Every node is
        // marked read-ended, but only an unread node is submitted, and the reply arrives in
        // respPutChapterNodeRead.
        FLog.d("BrowserHomeActivity", (nodeEn == null ? "nodeEn is null" :
                "id=" + nodeEn.getChapter_node_id() + " name=" + nodeEn.getNode_name()) + "onCourseFinished()");

        if (nodeEn == null) {
            return;
        }

        if (courseInfo == null || courseInfo.plan == null
                || courseResource == null) {
            FLog.d("BrowserHomeActivity", "error null pointer courseIntro:" + (courseInfo == null)
                    + " courseResource:" + (courseResource == null));
            return;
        }

        // 没有通过方式信息时，不执行完成操作
        if (courseResource.getPass_way() == null) {
            return;
        }

        // 考试节点 - 已完成时提示用户
        if (nodeEn.getHas_read() == 1 && nodeEn.getNode_type() == 3) {
            ToastUtil.showToast(this, getString(R.string.complete_course_practice));
            setFullScreen(false, true);
        }

        // 表示该节点已经完成
        nodeEn.setReadEnd(true);
        // The submit below goes through the manager fetched with getManager(3), the same one
        // requestPlanNode uses.
        if (nodeEn.getHas_read() == 1) {
            //本地为已读，则不再往远程发送。
            return;
        }

        ((TeachingManager) appRuntime.getManager(3)).putChapterNodeRead(courseInfo.plan.getId(), courseInfo.getSolution_id(),
                courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
    }

    /**
     * 重置所有PDF、音视频节点的本地记录
     */
    private void initOfflineResources() {
        // Walks every chapter and node. Type 2 resets its PDF page records, and types 1 and 4
        // reset their time records to 0; all other types are left alone.
        if(courseResource!=null){
            List<CourseChapterDataEn> dataEnList = courseResource.getChapters();
            if (dataEnList != null) {
                for (int i = 0; i < dataEnList.size(); i++) {
                    List<CourseChapterNodeEn> nodeEnList = dataEnList.get(i).getChapter_nodes();
                    if (nodeEnList != null) {
                        for (int j = 0; j < nodeEnList.size(); j++) {
                            CourseChapterNodeEn nodeEn = nodeEnList.get(j);
                            switch (nodeEn.getNode_type()) {
                                case 2:
                                    initPdfFiles(nodeEn);
                                    break;
                                case 1:
                                case 4:
                                    initVideoFiles(nodeEn);
                                    break;
                            }
                        }
                    }
                }
            }
        }

    }

    private void initPdfFiles(CourseChapterNodeEn nodeEn) {
        // The current page is reset to 0 and the read page to 1, under keys built from the course
        // and node ids.
        String pdfKey = PdfFragment.buildCacheKey(this, courseInfo.getCourse_id(), nodeEn.getChapter_node_id());
        PdfFragment.savePageRecord(PdfFragment.pageKey(pdfKey), 0);
        PdfFragment.savePageRecord(PdfFragment.readPageKey(pdfKey), 1);
    }

    private void initVideoFiles(CourseChapterNodeEn nodeEn) {
        // Both the position record and the watch-time record are set to 0 under keys built from
        // the plan, solution, course and node ids.
        VideoPlayFragment.saveTimeRecord(VideoPlayFragment.buildRecordKey(String.valueOf(courseInfo.plan.getId())
                , String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id())
                , String.valueOf(nodeEn.getChapter_node_id())), 0);
        VideoPlayFragment.saveTimeRecord(VideoPlayFragment.buildWatchTimeKey(String.valueOf(courseInfo.plan.getId())
                , String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id())
                , String.valueOf(nodeEn.getChapter_node_id())), 0);
    }

    /**
     * Loads the saved offline record and checks that its course and plan match before changing
     * anything. It then sets has_read to 1 on unread nodes with the same node_id, not
     * chapter_node_id, and saves the chapters again only if something changed.
     */
    private void markNodeReadOffline(CourseChapterNodeEn nodeEn) {
        if (courseInfo == null || courseInfo.plan == null) {
            return;
        }

        DownloadTask task = DownloadManager.getInstance().getTask(String.valueOf(courseInfo.plan.getId())
                , String.valueOf(courseInfo.getSolution_id()), String.valueOf(courseInfo.getCourse_id()));
        if (task != null) {
            // 更新离线课程资源中的已读状态
            DownloadInfo downloadInfo = task.getDownloadInfo();
            OfflineRecord record = DownloadManager.getInstance().getDao().getOfflineRecord(downloadInfo);
            if (record == null) {
                return;
            }

            // 先判断课程是否存在
            CourseInfoEn intro = GsonUtil.fromJson(record.offlineJson, CourseInfoEn.class);
            if (intro == null || intro.getCourse_id() != courseInfo.getCourse_id()) {
                return;
            }
            if (intro.plan == null || intro.plan.getId() != courseInfo.plan.getId()) {
                return;
            }
            String json = DownloadManager.getInstance().getDao().getChaptersJson(downloadInfo);

            try {
                ArrayList<CourseChapterDataEn> chapters = GsonUtil.fromJson2List(json, CourseChapterDataEn.class);
                if (chapters == null) {
                    return;
                }

                boolean updateNode = false;
                for (int i = 0; i < chapters.size(); i++) {
                    List<CourseChapterNodeEn> nodeEnList = chapters.get(i).getChapter_nodes();
                    for (int j = 0; j < nodeEnList.size(); j++) {
                        CourseChapterNodeEn tempNode = nodeEnList.get(j);
                        // break leaves only the inner loop, so a matching node in each chapter is
                        // updated.
                        if (tempNode.getNode_id() == nodeEn.getNode_id() &&
                                tempNode.getHas_read() == 0) {
                            tempNode.setHas_read(1);
                            updateNode = true;
                            break;
                        }
                    }
                }

                if (updateNode) {
                    String chaptersJson = GsonUtil.fromList2Json(chapters);
                    OfflineData data = new OfflineData(String.valueOf(courseInfo.plan.getId()), String.valueOf(courseInfo.getSolution_id())
                            , String.valueOf(courseInfo.getCourse_id()), chaptersJson, downloadInfo.userId, downloadInfo.version);
                    DownloadManager.getInstance().getDao().saveOfflineData(data);
                }
            } catch (Exception e) {
                // Parsing or saving errors are printed and otherwise ignored; the in-memory read
                // state has already been set.
                e.printStackTrace();
            }
        }
    }

    /**
     * 校验课程是否属于当前课程
     *
     * @return
     */
    private boolean isCurrentCourse(long planId, long solutionId, long courseId) {
        // All three ids and a non-null plan must match for a reply to count.
        return courseInfo != null && courseInfo.plan != null
                && courseInfo.plan.getId() == planId
                && courseInfo.getCourse_id() == courseId
                && courseInfo.getSolution_id() == solutionId;
    }

    // ============================ 加载网页实现 ===============================

    @Override
    public String getTitleText() {
        // Names the current node; it reads currentNode directly.
        return currentNode.getNode_name();
    }

    @Override
    public void onRetry() {
        if (NetworkUtil.isNetworkConnected(this)) { //恢复网络连接
            // The error layout is hidden before anything reopens or resumes.
            hideNetErrorLayout();
            // After reconnecting, a pending in-node event opens, else the current fragment resumes, if the target never changed.
            // Otherwise the node that failed to open is opened again.
            if (currentNode.equals(targetNode) && currentFragment != null) {
                //目标节点即当前节点，直接恢复播放
                if (pendingEvent != null) showBrowserEvent(pendingEvent); else currentFragment.resumeCourse();
            } else {
                //否则重新打开目标节点
                openNode(targetNode);
            }
        } else {
            ToastUtil.showToast(this, getString(R.string.tips_network_error));
        }
    }

    private BaseBrowserFragment getFragmentByType(int nodeType) {
        // 音视频共用同一个Fragment
        int cachedKey = nodeType == 4 ? 1 : nodeType;
        return fragmentCache.get(cachedKey);
    }

    @Override
    protected boolean isBanScreenshot() {
        // Screenshots are always banned for this activity.
        return true;
    }

    @Override
    public void openFirstNode() {
        // Uses the same network and type rule as onCreate, applied to the course's first node.
        CourseChapterNodeEn nodeEn = courseResource.getFirstNode();
        if (NetworkUtil.isNetworkConnected(this)
                && nodeEn.getNode_type() != 1
                && nodeEn.getNode_type() != 4) {
            // 远程请求数据
            requestPlanNode(nodeEn);
        } else {
            // 尝试使用本地数据开始
            openNode(nodeEn);
        }
    }

    public void requestPlanNode(CourseChapterNodeEn nodeEn) {
        // targetNode is set even for types 1 and 4, which send no request. Each reply in
        // respGetPlanNode is applied to whatever targetNode holds when it arrives.
        targetNode = nodeEn;
        if (nodeEn.getNode_type() != 1
                && nodeEn.getNode_type() != 4) {
            TeachingManager manager = (TeachingManager) appRuntime.getManager(3);
            // The solution id, course id and node id are converted to Long for the request.
            manager.getPlanNode(courseInfo.plan.getId(), Long.valueOf(courseInfo.getSolution_id()), Long.valueOf(courseInfo.getCourse_id()),
                    Long.valueOf(nodeEn.getChapter_node_id()));
        }
    }

    @Override
    public void closeTopMenu() {
        // Closing the menu from its own callback resumes the course.
        hideTopMenu(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Queued full-screen and unlock messages are dropped so they do not run after destruction.
        handler.removeMessages(HANDLER_ENTER_FULL_SCREEN);
        handler.removeMessages(HANDLER_UNLOCK_SCREEN_ORIENTATION);
        appRuntime.removeObserver(nodeListener);
        appRuntime.removeObserver(downloadListener);
    }

    private void showStudyNotFinishDialog() {
        // Give up and the first back key press both finish the activity. Go on dismisses the
        // dialog and resumes the cached fragment for the current node's type. The dialog cannot be
        // cancelled by an outside touch or the default cancel.
        ConfirmDialog dialog = ConfirmDialog.create(this, null, getString(R.string.study_not_finish_continue),
                getString(R.string.give_up), new ConfirmDialog.ButtonClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        finish();
                    }
                },
                getString(R.string.go_on), new ConfirmDialog.ButtonClickListener() {
                    @Override
                    public void onClick(ConfirmDialog dialog, View v) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            getFragmentByType(currentNode.getNode_type()).resumeCourse();
                        }
                    }
                });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dialog.dismiss();
                    finish();
                    return true;
                }
                return false;
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }
}
