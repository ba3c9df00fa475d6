/*
 * Collects the exchanger's description for one exchange record and sends it. launch passes the
 * record id, quantity and exchange info, and starts this screen for a result. onCreate shows the
 * quantity, activity time and introduction, and wires the submit button to send a non-empty
 * description through ExchangeManager. onWriteExchangeDescription closes the progress and, on
 * success, returns the result and finishes; on failure the screen stays.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.lib.util.ToastUtil;

/**
 * The exchanger's description (name, phone, delivery address) for an exchange record of material
 * goods. Once written it returns has_remark = true to the screen that asked (request 1002).
 */
public class ExchangeConfirmActivity extends TitlebarActivity {

    /**
     * Record the description is written to, read from the intent in onCreate.
     */
    private String recordId;
    private EditText descriptionEdit;

    private final ExchangeListener listener = new ExchangeListener() {
        @Override
        public void onWriteExchangeDescription(boolean success) {
            dismissProgress();
            if (!success) {
                // On failure the typed description is kept, so the user can submit again.
                ToastUtil.showToast(context, R.string.mall_remark_failed);
                return;
            }
            ToastUtil.showToast(context, R.string.mall_remark_saved);
            // has_remark true tells the caller a description now exists for the record.
            setResult(RESULT_OK, new Intent().putExtra("has_remark", true));
            finish();
        }
    };

    public static void launch(Activity activity, ExchangeInfoEn exchangeInfo, String recordId, int exchangeNum) {
        Intent intent = new Intent(activity, ExchangeConfirmActivity.class);
        intent.putExtra("record_id", recordId);
        intent.putExtra("exchange_num", exchangeNum);
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", exchangeInfo);
        intent.putExtras(bundle);
        // Started for result with code 1002, so the caller receives the has_remark result under
        // that code.
        activity.startActivityForResult(intent, 1002);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_confirm);
        setTitle(R.string.mall_confirm_title);
        appRuntime.addObserver(listener);
        recordId = getIntent().getStringExtra("record_id");
        // The info comes from the Parcelable put by launch and supplies the activity time and
        // introduction. The quantity shows as "x" plus the number, e.g. x3, or x0 when absent.
        ExchangeInfoEn info = getIntent().getParcelableExtra("exchange_info");
        ((TextView) findViewById(R.id.confirm_qty)).setText("x" + getIntent().getIntExtra("exchange_num", 0));
        ((TextView) findViewById(R.id.confirm_time)).setText(getString(R.string.mall_activity_time, info.startTime, info.endTime));
        ((TextView) findViewById(R.id.confirm_introduction)).setText(info.introduction);
        descriptionEdit = (EditText) findViewById(R.id.confirm_description);
        findViewById(R.id.confirm_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is trimmed, so a description of only spaces counts as empty and is
                // refused with a prompt.
                String description = descriptionEdit.getText().toString().trim();
                if (description.isEmpty()) {
                    ToastUtil.showToast(context, R.string.mall_input_remark);
                    return;
                }
                // Progress stays up until the reply, which dismisses it whether the write
                // succeeded or not.
                showProgress();
                ((ExchangeManager) appRuntime.getManager(1)).writeExchangeDescription(recordId, description);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }
}
