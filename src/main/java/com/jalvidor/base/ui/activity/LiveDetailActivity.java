/*
 * Shows a live's detail in a shared title-and-text layout. launch passes the title and live id.
 * onCreate shows the passed title at once, registers the listener and requests the live from
 * TeachingManager. respGetLive then replaces the title and writes the start time, lecturer and
 * description, or the load-failed text.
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
import com.jalvidor.base.ui.entity.LiveDetailEn;

/** A live (or an inspection held live): its title, start, lecturer and description. */
public class LiveDetailActivity extends TitlebarActivity {

    /** title: shown until the live's own arrives ("" for none); the last value is false in every caller. */
    public static void launch(Context context, String title, long liveId, boolean flag) {
        Intent intent = new Intent(context, LiveDetailActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("live_id", liveId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.live_detail);
        ((TextView) findViewById(R.id.target_name)).setText(getIntent().getStringExtra("title"));
        // The listener is registered before the request; a missing live id is requested as 0.
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getLive(getIntent().getLongExtra("live_id", 0));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetLive(boolean success, ResponseWrapper<LiveDetailEn> response) {
            // On failure response.data is not read, so a failed call and a reply with no data both
            // show the load-failed text.
            LiveDetailEn en = success ? response.data : null;
            TextView text = (TextView) findViewById(R.id.target_text);
            if (en == null) {
                text.setText(R.string.load_failed);
                return;
            }
            ((TextView) findViewById(R.id.target_name)).setText(en.title);
            // Start time and lecturer fill the live_info format, and a blank line separates them
            // from the description.
            text.setText(getString(R.string.live_info, en.start_time, en.lecturer) + "\n\n" + en.description);
        }
    };
}
