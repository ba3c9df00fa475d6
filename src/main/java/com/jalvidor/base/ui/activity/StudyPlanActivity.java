/*
 * Lists the user's study arrangements as text. onCreate registers the listener and calls
 * getMoreStudyArrange. respGetMoreStudyArrange writes each HomeTaskEn as a study_plan_row line
 * built from its name and end time. It shows load_failed if the call failed or returned no list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;

import java.util.List;

/** The user's study arrangements, one a line. */
public class StudyPlanActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, StudyPlanActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.study_plan);
        // Registered before the request so the handler below is in place when the answer comes.
        // The matching removeObserver is in onDestroy.
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getMoreStudyArrange();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetMoreStudyArrange(boolean success, ResponseWrapper<List<HomeTaskEn>> response) {
            TextView text = (TextView) findViewById(R.id.target_text);
            if (!success || response.data == null) {
                text.setText(R.string.load_failed);
                return;
            }
            StringBuilder rows = new StringBuilder();
            for (HomeTaskEn en : response.data) {
                // Each task becomes one formatted line ending in '\n'. For example, two tasks give
                // two lines, and an empty list leaves the text blank.
                rows.append(getString(R.string.study_plan_row, en.name, en.end_time)).append('\n');
            }
            text.setText(rows);
        }
    };
}
