/*
 * Shows one exam's detail. The start methods pack the quiz id, names, solution id and plan id into
 * the intent, and onResolveIntent reads the ids into the fields that onCreate's request uses.
 * onCreate shows the passed names at once, registers the listener and asks TeachingManager for the
 * detail. respGetExamDetail then replaces the name and fills the info and description, or shows
 * the load-failed text.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.ui.entity.ExamDetailEn;

/** An exam (quiz) of a plan, or of a solution of a plan: its name, plan, numbers and description. */
public class ExamDetailActivity extends TitlebarActivity {

    private String quizId;
    private String solutionId;
    private long planId;

    public static void start(Context context, String quizId, String solutionId, long planId) {
        // The short form passes no quiz or plan name, so the exam-name view waits for the reply
        // and the plan-name view stays empty.
        start(context, quizId, null, solutionId, planId, null);
    }

    /** solutionId "" or null: the exam belongs to the plan itself. */
    public static void start(Context context, String quizId, String quizName, String solutionId, long planId, String planName) {
        Intent intent = new Intent(context, ExamDetailActivity.class);
        intent.putExtra("quiz_id", quizId);
        intent.putExtra("quiz_name", quizName);
        // An empty or null solution id is sent as "0", so the request always carries a solution
        // id.
        intent.putExtra("solution_id", TextUtils.isEmpty(solutionId) ? "0" : solutionId);
        intent.putExtra("plan_id", planId);
        intent.putExtra("plan_name", planName);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        quizId = intent.getStringExtra("quiz_id");
        solutionId = intent.getStringExtra("solution_id");
        // A missing plan id reads as 0.
        planId = intent.getLongExtra("plan_id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_detail);
        setTitle(R.string.exam_detail);
        ((TextView) findViewById(R.id.exam_name)).setText(getIntent().getStringExtra("quiz_name"));
        ((TextView) findViewById(R.id.exam_plan)).setText(getIntent().getStringExtra("plan_name"));
        // The listener is registered before the request. The plan id then goes out as text, so 42
        // is sent as "42", with solution id "0" when the exam is the plan's own.
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getExamDetail(String.valueOf(planId), solutionId, quizId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetExamDetail(boolean success, ResponseWrapper<ExamDetailEn> response) {
            // On failure response.data is not read, so a failed call and a reply with no data both
            // show the load-failed text.
            ExamDetailEn exam = success ? response.data : null;
            TextView info = (TextView) findViewById(R.id.exam_info);
            if (exam == null) {
                info.setText(R.string.load_failed);
                return;
            }
            ((TextView) findViewById(R.id.exam_name)).setText(exam.name);
            // The four numbers fill the exam_info format in order: duration, question count, total
            // score, pass score.
            info.setText(getString(R.string.exam_info, exam.duration, exam.question_count, exam.total_score, exam.pass_score));
            ((TextView) findViewById(R.id.exam_description)).setText(exam.description);
        }
    };
}
