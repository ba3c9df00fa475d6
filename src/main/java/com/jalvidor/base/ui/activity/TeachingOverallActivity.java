/*
 * Runs the overall-evaluation screen of a teaching relationship for either the tutor or the
 * learner, as chosen by the is_tutor extra. onCreate sets up the titlebar submit button (slot 2),
 * reads the launch extras, registers responseListener and requests the evaluation. The response
 * holds series split by is_teaching; pickShownSeries chooses the one this role sees, and the
 * listener then makes the screen read-only when that series is already done or the evaluation is
 * overdue. The chosen series fills the questions list and the rating bar, and the rating bar's
 * listener keeps grade. Submitting requires every question to have an option, asks for
 * confirmation, then posts grade and answers and closes on success.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.ui.adapter.TeachingQuestionAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.AnswerItem;
import com.jalvidor.base.ui.teacher.EvaluateSeries;
import com.jalvidor.base.ui.teacher.EvaluateTask;
import com.jalvidor.base.ui.teacher.TeachQuestion;
import com.jalvidor.base.ui.teacher.TeachTaskEvaluation;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TeachingOverallActivity extends TitlebarActivity {

    /**
     * Registered in readIntentExtras and removed in onDestroy.
     */
    private WaterMarkListener responseListener = new WaterMarkListener() {
        @Override
        public void respGetTutorAudit(boolean isSuccess, ResponseWrapper<EvaluateTask> response) {
            EvaluateTask result = response.data;
            // When the request failed or returned no series, the screen stays as it is, with the
            // submit button visible.
            if (isSuccess && result != null && result.evaluate_answer_series_list != null
                    && result.evaluate_answer_series_list.size() > 0) {
                EvaluateSeries series = pickShownSeries(result.evaluate_answer_series_list, isTutor);
                if (series != null) {
                    // overdue is 1 or 0, so overdue ^ 1 shows the submit button only when the
                    // evaluation is not overdue; both role branches do the same thing.
                    int overdue = result.is_overdue ? 1 : 0;
                    if (isTutor) {
                        setTitlebarShowTextOrDrawable(2, overdue ^ 1);
                    } else {
                        setTitlebarShowTextOrDrawable(2, overdue ^ 1);
                    }
                    if (isTutor) {
                        // A tutor is handed the series with is_teaching not 0 only when both
                        // series are evaluated, so the screen becomes read-only. The replacement
                        // listener returns true, which swallows the tap.
                        if (series.is_teaching != 0) {
                            ratingBar.setEnabled(false);
                            setTitlebarShowTextOrDrawable(2, 0);
                            setTitlebarClickListener(2, new TitlebarClickListener() {
                                @Override
                                public boolean onTitlebarClick(View view) {
                                    return true;
                                }
                            });
                        }
                    } else if (series.is_teaching == 0) {
                        ratingBar.setEnabled(false);
                        setTitlebarShowTextOrDrawable(2, 0);
                        setTitlebarClickListener(2, new TitlebarClickListener() {
                            @Override
                            public boolean onTitlebarClick(View view) {
                                return true;
                            }
                        });
                    }
                    // When overdue, the button was already hidden above; here the rating is locked
                    // and any tap on slot 2 is swallowed.
                    if (overdue != 0) {
                        ratingBar.setEnabled(false);
                        setTitlebarClickListener(2, new TitlebarClickListener() {
                            @Override
                            public boolean onTitlebarClick(View view) {
                                return true;
                            }
                        });
                    }
                    ratingBar.setRating(series.grade);
                    // The questions are appended to the shared list, and a new adapter receives
                    // the role, whether the series is the is_teaching 0 one, and the overdue flag,
                    // for the rows' own locking.
                    questions.addAll(series.question_list);
                    adapter = new TeachingQuestionAdapter(context, questions, isTutor,
                            series.is_teaching == 0, overdue != 0);
                    listView.setAdapter(adapter);
                } else {
                    // A null pick means the other side has not evaluated yet: a tutor waits for
                    // the learner and a learner waits for the tutor.
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    emptyContainer.setNoDataDefault(isTutor
                            ? getString(R.string.wait_for_learner_assess)
                            : getString(R.string.wait_for_tutor_assess));
                }
            }
        }

        @Override
        public void respPostAddTutorAudit(boolean isSuccess, ResponseWrapper<Void> response) {
            // Closes the progress dialog opened by submitAudit. On success the screen finishes; on
            // failure it stays open so the user can submit again.
            dismissProgress();
            if (isSuccess) {
                ToastUtil.showToast(context, R.string.commit_success);
                finish();
            } else {
                ToastUtil.showToast(context, R.string.feedback_submit_failure);
            }
        }
    };
    /**
     * Shared with the adapter and read by collectAnswers, so it must keep the order in which the
     * rows are shown.
     */
    private List<TeachQuestion> questions = new ArrayList<>();
    private TeachingQuestionAdapter adapter;
    private ListView listView;

    private EmptyEmbeddedContainer emptyContainer;

    private long commentator;
    private String validTimeEnd;
    private RatingBar ratingBar;
    /**
     * Updated by every rating-bar change and sent as the submitted grade.
     */
    private float grade;

    private boolean isTutor;
    private int tempId;
    /**
     * Valid only right after collectAnswers runs, because each call resets and recounts it.
     */
    private int answeredCount;
    private boolean planIdFlag;
    private long planId;
    private long planTeachingStaffScopeId;

    /**
     * Packs the launch extras; readIntentExtras reads them back by the same keys.
     */
    public static void start(Context context, boolean isTutor,
            boolean isFinished, long planTeachingStaffScopeId, int tempId,
            long commentator, String validTimeEnd, long planId) {
        Intent starter = new Intent(context, TeachingOverallActivity.class);
        starter.putExtra("is_tutor", isTutor);
        starter.putExtra("plan_is_finished", isFinished);
        starter.putExtra("planteachingstaffscopeid", planTeachingStaffScopeId);
        starter.putExtra("temp_id", tempId);
        starter.putExtra("commentator", commentator);
        starter.putExtra("valid_time_end", validTimeEnd);
        starter.putExtra("plan_id", planId);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_overall);
        setTitle(R.string.overall_merit);
        // The submit button starts visible; the evaluation response may hide it or replace its
        // click handling.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.submit);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                // The left operand runs first, so collectAnswers refreshes answeredCount before
                // the comparison. For example, with 5 questions of which 3 have an option, 5 > 3
                // shows the hint instead of submitting.
                if ((collectAnswers().size()) > answeredCount) {
                    ToastUtil.showToast(context,
                            context.getString(R.string.dialog_sure_all_question_answered));
                } else {
                    ConfirmDialog dialog;
                    dialog = ConfirmDialog.show(context, context.getResources()
                            .getString(R.string.dlg_title), context.getString(
                            R.string.dialog_sure_commit_once_chance),
                            context.getResources().getString(R.string.okay),
                            new ConfirmDialog.ButtonClickListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog,
                                        View btn) {
                                    // The submission is sent only after the user confirms; cancel
                                    // has no listener.
                                    submitAudit();
                                }
                            },
                            context.getResources().getString(R.string.cancel),
                            null);
                    dialog.show();
                }
                return true;
            }

        });

        // readIntentExtras also registers the observer, so it must run before loadAudit sends the
        // request.
        readIntentExtras();
        initViews();
        loadAudit();

    }

    private void readIntentExtras() {
        isTutor = getIntent().getBooleanExtra("is_tutor", false);
        planIdFlag = getIntent().getBooleanExtra("plan_id", false);
        planId = getIntent().getLongExtra("plan_id", 0);
        tempId = getIntent().getIntExtra("temp_id", 0);
        commentator = getIntent().getLongExtra("commentator", 0);
        validTimeEnd = getIntent().getStringExtra("valid_time_end");
        planTeachingStaffScopeId = getIntent()
                .getLongExtra("planteachingstaffscopeid", 0);
        appRuntime.addObserver(responseListener);
    }

    private void initViews() {
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        listView = (ListView) findViewById(R.id.lv_teaching_overall);
        View header = LayoutInflater.from(this)
                .inflate(R.layout.header_teaching_overall, null);
        ( (TextView) header.findViewById(R.id.tv_overall) )
                .setText(getString(R.string.overall_merit) + "：");
        ( (TextView) header.findViewById(R.id.tv_overall) )
                .setTextColor(getResources().getColor(R.color.z_2_a));
        listView.addHeaderView(header);
        // The rating bar lives in the list header, so it scrolls with the questions.
        ratingBar = (RatingBar) header.findViewById(R.id.ratingbar);
        ratingBar.setOnRatingBarChangeListener(
                new RatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(RatingBar ratingBar,
                            float rating, boolean fromUser) {
                        grade = rating;
                    }
                });
    }

    // 按 is_teaching 区分两份评价，选出当前要展示的一份；两份不全时返回 null
    private EvaluateSeries pickShownSeries(List<EvaluateSeries> series,
            boolean asTutor) {
        // Tutors answer the is_teaching 0 series and learners the other one, which matches the
        // is_teaching value each role sends in requestAudit.
        EvaluateSeries studentAudit = null;
        EvaluateSeries teacherAudit = null;

        // If several series share the same is_teaching value, the last one in the list wins.
        for (EvaluateSeries item : series) {
            if (item.is_teaching == 0) {
                studentAudit = item;
                continue;
            }
            teacherAudit = item;
        }

        if (studentAudit != null && teacherAudit != null) {
            // For a tutor: both evaluated shows the finished tutor series, neither evaluated or
            // only the other one evaluated shows the series to fill in, and a finished tutor
            // series alone means waiting for the learner.
            if (asTutor) {
                if (studentAudit.is_evaluate && teacherAudit.is_evaluate) {
                    // The caller sets the button's visibility again after a non-null pick, so this
                    // hiding lasts only through its read-only branch or a null result.
                    setTitlebarShowTextOrDrawable(2, 0);
                    return teacherAudit;
                } else if (!studentAudit.is_evaluate && !teacherAudit.is_evaluate) {
                    return studentAudit;
                } else if (studentAudit.is_evaluate && !teacherAudit.is_evaluate) {
                    setTitlebarShowTextOrDrawable(2, 0);
                    return null;
                } else {
                    return studentAudit;
                }
            } else {
                // For a learner: both evaluated shows the finished learner series, neither
                // evaluated or only the tutor's evaluated shows the series to fill in, and a
                // finished learner series alone means waiting for the tutor.
                if (studentAudit.is_evaluate && teacherAudit.is_evaluate) {
                    setTitlebarShowTextOrDrawable(2, 0);
                    return studentAudit;
                } else if (!studentAudit.is_evaluate && !teacherAudit.is_evaluate) {
                    return teacherAudit;
                } else if (studentAudit.is_evaluate && !teacherAudit.is_evaluate) {
                    return teacherAudit;
                } else {
                    setTitlebarShowTextOrDrawable(2, 0);
                    return null;
                }
            }
        }
        return null;
    }

    private void loadAudit() {

        // Sends the evaluation request; the result arrives in respGetTutorAudit.
        requestAudit();
    }

    private void requestAudit() {
        TeachingManager mgr = (TeachingManager) appRuntime
                .getManager(3);
        TeachTaskEvaluation evaluation = new TeachTaskEvaluation();
        // Encodes the role the same way as buildSubmitAudit: a tutor sends 0 and a learner sends
        // 1.
        evaluation.is_teaching = isTutor ? 0 : 1;
        evaluation.is_finished = true;
        evaluation.plan_teaching_id = planTeachingStaffScopeId;
        evaluation.temp_id = tempId;
        evaluation.temp_type = "evaluate";
        evaluation.valid_time_end = validTimeEnd;
        evaluation.plan_id = planId;
        mgr.getTutorAudit(evaluation);
    }

    private void submitAudit() {
        // The progress dialog stays until respPostAddTutorAudit dismisses it.
        this.showProgress(getString(R.string.committing_wait));
        TeachingManager mgr = (TeachingManager) appRuntime
                .getManager(3);
        TeachTaskEvaluation evaluation = buildSubmitAudit();
        mgr.postAddTutorAudit(evaluation);
    }

    private TeachTaskEvaluation buildSubmitAudit() {
        // Repeats the request fields from requestAudit and adds the grade, the commentator and the
        // collected answers.
        TeachTaskEvaluation evaluation = new TeachTaskEvaluation();
        evaluation.is_teaching = isTutor ? 0 : 1;
        evaluation.is_finished = true;
        evaluation.plan_teaching_id = planTeachingStaffScopeId;
        // grade follows the rating bar, including the loaded series' grade set by setRating.
        evaluation.grade = grade;
        evaluation.temp_id = tempId;
        evaluation.temp_type = "evaluate";

        evaluation.commentator = commentator;
        evaluation.answer_list = collectAnswers();
        evaluation.valid_time_end = validTimeEnd;
        evaluation.plan_id = planId;
        return evaluation;
    }

    private List<AnswerItem> collectAnswers() {

        // Builds one answer per question in list order, including unanswered ones with option_id
        // 0.
        List<AnswerItem> answers = new ArrayList<>();
        answeredCount = 0;

        for (int i = 0; i < questions.size(); i++) {
            TeachQuestion question = questions.get(i);
            AnswerItem ai = new AnswerItem();
            ai.option_id = question.option_id;
            ai.question_id = question.id;
            answers.add(ai);
            // An option_id of 0 counts as unanswered, so answeredCount ends as the number of
            // questions with a chosen option.
            answeredCount = ai.option_id != 0 ? answeredCount + 1 : answeredCount;

        }

        return answers;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the listener so responses that arrive after this screen closes no longer reach
        // it.
        appRuntime.removeObserver(responseListener);
    }

}
