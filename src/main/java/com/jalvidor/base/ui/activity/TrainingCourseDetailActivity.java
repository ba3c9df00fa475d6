/*
 * Shows one training class, using the id string passed to launch. onCreate requests the class from
 * TeachingManager. respGetTrainClassDetail puts the name in target_name. In target_text it puts
 * the begin time, end time and address, formatted by training_class_info, followed by the
 * description.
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
import com.jalvidor.base.ui.entity.TrainingCourseEn;

/** A training class: its name, dates, place and description. */
public class TrainingCourseDetailActivity extends TitlebarActivity {

    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, TrainingCourseDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.training_class_detail);
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getTrainClassDetail(getIntent().getStringExtra("id"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetTrainClassDetail(boolean success, ResponseWrapper<TrainingCourseEn> response) {
            // A failed call and a missing body are both turned into null. When success is false,
            // response is not read at all.
            TrainingCourseEn en = success ? response.data : null;
            TextView text = (TextView) findViewById(R.id.target_text);
            if (en == null) {
                text.setText(R.string.load_failed);
                return;
            }
            ((TextView) findViewById(R.id.target_name)).setText(en.name);
            // The "\n\n" leaves one empty line between the dates and address and the description
            // text.
            text.setText(getString(R.string.training_class_info, en.begin_time, en.end_time, en.address) + "\n\n" + en.description);
        }
    };
}
