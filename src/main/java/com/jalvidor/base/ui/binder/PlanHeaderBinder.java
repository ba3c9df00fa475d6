/*
 * Fills the header of a task detail screen from one plan: a tip line and a study-time block. The
 * block shows the start time, the end time, a word chosen by whether an end exists, and an expired
 * mark. The header's views are looked up on every bind, so one binder can refill the same header
 * whenever new data arrives.
 */
package com.jalvidor.base.ui.binder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.TaskDetailEn;

/** Fills the task detail header's tip and study time (valid from, to or onwards, expired). */
public class PlanHeaderBinder {

    private final View header;

    public PlanHeaderBinder(View header) {
        this.header = header;
    }

    public void bindPlan(TaskDetailEn plan) {
        TextView tip = (TextView) header.findViewById(R.id.task_tip);
        tip.setText(plan.description);
        // Hidden when there is no description, so an empty tip takes no space.
        tip.setVisibility(TextUtils.isEmpty(plan.description) ? View.GONE : View.VISIBLE);

        // The time block shows when either bound is set; it is hidden only when both are empty.
        boolean hasEnd = !TextUtils.isEmpty(plan.valid_time_end);
        header.findViewById(R.id.ll_study_time).setVisibility(
                hasEnd || !TextUtils.isEmpty(plan.valid_time_start) ? View.VISIBLE : View.GONE);
        ((TextView) header.findViewById(R.id.tv_valid_time_start)).setText(plan.valid_time_start);
        ((TextView) header.findViewById(R.id.tv_valid_time_end)).setText(plan.valid_time_end);
        ((TextView) header.findViewById(R.id.tv_till_or_after)).setText(hasEnd ? R.string.plan_till : R.string.plan_after);
        // The expired mark shows only when the plan's status is exactly "invalid".
        header.findViewById(R.id.tv_deadline).setVisibility("invalid".equals(plan.status) ? View.VISIBLE : View.GONE);
    }
}
