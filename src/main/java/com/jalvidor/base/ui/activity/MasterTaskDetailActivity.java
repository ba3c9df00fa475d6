/*
 * Shows one person's standing in a teaching plan, with avatar, name, score and level above a list
 * of study-arrangement items, fetched from the teaching manager each time the screen resumes. The
 * caller passes tutor id, user id, plan id and a role string through the intent. The role decides
 * whether tapping an item opens an exam, a course or the tutor-audit screen, and which counterpart
 * id the overall-merit button sends. Results arrive through a listener registered in onCreate and
 * removed in onDestroy, which also stores the header fields and staff scope id that later taps
 * read.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.StudyArrangeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class MasterTaskDetailActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private static final String TAG = MasterTaskDetailActivity.class.getName();

    private XListView listView;
    private SimpleDraweeView avatarView;
    private TextView nameView, overallScoreView, examsTestsView, taskScoreView, subjectiveItemView, objectiveItemView, addTrainView;
    private LinearLayout bottomLayout;
    private TextView overallMeritButton;

    private EmptyEmbeddedContainer emptyContainer;

    private StudyArrangeAdapter adapter;
    private ArrayList<StudyArrangeEn> items = new ArrayList<>();

    private String userId = "";//被訪問者ID
    private String planId = "";//訪問的培訓計劃ID
    /**
     * Role string from the intent; only "tutor" and "learner" are compared against, and any other
     * value takes the non-tutor path in openArrangeItem but never gets the expiry dialog.
     */
    private String userType = "";
    /**
     * These header fields are filled from the detail response and forwarded to TutorAuditActivity,
     * so they stay null until the first response.
     */
    private String headerUrl;
    private String userName;
    private float score;
    private String levelName;
    /**
     * Read with a default of 0 and sent as text in the detail request.
     */
    private long tutorId;
    /**
     * Set from each detail response and 0 before the first one; passed to both TutorAuditActivity
     * and TeachingOverallActivity.
     */
    private long staffScopeId;//輔導任務標誌

    public static void start(Context ctx, Long tutorId, String userId, String planId, String userType) {
        Intent intent = new Intent(ctx, MasterTaskDetailActivity.class);
        intent.putExtra("tutor_id", tutorId);
        intent.putExtra("user_id", userId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("type", userType);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_task_detail);

        setTitle(getString(R.string.tutor_detail));
        Intent intent = getIntent();
        // Extras missing from the intent leave these strings null rather than the empty defaults;
        // the ids are later read with Long.parseLong, which needs numeric text.
        if (intent != null) {
            userType = intent.getStringExtra("type");
            tutorId = intent.getLongExtra("tutor_id", 0);
            userId = intent.getStringExtra("user_id");
            planId = intent.getStringExtra("plan_id");
        }

        // Only registers the listener; the first request is sent from onResume, which runs after
        // onCreate.
        appRuntime.addObserver(teachTaskListener);
        initViews();
    }

    private void loadDetail() {
        TeachingManager manager = (TeachingManager) appRuntime.getManager(3);
        Log.e(TAG, "requestData  mUserId := " + userId);
        Log.e(TAG, "requestData  mPlanId := " + planId);
        // Sends role, user id, plan id and tutor id as text; the reply comes back through
        // respPostTeachingTaskDetail.
        manager.requestTeachingTaskDetail(this.userType, userId, planId, String.valueOf(tutorId));
    }

    protected void initViews() {
        context = this;

        avatarView = (SimpleDraweeView) findViewById(R.id.civ_user);
        nameView = (TextView) findViewById(R.id.tv_name);
        overallScoreView = (TextView) findViewById(R.id.tv_overall_score);
        examsTestsView = (TextView) findViewById(R.id.tv_exams_tests);
        taskScoreView = (TextView) findViewById(R.id.tv_task_score);
        subjectiveItemView = (TextView) findViewById(R.id.tv_subjective_item);
        objectiveItemView = (TextView) findViewById(R.id.tv_objective_item);
        addTrainView = (TextView) findViewById(R.id.tv_add_train);
        overallMeritButton = (TextView) findViewById(R.id.tv_overall_merit);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                onRefresh();
            }
        });

        listView = (XListView) findViewById(R.id.lv_list_task);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new StudyArrangeAdapter(context, items);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows run one ahead of items, so position 1 opens items[0].
                final StudyArrangeEn item = items.get(position - 1);
                // For a learner, an expired item that is unfinished, not yet clicked and not of
                // type tutorial first shows an expiry dialog whose button opens it; every other
                // case opens at once. valid_status must be non-null because equals is called on
                // it.
                if (item.valid_status.equals("invalid") && !item.valid_click && !item.is_finished() && !"tutorial".equals(item.getItem_type()) && "learner".equals(userType)) {
                    ConfirmDialog.show(context, context.getString(R.string.honey_hint), context.getString(R.string.task_expire) + "！", context.getString(R.string.okay), new ConfirmDialog.ButtonClickListener() {
                        @Override
                        public void onClick(ConfirmDialog dialog, View v) {
                            openArrangeItem(item);
                        }
                    });
                    // The click is reported as soon as the dialog shows, not when it is confirmed;
                    // exam is sent as quiz, course stays course, and any other type goes as an
                    // empty string. planId must parse as a long.
                    TeachingManager manager = (TeachingManager) ElnApplication.getInstance().getAppRuntime().getManager(3);
                    String type = "";
                    if (item.getItem_type().equals("course")) {
                        type = "course";
                    } else if (item.getItem_type().equals("exam")) {
                        type = "quiz";
                    }

                    manager.reportTaskClick(Long.parseLong(planId), 0L, type, item.getItem_id());
                } else {
                    openArrangeItem(item);
                }
            }
        });
    }

    /**
     * Picks the target from role and item type: a tutor only gets a toast for exams and courses
     * and opens TutorAuditActivity in tutor mode for anything else, while any other role opens the
     * exam or course detail page, or TutorAuditActivity in learner mode.
     */
    private void openArrangeItem(StudyArrangeEn item) {
        String itemType = item.getItem_type();
        if ("tutor".equals(userType)) {
            if (itemType.equals("exam") || itemType.equals("course")) {
                ToastUtil.showToast(context, R.string.toast_learner_without_assess);
            } else {
                //預先判斷跳轉時的任務是否過期
                if ("invalid".equals(item.valid_status)) {
                    // The expired toast only warns; the audit screen still opens below.
                    ToastUtil.showToast(context, R.string.expired);
                }
                TutorAuditActivity.start(context, true, staffScopeId, item.staff_task_id, Long.parseLong(this.userId), item.is_finished(), headerUrl, userName, item.getValid_time_end(), Long.parseLong(planId));
            }
        } else {
            if (itemType.equals("exam") || itemType.equals("course")) {
                long itemId = item.getItem_id();
                // This local shadows the string field with its numeric value.
                long planId = Long.parseLong(this.planId);
                if ("exam".equals(itemType)) {
                    // The exam id is passed as text along with a fixed "0" argument.
                    ExamDetailActivity.start(context, itemId + "", "0", planId);
                } else if ("course".equals(itemType)) {
                    CourseDetailActivity.start(context, planId, itemId);
                }
            } else {
                //預先判斷跳轉時的任務是否過期
                if ("invalid".equals(item.valid_status)) {
                    ToastUtil.showToast(context, R.string.expired);
                }
                TutorAuditActivity.start(context, false, staffScopeId, item.staff_task_id, Long.parseLong(this.userId), item.is_finished(), headerUrl, userName, item.getValid_time_end(), Long.parseLong(planId));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from an opened item fetches the detail
        // again.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(teachTaskListener);
    }

    @Override
    public void onRefresh() {
        loadDetail();
    }

    /**
     * The detail request has no page parameter and the whole list arrives in one response, so
     * there is nothing to page.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onLoadStop() {

    }

    private WaterMarkListener teachTaskListener = new WaterMarkListener() {
        @Override
        public void respPostTeachingTaskDetail(boolean success, final TeachTaskDetailEn teachTaskDetailEn, int errCode) {
            if (success) {
                // A successful reply with no detail object leaves the screen unchanged.
                if (teachTaskDetailEn != null) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);


                    Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn != null");
                    //intro
                    headerUrl = teachTaskDetailEn.getHeader_url();
                    // Header values are stored before the list is rebuilt so that later item taps
                    // can pass them on.
                    userName = teachTaskDetailEn.getUser_name();
                    staffScopeId = teachTaskDetailEn.getPlan_teaching_staff_scope_id();
                    score = teachTaskDetailEn.getScore();
                    levelName = teachTaskDetailEn.getLevel_name();
                    avatarView.setImageURI(Uri.parse(AvatarUrlUtil.getUrl(headerUrl)));
                    nameView.setText(userName);
                    // Score and level show together only when a level name exists; score 85.0 with
                    // level A reads "85.0  A", and otherwise the line is hidden.
                    if (!StringUtils.isEmpty(levelName)) {
                        overallScoreView.setText(score + "  " + levelName);
                        overallScoreView.setVisibility(View.VISIBLE);
                    } else {
                        overallScoreView.setVisibility(View.GONE);
                    }

                    //list

                    if (teachTaskDetailEn.getTask_info() != null) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // Each response replaces the whole list.
                        items.clear();
                        items.addAll(teachTaskDetailEn.getTask_info());
                        adapter.notifyDataSetChanged();
                        listView.onLoadComplete(true);

                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }

                    } else {
                        // A missing task list keeps any rows already shown and offers retry only
                        // when there are none.
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                            listView.onLoadComplete(true);
                        }
                    }

                    //bottom
                    overallMeritButton.setEnabled(teachTaskDetailEn.plan_is_finished);

                    // The listener is replaced on every response and captures that response, so a
                    // click uses the latest data; it checks plan_is_finished again, then sends the
                    // learner id when the role is tutor and the tutor id otherwise.
                    overallMeritButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (teachTaskDetailEn.plan_is_finished) {
                                if ("tutor".equals(userType)) {
                                    TeachingOverallActivity.start(context, true, teachTaskDetailEn.plan_is_finished, staffScopeId, teachTaskDetailEn.getEvaluation_id(), teachTaskDetailEn.getLearner_id(), teachTaskDetailEn.valid_time_end, teachTaskDetailEn.getPlan_id());
                                } else {
                                    TeachingOverallActivity.start(context, false, teachTaskDetailEn.plan_is_finished, staffScopeId, teachTaskDetailEn.getEvaluation_id(), teachTaskDetailEn.getTutor_id(), teachTaskDetailEn.valid_time_end, teachTaskDetailEn.getPlan_id());
                                }

                            }
                        }
                    });
                }
            } else {
                Log.e(TAG, "respPostTeachingTaskDetail teachTaskDetailEn failed == null");
                // An error code of -1 closes the screen; other failures keep the current rows and
                // show retry only when the list is empty.
                if (errCode == -1) {
                    finish();
                } else {
                    if (items.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    }
                    listView.onLoadComplete(true);
                }
            }
        }
    };

}
