package com.jalvidor.base.ui.activity;

import com.jalvidor.base.common.AppConstants;

/** A survey's web page. */
public class Survey2WebActivity extends TitlebarActivity {

    /** The survey page's address for a survey id; ends with a query, so parameters follow with "&". */
    public static String getUrl(String surveyId) {
        return AppConstants.HOST_URL + "survey/index.html?survey_id=" + surveyId;
    }
}
