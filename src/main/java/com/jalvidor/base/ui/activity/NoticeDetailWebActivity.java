/*
 * Opens an announcement page in the web view base class: launch passes the notice id,
 * onResolveIntent keeps it, and initUrl builds the page address from it.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConstants;

/** An announcement's page, from the web address setting. */
public class NoticeDetailWebActivity extends BaseWebViewActivity {

    private String noticeId;

    public static void launch(Context context, String noticeId) {
        Intent intent = new Intent(context, NoticeDetailWebActivity.class);
        intent.putExtra("notice_id", noticeId);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        noticeId = intent.getStringExtra("notice_id");
    }

    @Override
    public void initUrl() {
        // The address is the web base plus "announcement/" and the id, so id 15 gives WEB_BASE_URL
        // + "announcement/15", and a missing id gives "announcement/null".
        webUrl = AppConstants.WEB_BASE_URL + "announcement/" + noticeId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.notice_detail);
    }
}
