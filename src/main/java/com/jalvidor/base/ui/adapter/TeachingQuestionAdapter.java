/*
 * Shows the questions of an overall rating, one row per question, with a radio button for each
 * option. Each bind rebuilds the buttons, marks the option whose id equals the question's
 * option_id, and writes the user's new choice back into that question object. This way the answers
 * collect in the list's items. The buttons are disabled unless the rating may be edited.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.QuestionOption;
import com.jalvidor.base.ui.teacher.TeachQuestion;

import java.util.List;

/**
 * The overall rating's questions, one option each (stored in the question's option_id). Editable
 * only when the series is the viewer's own (a tutor rates the is_teaching 0 series, a learner the
 * other) and not overdue.
 */
public class TeachingQuestionAdapter extends BaseListAdapter<TeachQuestion> {

    /**
     * Needed to create the radio buttons while binding.
     */
    private final Context context;
    /**
     * Worked out once in the constructor and used for every row's buttons.
     */
    private final boolean editable;

    public TeachingQuestionAdapter(Context context, List<TeachQuestion> questions, boolean isTutor,
                                   boolean isTeachingSeries, boolean overdue) {
        super(questions);
        this.context = context;
        // The viewer may edit only when the two flags agree and the rating is not overdue: a tutor
        // on a teaching series and a learner on a non-teaching series may edit; a tutor on a
        // non-teaching series may not, nor may anyone once overdue is true.
        this.editable = isTutor == isTeachingSeries && !overdue;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_teaching_question;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, final TeachQuestion question, int position) {
        holder.findTextView(R.id.tv_question).setText(question.question);
        RadioGroup group = holder.findView(R.id.rg_options);
        // The listener is removed first: a recycled row still carries the listener of the question
        // it showed before, and removing or checking buttons below would otherwise write into that
        // other question.
        group.setOnCheckedChangeListener(null);
        // Buttons are rebuilt on every bind because a recycled group still holds the options of
        // another question.
        group.removeAllViews();
        if (question.option_list != null) {
            for (QuestionOption option : question.option_list) {
                RadioButton button = new RadioButton(context);
                // Each button takes the option's id, so the checkedId the listener receives is the
                // option id itself.
                button.setId((int) option.id);
                button.setText(option.content);
                button.setEnabled(editable);
                group.addView(button);
                // Checked only after being added, so that the group records it as its checked
                // button and keeps the choice exclusive.
                button.setChecked(option.id == question.option_id);
            }
        }
        // Attached last, so only choices made after the bind, that is by the user, reach
        // option_id.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Writes straight into the bound question; the answer is read from the adapter's
                // list items, not from the views.
                question.option_id = checkedId;
            }
        });
    }
}
