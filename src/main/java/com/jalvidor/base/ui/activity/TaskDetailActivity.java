/*
 * Shows one plan's detail: a header with the plan's type label, title, image, reward amounts and
 * certificate, above a pull-to-refresh list of the plan's tasks. loadTaskDetail sends the
 * task-detail and certificate requests together, and the answers come back through
 * responseListener, which binds the header with bindPlan and refills taskItems, the list the
 * adapter shares. The listener is registered in onCreate before the first request and removed in
 * onDestroy. Tapping a task opens its course, exam or solution screen, first showing an expiry
 * prompt for invalid, unfinished tasks. Pull-to-refresh and every resume after the first bind
 * reload both requests.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.CertListEn;
import com.jalvidor.base.common.entity.ErrorMessageEn;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.util.ImagePreviewUtil;
import com.jalvidor.base.common.util.ImageUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.binder.PlanHeaderBinder;
import com.jalvidor.base.ui.binder.TaskItemBinder;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the XListView listener only for pull-to-refresh; the load-more and stop callbacks are
 * left empty.
 */
public class TaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private TextView taskTypeText;
    private TextView taskTitleText;
    private TextView taskTipText;
    private SimpleDraweeView courseImage;
    private LinearLayout llStudyTime;

    private TextView tvTillOrAfter;
    private TextView tvDeadline;

    private TextView experienceText;
    private TextView goldText;
    private ImageView rewardAcceptStatus;
    private LinearLayout llReward;
    private LinearLayout llCert;

    private SimpleDraweeView certImage;

    private TaskListAdapter adapter;
    private View headerView;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private TextView validTimeStartText;
    private TextView validTimeEndText;

    /**
     * Holds the "type" extra, or null when it is absent; only the value "qr" changes anything,
     * picking the plan title and letting the reward row hide when both rewards are zero.
     */
    private String entryType = "";

    /**
     * Must be a numeric string: it is parsed with Long.parseLong and Integer.parseInt, and it
     * filters which task-detail responses this screen accepts.
     */
    private String taskId;
    /**
     * Copied from the last successful response and passed to the exam screen; null until a
     * response has arrived.
     */
    private String planName;
    /**
     * The same list instance is handed to the adapter, so responses refill it in place and then
     * notify the adapter instead of replacing it.
     */
    private List<TaskDetailEn.TaskItem> taskItems = new ArrayList<>();

    /**
     * A null or empty id starts nothing; no type extra is added, so the screen gets the default
     * title.
     */
    public static void start(Context ctx, String id) {
        if (!TextUtils.isEmpty(id)) {
            Intent starter = new Intent(ctx, TaskDetailActivity.class);
            starter.putExtra("id", id);
            ctx.startActivity(starter);
        }
    }

    /**
     * Same as the two-argument start, but also passes the entry type that drives the title and the
     * reward-row rule.
     */
    public static void start(Context ctx, String id, String type) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Intent starter = new Intent(ctx, TaskDetailActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("type", type);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // The type is read before applyTitle because the title depends on it, and the observer is
        // added before initViews because initViews sends the first request.
        readTypeExtra();
        applyTitle();
        appRuntime.addObserver(responseListener);
        initViews();
    }

    private void readTypeExtra() {
        entryType = getIntent().getStringExtra("type");
    }

    private void applyTitle() {
        if ("qr".equals(entryType)) {
            setTitle(R.string.task_detail_plan);
        } else {
            setTitle(R.string.task_detail);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    @Override
    protected void onSaveData(Bundle savedState) {
        // Saves only the id; everything else is reloaded from the responses.
        savedState.putString("id", taskId);
    }

    @Override
    protected void onRestoreData(Bundle savedState) {
        // Falls back to an empty string when no id was saved.
        taskId = savedState.getString("id", "");
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        taskId = intent.getStringExtra("id");
    }

    /**
     * The header widgets are looked up in headerView, not in the activity layout, because they
     * belong to the inflated header row.
     */
    private void initViews() {
        headerView = View.inflate(this, R.layout.item_my_task_adapter_header, null);

        courseImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_course_image);
        taskTypeText = (TextView) headerView.findViewById(R.id.task_type);
        taskTitleText = (TextView) headerView.findViewById(R.id.task_title);
        taskTipText = (TextView) headerView.findViewById(R.id.task_tip);
        llStudyTime = (LinearLayout) headerView.findViewById(R.id.ll_study_time);
        validTimeStartText = (TextView) headerView.findViewById(R.id.tv_valid_time_start);
        validTimeEndText = (TextView) headerView.findViewById(R.id.tv_valid_time_end);

        tvTillOrAfter = (TextView) headerView.findViewById(R.id.tv_till_or_after);
        tvDeadline = (TextView) headerView.findViewById(R.id.tv_deadline);

        llReward = (LinearLayout) headerView.findViewById(R.id.ll_reward);
        experienceText = (TextView) headerView.findViewById(R.id.reward_2);
        goldText = (TextView) headerView.findViewById(R.id.reward_1);
        rewardAcceptStatus = (ImageView) headerView.findViewById(R.id.reward_accept_status);

        certImage = (SimpleDraweeView) headerView.findViewById(R.id.iv_cert);
        llCert = (LinearLayout) headerView.findViewById(R.id.ll_cert);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadTaskDetail(taskId);
            }
        });
        listView = (XListView) findViewById(R.id.listview);
        // Only pull-to-refresh is enabled; onRefresh reloads the same two requests.
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        // The header is added as not selectable, so taps on it do not reach the item click
        // listener as a task.
        listView.addHeaderView(headerView, null, false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first two list positions are not task items (one is headerView), so position
                // 2 maps to taskItems index 0.
                final TaskDetailEn.TaskItem item = taskItems.get(position - 2);
                if (item != null) {
                    if (item.is_lock) {
                        return;
                    }

                    // The prompt appears only for an invalid task that is neither marked
                    // valid_click nor finished; pressing OK still opens the task.
                    if (item.valid_status.equals("invalid") && !item.valid_click && !item.is_finished) {
                        ConfirmDialog.show(context, context.getString(R.string.honey_hint), context.getString(R.string.task_expire) + "！", context.getString(R.string.okay), new ConfirmDialog.ButtonClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View view) {
                                openTaskDetail(item);
                            }
                        });
                        // The click is reported as soon as the prompt is shown, whether or not the
                        // user presses OK.
                        TeachingManager manager = (TeachingManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                        String jumpType = "";
                        // Maps the task type to the report's jump type: course stays course, exam
                        // becomes quiz, solution stays solution, and any other type sends an empty
                        // string.
                        if (item.task_type.equals("course")) {
                            jumpType = "course";
                        } else if (item.task_type.equals("exam")) {
                            jumpType = "quiz";
                        } else if (item.task_type.equals("solution")) {
                            jumpType = "solution";
                        }
                        manager.reportTaskClick(Long.parseLong(taskId), 0L, jumpType, item.task_id);
                    } else {
                        openTaskDetail(item);
                    }
                }
            }
        });
        adapter = new TaskListAdapter(taskItems);
        listView.setAdapter(adapter);

        // Shows the loading state until the first matching response switches it.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        // Kept false until bindPlan runs, so the first onResume does not send a second request on
        // top of this one.
        planLoaded = false;
        loadTaskDetail(taskId);
    }

    /**
     * Dispatches on task_type; a type other than course, exam or solution opens nothing. Course
     * and exam parse taskId as a long.
     */
    private void openTaskDetail(TaskDetailEn.TaskItem item) {
        switch (item.task_type) {
            case "course":
                CourseDetailActivity.start(this, Long.parseLong(taskId), item.task_id);
                break;

            case "exam":
                ExamDetailActivity.start(this,
                        item.task_id + "",
                        item.task_name,
                        "",
                        Long.parseLong(taskId),
                        planName);
                break;
            case "solution":
                SolutionCourseDetailActivity.start(this, taskId, String.valueOf(item.task_id));
        }
    }

    class TaskListAdapter extends BaseListAdapter<TaskDetailEn.TaskItem> {

        public TaskListAdapter(List<TaskDetailEn.TaskItem> objects) {
            super(objects);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_my_task_detail_adapter;
        }

        @Override
        protected void bindView(AdapterViewHolder holder, TaskDetailEn.TaskItem item, final int position) {
            holder.findTextView(R.id.task_name).setText(item.task_name);
            // Joins the count with the plural form for that count; for example 3 becomes "3"
            // followed by the plural string chosen for 3.
            holder.findTextView(R.id.finished_count).setText(item.finish_count + getResources().getQuantityString(R.plurals.some_people_finish, item.finish_count));
            ((SimpleDraweeView) holder.findView(R.id.task_img)).setImageURI(Uri.parse(ImageUtil.formatImageUrl(item.task_img_url)));

            ImageView taskItemType = holder.findImageView(R.id.task_item_type);
            // Each bind sets the icon to visible first, so a course row's hidden icon does not
            // carry over; a type not listed below keeps the image it already had.
            taskItemType.setVisibility(View.VISIBLE);
            switch (item.task_type) {
                case "course":
                    // 去掉课程标志
                    taskItemType.setVisibility(View.GONE);
                    break;
                case "exam":
                    taskItemType.setImageResource(R.drawable.icon_type_exam);
                    break;
                case "solution":
                    taskItemType.setImageResource(R.drawable.icon_type_series);
                    break;
            }

            ImageView lockImageView = holder.findImageView(R.id.iv_lock);
            // Shows the lock icon only for locked items; the click listener ignores taps on those.
            lockImageView.setVisibility(item.is_lock ? View.VISIBLE : View.GONE);

            // The row's remaining fields are bound by TaskItemBinder on the row's root view.
            TaskItemBinder binder = new TaskItemBinder(holder.findView(R.id.root));
            binder.bindItem(getApplicationContext(), item, true);
        }
    }

    /**
     * Sends both requests every time; the certificate request needs taskId to fit an int, while
     * the other paths parse it as a long.
     */
    private void loadTaskDetail(String taskId) {
        TeachingManager mgr = (TeachingManager) appRuntime.getManager(3);
        mgr.getTaskDetail(taskId);
        mgr.postCert(Integer.parseInt(taskId));
    }

    private void bindPlan(TaskDetailEn plan) {
        // Marks the plan as shown so that later onResume calls reload it.
        planLoaded = true;

        // The label shows only while the plan has a type name.
        taskTypeText.setVisibility(TextUtils.isEmpty(plan.training_type_code_name) ? View.GONE : View.VISIBLE);
        taskTypeText.setText(plan.training_type_code_name);

        taskTitleText.setText(plan.plan_name);
        DraweeController dc = ImageUtil.buildController(courseImage.getController(), plan.plan_img_url);
        courseImage.setController(dc);

        new PlanHeaderBinder(headerView).bindPlan(plan);

        // Only the invalid status grays the reward texts; this method never sets the colors back
        // for other statuses.
        if ("invalid".equals(plan.status)) {
            experienceText.setTextColor(getResources().getColor(R.color.exp_gray));
            goldText.setTextColor(getResources().getColor(R.color.gold_gray));
        }

        // The reward row is hidden only when the screen was opened with type "qr" and both
        // experience and gold are exactly "0".
        if ("qr".equals(entryType) && plan.experience.equals("0") && plan.gold.equals("0")) {
            llReward.setVisibility(View.GONE);
        } else {
            llReward.setVisibility(View.VISIBLE);
        }

        // For experience "20" the text becomes a highlighted "20" followed by the experience
        // suffix string, and gold is built the same way.
        experienceText.setText(highlightScore(plan.experience));
        experienceText.append(getString(R.string.experience_with_space_before));
        goldText.setText(highlightScore(plan.gold));
        goldText.append(getString(R.string.gold_with_space_before));

        // The accepted-reward mark shows only when the plan status is "passed".
        if ("passed".equals(plan.status)) {
            rewardAcceptStatus.setVisibility(View.VISIBLE);
        } else {
            rewardAcceptStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Null or empty scores display as "0". The span covers the whole score with an opaque color
     * and is exclusive at both ends, so text appended afterwards keeps the default color.
     */
    private SpannableString highlightScore(String score) {
        if (TextUtils.isEmpty(score)) {
            score = "0";
        }
        SpannableString ss = new SpannableString(score);
        ForegroundColorSpan span = new ForegroundColorSpan(0xfffc8108);
        ss.setSpan(span, 0, score.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Shared observer for the app-wide response callbacks; it must be removed in onDestroy.
     */
    private WaterMarkListener responseListener = new WaterMarkListener() {
        @Override
        public void respGetTaskDetail(boolean isSuccess, Object en, String id, boolean fromCache) {
            // Responses for other task ids are dropped, since the observer also receives answers
            // to requests made elsewhere.
            if (!id.equals(taskId)) {
                return;
            }
            // Ends the pull-to-refresh indicator for every matching response, whether it succeeded
            // or failed.
            listView.onLoadComplete(true);
            if (isSuccess) {
                final TaskDetailEn result = (TaskDetailEn) en;
                if (result != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                    bindPlan(result);

                    planName = result.plan_name;

                    // A null item list leaves the previously shown items in place.
                    if (result.my_task_items != null) {
                        taskItems.clear();
                        taskItems.addAll(result.my_task_items);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
            } else {
                // On failure the retry view replaces the list only when no items are shown yet, so
                // a failed refresh keeps the existing list.
                if (taskItems.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                final ErrorMessageEn msg = (ErrorMessageEn) en;
                // One specific server message switches to the no-data view instead of retry.
                if (msg != null && msg.message.equals("计划状态不存在")) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            }
        }

        @Override
        public void respPostCert(boolean isSuccess, final ResponseWrapper<CertListEn> en) {
            if (isSuccess) {
                final CertListEn certData = en.data;
                if (certData != null && certData.items != null && certData.items.size() > 0) {
                    certImage.setImageURI(certData.items.get(0).certificate_img_url);
                    llCert.setVisibility(View.VISIBLE);
                    certImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ImagePreviewUtil.showImage(TaskDetailActivity.this, certData.items.get(0).certificate_img_url);
                        }
                    });
                }
            }

        }
    };

    @Override
    public void onLoadStop() {
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
        loadTaskDetail(taskId);
    }

    private boolean planLoaded = false;

    @Override
    protected void onResume() {
        super.onResume();

        if (planLoaded) {
            loadTaskDetail(taskId);
        }
    }
}
