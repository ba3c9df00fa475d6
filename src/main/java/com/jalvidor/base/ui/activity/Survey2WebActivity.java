package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalvidor.base.R;
import com.jalvidor.base.common.AppConstants;

/** A survey's page, from the web address setting. */
public class Survey2WebActivity extends BaseWebViewActivity {

    private String surveyId;

    /** The survey page's address for a survey id; ends with a query, so parameters follow with "&". */
    public static String getUrl(String surveyId) {
        // E.g. id 7 gives HOST_URL + "survey/index.html?survey_id=7".
        return AppConstants.HOST_URL + "survey/index.html?survey_id=" + surveyId;
    }

    public static void launch(Context context, String surveyId) {
        Intent intent = new Intent(context, Survey2WebActivity.class);
        intent.putExtra("survey_id", surveyId);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        surveyId = intent.getStringExtra("survey_id");
    }

    @Override
    public void initUrl() {
        // The page loaded here uses the id as a path under WEB_BASE_URL, e.g. id 7 gives
        // WEB_BASE_URL + "survey/7".
        webUrl = AppConstants.WEB_BASE_URL + "survey/" + surveyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.survey);
    }
}
