/*
 * Lists the user's gold records in a single text view. onCreate registers the ExchangeListener and
 * calls getGoldList on ExchangeManager. respGetGoldList formats each record with the reward_row
 * string from its title, gold amount and creation time, one per line. It shows load_failed when
 * the call failed or gave a null list.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.ui.entity.GoldListEn;

import java.util.List;

/** The user's gold records (gained and spent), one a line. */
public class RewardDetailActivity extends TitlebarActivity {

    /** type: 1, the gold records, the one kind its caller asks for. */
    public static void launch(Context context, int type) {
        context.startActivity(new Intent(context, RewardDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_target);
        setTitle(R.string.reward_detail);
        // Registered before getGoldList is called and removed in onDestroy. The same listener
        // instance is added once and removed once per screen.
        appRuntime.addObserver(listener);
        ((ExchangeManager) appRuntime.getManager(1)).getGoldList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final ExchangeListener listener = new ExchangeListener() {
        @Override
        public void respGetGoldList(boolean success, List<GoldListEn> list) {
            TextView text = (TextView) findViewById(R.id.target_text);
            // An empty list passes this check and leaves the text empty instead of showing the
            // failure message.
            if (!success || list == null) {
                text.setText(R.string.load_failed);
                return;
            }
            StringBuilder rows = new StringBuilder();
            for (GoldListEn record : list) {
                rows.append(getString(R.string.reward_row, record.title, record.gold, record.create_time)).append('\n');
            }
            text.setText(rows);
        }
    };
}
