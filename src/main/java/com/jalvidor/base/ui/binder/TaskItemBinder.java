/*
 * Sets the state label of a task row to finished, expired or nothing, and hides the label when
 * there is no state or when the caller asks not to show it.
 */
package com.jalvidor.base.ui.binder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.TaskDetailEn;

/** Fills a task row's state: finished, expired, or nothing. */
public class TaskItemBinder {

    private final View root;

    public TaskItemBinder(View root) {
        this.root = root;
    }

    public void bindItem(Context context, TaskDetailEn.TaskItem item, boolean showState) {
        TextView state = (TextView) root.findViewById(R.id.task_state);
        // Finished takes precedence over expired; 0 stands for no state.
        int text = item.is_finished ? R.string.task_finished : "invalid".equals(item.valid_status) ? R.string.task_expired : 0;
        // Hidden when showState is false, even if the item has a state.
        state.setVisibility(showState && text != 0 ? View.VISIBLE : View.GONE);
        // Emptied along with hiding, so a reused row never shows an older state.
        state.setText(text == 0 ? "" : context.getString(text));
    }
}
