/*
 * Shows today's tasks in one text view. onCreate registers the listener with the app runtime and
 * asks the ExchangeManager for the everyday tasks. respGetEverydayTasks then fills the text when
 * the answer arrives. The listener stays registered until onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.ui.entity.TaskEn2;

import java.util.List;

/** Today's tasks with the experience and gold each gives, one a line. */
public class DailyTaskActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DailyTaskActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.daily_task);
        // Registered before the request goes out, so the reply finds the listener in place.
        appRuntime.addObserver(listener);
        ((ExchangeManager) appRuntime.getManager(1)).getEverydayTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final ExchangeListener listener = new ExchangeListener() {
        @Override
        public void respGetEverydayTasks(boolean success, List<TaskEn2> list) {
            TextView text = (TextView) findViewById(R.id.target_text);
            // A failed call or a null list shows the load-failed text; an empty successful list
            // leaves the text blank.
            if (!success || list == null) {
                text.setText(R.string.load_failed);
                return;
            }
            StringBuilder rows = new StringBuilder();
            for (TaskEn2 task : list) {
                // Each task becomes one formatted row ending in a newline, so the last row also
                // ends in one.
                rows.append(getString(R.string.daily_task_row, task.name, task.exp, task.gold)).append('\n');
            }
            text.setText(rows);
        }
    };
}
