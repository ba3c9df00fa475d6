/*
 * Lets a tutor choose learners and publish the tasks carried in the launch intent. onCreate shows
 * the task names, turns the title bar's right slot into a Publish button and requests the
 * logged-in user's learners. respGetTutorUser fills learners and a multiple-choice list. publish()
 * maps checked rows to learner ids, shows a progress dialog and calls publishTeaching.
 * respPublishTeaching dismisses the dialog and either finishes or shows a failure toast.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TeachPublishEn;
import com.jalvidor.base.ui.teacher.TeachPublishResultEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/** Publishing the chosen teaching contents: the tutor picks some of their learners and publishes. */
public class SueTaskExecutorActivity extends TitlebarActivity {

    private TrainingPlanPublishEn publishPlan;
    private ListView learnerList;
    /**
     * Kept in the same order as the rows of learnerList, so a checked row position is also an
     * index into this list.
     */
    private final List<TutorUserEn.Learner> learners = new ArrayList<>();

    public static void start(Context context, TrainingPlanPublishEn plan) {
        context.startActivity(new Intent(context, SueTaskExecutorActivity.class).putExtra("plan", plan));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sue_task_executor);
        setTitle(R.string.choose_learners);
        // Slot 2 is the right side of the title bar; in TitlebarActivity, mode 1 makes the slot
        // visible.
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.publish);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                publish();
                // Returning true marks the click as handled. TitlebarActivity only falls back to
                // going back for slot 1, so nothing else happens for this slot.
                return true;
            }
        });
        publishPlan = (TrainingPlanPublishEn) getIntent().getSerializableExtra("plan");
        StringBuilder names = new StringBuilder();
        for (SimpleTaskEn task : publishPlan.tasks) {
            // The separator is added only once names is non-empty. For example, tasks A, B and C
            // read "A, B, C" with no leading comma.
            names.append(names.length() > 0 ? ", " : "").append(task.task_name);
        }
        ((TextView) findViewById(R.id.tv_publish_content)).setText(names);
        learnerList = (ListView) findViewById(R.id.lv_learners);
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getTutorUser(LoginInfoEn.getInstance(context).user_id);
    }

    private void publish() {
        TeachPublishEn publish = new TeachPublishEn();
        publish.tasks = publishPlan.tasks;
        publish.learner_ids = new ArrayList<>();
        // Every learner index is checked against the list's checked positions.
        // SparseBooleanArray.get returns false for positions it does not hold.
        SparseBooleanArray checked = learnerList.getCheckedItemPositions();
        for (int i = 0; i < learners.size(); i++) {
            if (checked.get(i)) {
                publish.learner_ids.add(learners.get(i).user_id);
            }
        }
        // With no learner checked nothing is sent, and a toast asks the user to choose.
        if (publish.learner_ids.isEmpty()) {
            ToastUtil.showToast(context, R.string.toast_choose_learners);
            return;
        }
        // The dialog stays up until respPublishTeaching calls dismissProgress, whether the publish
        // succeeded or failed.
        showProgress(getString(R.string.committing_wait));
        ((TeachingManager) appRuntime.getManager(3)).publishTeaching(publish);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetTutorUser(boolean success, ResponseWrapper<TutorUserEn> response) {
            // On failure nothing is shown and learners stays empty. publish() then skips its loop
            // and stops at the choose-learners toast.
            if (success && response.data != null && response.data.learners != null) {
                learners.addAll(response.data.learners);
                List<String> names = new ArrayList<>();
                for (TutorUserEn.Learner learner : learners) {
                    names.add(learner.user_name);
                }
                learnerList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
            }
        }

        @Override
        public void respPublishTeaching(boolean success, ResponseWrapper<TeachPublishResultEn> response) {
            dismissProgress();
            if (success && response.data != null && response.data.plan_ids != null) {
                // The toast reports how many plan ids came back. For example, three ids format
                // published_to with 3.
                ToastUtil.showToast(context, getString(R.string.published_to, response.data.plan_ids.size()));
                finish();
            } else {
                ToastUtil.showToast(context, R.string.feedback_submit_failure);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }
}
