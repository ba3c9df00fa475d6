/*
 * Shows a scoring sheet for one teaching task and submits the scores. onCreate registers two
 * observers and requests the paper. auditCallback flattens each returned series into the shared
 * questions list, builds the adapter and header, and decides whether the sheet is editable.
 * Submitting checks that every question has a non-negative score, confirms the total, and uploads
 * any attached images; uploadCallback then turns the returned file store ids into the submission.
 * The committing flag is set before the upload and cleared by whichever callback ends the flow;
 * while it is set, the submit button and the back key refuse.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.UploadCallback;
import com.jalvidor.base.api.UploadManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TutorScoreAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AnswerItem;
import com.jalvidor.base.ui.teacher.EvaluateSeries;
import com.jalvidor.base.ui.teacher.EvaluateTask;
import com.jalvidor.base.ui.teacher.TeachQuestion;
import com.jalvidor.base.ui.teacher.TeachTaskEvaluation;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TutorAuditActivity extends TitlebarActivity {
    private EmptyEmbeddedContainer emptyContainer;
    private XListView listView;
    private TutorScoreAdapter adapter;
    /**
     * Flat list of all questions across series, in series order. It is handed to the adapter, and
     * the total, the score check and the answer list all read it, so its order decides which
     * uploaded id goes to which question.
     */
    private List<TeachQuestion> questions = new ArrayList<>();
    /**
     * Paper id from the load response, sent back as temp_id on submit.
     */
    private long tempId;
    private long planId;
    private boolean isTutor;
    private long planTeachingStaffScopeId;
    private int taskId;
    private long commentatorId;
    private boolean isFinished;
    private String headerUrl;
    private String userName;
    private boolean isOverdue;
    /**
     * Written by computeTotalScore and read by submitAudit for both total and is_pass.
     */
    private int totalScore;
    private int passScore;
    private String paperType;

    /**
     * Camera output file and question index recorded by setPendingPhoto and consumed by the 1002
     * result.
     */
    private File tempFile;
    private int imagePosition;

    /**
     * True from the start of uploadPhotosAndSubmit until an upload or submit callback reports
     * back.
     */
    private boolean committing;
    private String validTimeEnd;

    /**
     * Receives the paper load and the submit result; registered in loadAuditData and removed in
     * onDestroy.
     */
    private WaterMarkListener auditCallback = new WaterMarkListener() {
        @Override
        public void respGetTutorAudit(boolean success, ResponseWrapper<EvaluateTask> data) {
            EvaluateTask info = data.data;
            // A failed load shows the retry state, and a success
            // with a null result or series list changes nothing on screen.
            if (success) {
                if (info != null && info.evaluate_answer_series_list != null) {
                    if (info.evaluate_answer_series_list.size() > 0) {
                        paperType = info.type;
                        passScore = info.pass_score;
                        tempId = info.id;
                        isOverdue = info.is_overdue;
                        // The submit button state is 1 only for a tutor on an unfinished,
                        // non-overdue task. This refines the earlier choice in setupListView,
                        // which ran before the overdue flag was known.
                        if (isTutor) {
                            int state = 0;
                            if (!isFinished && !isOverdue) {
                                state = 1;
                            }
                            setTitlebarShowTextOrDrawable(2, state);
                        }else {
                            setTitlebarShowTextOrDrawable(2, 0);
                        }
                        // Copies each series name onto the first question of that series before
                        // flattening; this is the only way the series name reaches the flat list.
                        for (EvaluateSeries series : info.evaluate_answer_series_list) {
                            series.question_list.get(0).name = series.name;
                            questions.addAll(series.question_list);
                        }

                        // Editable under the same condition that sets the submit button state to 1
                        // above.
                        adapter = new TutorScoreAdapter(context, questions, isTutor && !isFinished && !isOverdue);
                        listView.setAdapter(adapter);
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                        // The header shows the name and avatar passed in the start intent. The
                        // lookups go through listView because the header has just been added to
                        // it.
                        View headerView = getLayoutInflater().inflate(R.layout.layout_tutor_header, null);
                        listView.addHeaderView(headerView);
                        ((TextView)listView.findViewById(R.id.tv_name)).setText(userName);
                        SimpleDraweeView headerImg = (SimpleDraweeView) listView.findViewById(R.id.civ_user);
                        String headUrl = AvatarUrlUtil.getUrl(headerUrl);
                        headerImg.setImageURI(Uri.parse(headUrl));

                    } else {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    }
                    listView.onLoadComplete(true);
                }
            } else {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean success, ResponseWrapper<Void> rsp) {
            committing = false;
            if (adapter != null) {
                adapter.setEditable(true);
                listView.invalidateViews();
            }
            dismissProgress();
            if (success) {
                ToastUtil.showToast(context, R.string.commit_success);
                finish();
            }else {
                ToastUtil.showToast(context, R.string.feedback_submit_failure);
            }

        }
    };
    /**
     * Receives the image upload result. On success the ids are kept in returned order, which
     * buildAnswerList hands out front to back.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void respUploadPhotos(boolean success, ResponseWrapper<List<UploadPhoto>> responseWrapper) {
            // A success without a result list submits nothing and unlocks as a failure does.
            if (success && responseWrapper.data != null) {
                List<Long> fileStoreIdList = new ArrayList<>();
                for (int i = 0; i < responseWrapper.data.size(); i++) {
                    fileStoreIdList.add(responseWrapper.data.get(i).file_store_id);
                }
                submitAudit(fileStoreIdList);
            }else {
                committing = false;
                if (adapter != null) {
                    adapter.setEditable(true);
                    listView.invalidateViews();
                }
                dismissProgress();
            }
        }
    };

    /**
     * Sums each question's first answer score, counting negative scores as zero, and stores the
     * sum in totalScore as well as returning it. For scores 8, -1 and 5 the total is 13.
     */
    private int computeTotalScore() {
        totalScore = 0;
        for (int i = 0; i < questions.size(); i++) {
            TeachQuestion question = questions.get(i);
            totalScore += question.teaching_answer_list.get(0).score > 0 ? question.teaching_answer_list.get(0).score : 0;
        }
        return totalScore;
    }

    /**
     * Builds one AnswerItem per question, taking as many ids from the front of allFileStoreIds as
     * the question has images. The ids must therefore follow the question and image order that
     * uploadPhotosAndSubmit used, and the passed list is emptied as it is read.
     */
    private List<AnswerItem> buildAnswerList(List<Long> allFileStoreIds) {
        List<Long> itemFileStoreIds = new ArrayList<>();
        List<AnswerItem> answerList = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            TeachQuestion question = questions.get(i);
            // itemFileStoreIds is reused, so it is cleared per question; joinIds has already
            // turned the previous contents into a string.
            itemFileStoreIds.clear();
            if (question.images != null || allFileStoreIds != null) {
                // A null image list or a null id list throws inside the try and is caught, leaving
                // that question with an empty id string. If the ids run out part way, the ids
                // taken so far are kept.
                try {
                    for (int j = 0; j < question.images.size(); j++) {
                        itemFileStoreIds.add(allFileStoreIds.get(0));
                        allFileStoreIds.remove(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AnswerItem item = new AnswerItem();
            item.question_id = question.id;
            // The first answer's score, cast to int.
            item.score = (int)question.teaching_answer_list.get(0).score;
            item.remark = question.remark;
            item.file_store_ids = joinIds(itemFileStoreIds);
            answerList.add(item);
        }
        return answerList;
    }

    /**
     * Joins the ids with commas and drops the trailing one: [12, 34] gives "12,34", and an empty
     * list gives an empty string.
     */
    private String joinIds(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long item : ids) {
            sb.append(item.toString());
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The extra keys must match those read in loadAuditData.
     */
    public static void start(Context context, boolean isTutor, long planTeachingStaffScopeId, int taskId, long commentatorId, boolean isFinished, String headerUrl, String userName, String validTimeEnd, long planId) {
        Intent it = new Intent(context, TutorAuditActivity.class);
        it.putExtra("is_tutor", isTutor);
        it.putExtra("planteachingstaffscopeid", planTeachingStaffScopeId);
        it.putExtra("task_id", taskId);
        it.putExtra("commentator", commentatorId);
        it.putExtra("is_finished", isFinished);
        it.putExtra("header_url", headerUrl);
        it.putExtra("name", userName);
        it.putExtra("valid_time_end", validTimeEnd);
        it.putExtra("plan_id", planId);
        context.startActivity(it);
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_tutor_audit);
        setTitle(R.string.tutor_audit);

        // Slot 2 of the titlebar is the submit button; its state is set in setupListView and again
        // when the paper loads.
        setTitlebarText(2, R.string.submit);

        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                if (committing) {
                    ToastUtil.showToast(TutorAuditActivity.this, getString(R.string.committing_wait));
                    return true;
                }

                // questionCount is set as a side effect of collectScores, so the call must run
                // before the comparison reads it. Submitting requires every question to have a
                // score of 0 or more.
                // An empty paper (failed or without series) has nothing to submit.
                if (questions.isEmpty() || collectScores().size() < questionCount) {
                    ToastUtil.showToast(context, R.string.toast_check_all_question);
                } else {
                    // The confirm text shows the total from computeTotalScore. Only the okay
                    // button starts the upload; cancel passes no listener.
                    ConfirmDialog dialog = ConfirmDialog.show(context, context.getResources().getString(R.string.dlg_title),
                        context.getString(R.string.total_sum) + computeTotalScore() + context.getString(R.string.score_commit_confirm),
                            context.getResources().getString(R.string.okay),
                            new ConfirmDialog.ButtonClickListener(){
                        @Override
                        public void onClick(ConfirmDialog dialog, View view) {
                            uploadPhotosAndSubmit();
                        }
                    }, context.getResources().getString(R.string.cancel), null);
                    dialog.show();
                }

                return true;
            }
        });

        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        listView = (XListView) findViewById(R.id.lv_audit);

        // loadAuditData must run first, because setupListView reads the isTutor and isFinished
        // values it stores.
        loadAuditData();
        setupListView();
    }

    /**
     * Reads the start extras into fields, then registers both observers before the request so its
     * response has a listener. The paper arrives in auditCallback.
     */
    private void loadAuditData() {
        isTutor = getIntent().getBooleanExtra("is_tutor", false);
        planId = getIntent().getLongExtra("plan_id", 0);
        taskId = getIntent().getIntExtra("task_id", 0);
        isFinished = getIntent().getBooleanExtra("is_finished", false);
        commentatorId = getIntent().getLongExtra("commentator", 0);
        headerUrl = getIntent().getStringExtra("header_url");
        userName = getIntent().getStringExtra("name");
        planTeachingStaffScopeId = getIntent().getLongExtra("planteachingstaffscopeid", 0);
        validTimeEnd = getIntent().getStringExtra("valid_time_end");
        appRuntime.addObserver(auditCallback);
        appRuntime.addObserver(uploadCallback);
        TeachingManager tm = (TeachingManager)appRuntime.getManager(3);
        TeachTaskEvaluation ev = new TeachTaskEvaluation();
        // A tutor sends 0 and anyone else sends 1; submitAudit uses the same mapping.
        ev.is_teaching = isTutor ? 0 : 1;
        ev.is_finished = isFinished;
        ev.plan_teaching_id = planTeachingStaffScopeId;
        ev.task_id = taskId;
        ev.temp_type = "teach";
        ev.valid_time_end = validTimeEnd;
        ev.plan_id = planId;
        tm.getTutorAudit(ev);
    }

    /**
     * Sets the submit button from isTutor and isFinished alone, before the paper arrives, and
     * turns off pull refresh and load more. For a tutor on an unfinished task it also adds a blank
     * 280dp footer below the last question.
     */
    private void setupListView() {
        if (isTutor) {
            int state = 0;
            if (!isFinished) {
                state = 1;
            }
            setTitlebarShowTextOrDrawable(2, state);
        }else {
            setTitlebarShowTextOrDrawable(2, 0);
        }
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView.onLoadComplete(true);

        View footerSpaceView = new View(context);
        footerSpaceView.setBackgroundColor(getResources().getColor(R.color.b_2_g));
        footerSpaceView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, EnvironmentUtils.dip2px(280)));
        if (isTutor && !isFinished) {
            listView.addFooterView(footerSpaceView);
        }
    }

    private int questionCount = 0;
    /**
     * Returns the scores of questions whose first answer scores 0 or more, so the submit check can
     * compare that count with questionCount.
     */
    private List<Integer> collectScores() {
        List<Integer> scores = new ArrayList<Integer>();
        for (TeachQuestion question : questions) {
            questionCount = questions.size();
            // A missing or empty answer list counts as unanswered rather than throwing.
            if (question.teaching_answer_list != null && question.teaching_answer_list.size() > 0 && question.teaching_answer_list.get(0).score >= 0) {
                scores.add((int) question.teaching_answer_list.get(0).score);
            }
        }
        return scores;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the observers added in loadAuditData so their callbacks stop reaching this
        // screen.
        appRuntime.removeObserver(auditCallback);
        appRuntime.removeObserver(uploadCallback);
    }

    /**
     * Records the camera output file and target question index that the 1002 result reads.
     */
    public void setPendingPhoto(File photoFile, int imageType, int position) {
        tempFile = photoFile;
        imagePosition = position;
    }

    /**
     * Locks the screen before uploading; onBackPressed and the submit button check committing.
     * Every image is uploaded in order, a path attached twice too, so buildAnswerList hands each
     * image its own id. A question without an image list adds none.
     */
    private void uploadPhotosAndSubmit() {
        showProgress(getString(R.string.committing_wait));
        if (adapter != null) {
            adapter.setEditable(false);
            listView.invalidateViews();
        }
        committing = true;
        List<Uri> imageUris = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            for (int j = 0; questions.get(i).images != null && j < questions.get(i).images.size(); j++) {
                imageUris.add(Uri.fromFile(new File(questions.get(i).images.get(j))));
            }
        }

        // With no images the upload is skipped and submitAudit gets null, so every answer gets an
        // empty id string; otherwise uploadCallback continues the flow.
        if (imageUris.size() > 0) {
            UploadManager um = (UploadManager) appRuntime.getManager(2);
            um.uploadPhotos(imageUris);
        } else {
            submitAudit(null);
        }
    }

    /**
     * Builds the submission from the loaded paper id, the intent values and the current questions.
     * totalScore is recomputed first because total and is_pass read it.
     */
    private void submitAudit(List<Long> fileStoreIds) {
        computeTotalScore();

        TeachTaskEvaluation ev = new TeachTaskEvaluation();
        ev.is_teaching = isTutor ? 0 : 1;
        ev.is_finished = isFinished;
        ev.plan_teaching_id = planTeachingStaffScopeId;
        ev.task_id = taskId;
        ev.temp_type = "teach";
        ev.commentator = commentatorId;
        ev.temp_id = tempId;
        ev.answer_list = buildAnswerList(fileStoreIds);
        // is_pass is 0 when the total reaches the pass score, else 1: with passScore 60, a total
        // of 72 gives 0 and a total of 55 gives 1.
        ev.is_pass = totalScore >= passScore ? 0 : 1;
        ev.total = totalScore;
        ev.valid_time_end = validTimeEnd;
        ev.plan_id = planId;

        TeachingManager tm = (TeachingManager) appRuntime.getManager(3);
        tm.postAddTutorAudit(ev);

    }


    @Override
    public void onBackPressed() {
        // Back is refused while a commit is in flight.
        if (committing) {
            ToastUtil.showToast(this, R.string.committing_wait);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Image picker result: replaces the image list of the question at the returned
            // position, or position 0 if the position is absent.
            case 1001:
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("image_urls");
                    int position = data.getIntExtra("multiple_choose_item_pos", 0);
                    questions.get(position).images = list;
                    adapter.notifyDataSetChanged();
                }
                break;
            // Camera result: a missing file is ignored and an empty one is deleted. Otherwise the
            // processed file's path is appended to the question chosen in setPendingPhoto.
            case 1002:
                if (tempFile == null || !tempFile.exists()) {
                    return;
                }

                if (tempFile.length() <= 0) {
                    tempFile.delete();
                    return;
                }

                try {
                    // tempFile is replaced by the file the utility returns, and that returned path
                    // is the one stored.
                    tempFile = ImageUtil.scaleAndRotateImage(this, tempFile);
                    questions.get(imagePosition).images.add(tempFile.getAbsolutePath());
                    adapter.notifyDataSetChanged();
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(context, R.string.get_local_image_error);
                }
                break;
            default:
                break;
        }
    }
}
