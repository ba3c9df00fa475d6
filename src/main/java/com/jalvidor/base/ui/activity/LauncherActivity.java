/*
 * Serves as the menu screen. It hides the title bar's left item, requests the signed-in user's
 * info on a fresh start, and lists menu rows from a string array. Tapping a row opens the screen
 * for its position through the switch.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeManager;

/**
 * The app's start: fetches the signed-in user once and lists the screens a user reaches from the
 * app's menu, one row each (R.array.launcher_rows, in the order of the switch below).
 */
public class LauncherActivity extends TitlebarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        findViewById(R.id.titlebar_left).setVisibility(View.GONE);
        // The login info is fetched only on a fresh start; after a recreation with saved state it
        // is not fetched again.
        if (savedInstanceState == null) {
            ((ExchangeManager) appRuntime.getManager(1)).getLoginInfo();
        }
        ListView list = (ListView) findViewById(R.id.launcher_list);
        // Adding or reordering a row in the array needs the same change to the cases below. A row
        // past the last case opens nothing, since the switch has no default.
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.launcher_rows)));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        SearchKnowledgeActivity.start(LauncherActivity.this);
                        break;
                    case 1:
                        ExchangeActivity.launch(LauncherActivity.this);
                        break;
                    case 2:
                        MallExchangeHistoryActivity.start(LauncherActivity.this);
                        break;
                    case 3:
                        startActivity(new Intent(LauncherActivity.this, MyCollectionActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(LauncherActivity.this, MyCertificateActivity.class));
                        break;
                    case 5:
                        MyAnswerQuestionActivity.launch(LauncherActivity.this);
                        break;
                    case 6:
                        // Rows 8 and 9 open the same notice screen, passing 0 and 1 respectively.
                        SearchCourseActivity.start(LauncherActivity.this, true);
                        break;
                    case 7:
                        PushTopicActivity.start(LauncherActivity.this, 0);
                        break;
                    case 8:
                        MessageNoticeActivity.launch(LauncherActivity.this, 0);
                        break;
                    case 9:
                        MessageNoticeActivity.launch(LauncherActivity.this, 1);
                        break;
                    case 10:
                        MasterSueTaskActivity.start(LauncherActivity.this);
                        break;
                }
            }
        });
    }
}
