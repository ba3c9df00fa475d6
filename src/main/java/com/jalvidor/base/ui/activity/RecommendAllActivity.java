/*
 * Shows the names of recommended optional courses in a single text view. onCreate registers the
 * listener and asks TeachingManager for the list, and respGetRecommendedCourses writes the result.
 * It shows load_failed when the call failed or returned no data or no items. The listener is
 * removed again in onDestroy.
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
import com.jalvidor.base.common.entity.CourseItem;
import com.jalvidor.base.common.entity.OptionalCourseListEn;

/** The optional courses recommended to the user, one a line. */
public class RecommendAllActivity extends TitlebarActivity {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RecommendAllActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.recommend_all);
        // The listener field is built when the activity is constructed, so it already exists here
        // even though it is declared further down. It is registered before the request is sent.
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getRecommendedCourses();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetRecommendedCourses(boolean success, ResponseWrapper<OptionalCourseListEn> response) {
            TextView text = (TextView) findViewById(R.id.target_text);
            // When success is false the || short-circuits, so response is never dereferenced. A
            // null data or a null items list shows the same failure text.
            if (!success || response.data == null || response.data.items == null) {
                text.setText(R.string.load_failed);
                return;
            }
            StringBuilder rows = new StringBuilder();
            for (CourseItem course : response.data.items) {
                // Every name ends with '\n'. For example, courses A and B give "A\nB\n", and an
                // empty items list leaves the text blank rather than showing load_failed.
                rows.append(course.name).append('\n');
            }
            text.setText(rows);
        }
    };
}
