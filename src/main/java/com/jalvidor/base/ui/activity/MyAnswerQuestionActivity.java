/*
 * Hosts a HomePageQaFragment for the logged-in user and gets its home page info.
 * requestHomePageInfo from FragmentCallback asks ExchangeManager for that user's info, and
 * dataListener passes the reply on to the fragment. The listener is registered before the fragment
 * is added and removed before super.onDestroy.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.ui.fragment.HomePageQaFragment;
import com.jalvidor.base.ui.fragment.HomePageWeiboFragment;

public class MyAnswerQuestionActivity extends TitlebarActivity implements HomePageWeiboFragment.FragmentCallback {
    private HomePageQaFragment qaFragment;
    private String userId;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyAnswerQuestionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_community);
        setTitle(R.string.my_answer_question);
        appRuntime.addObserver(dataListener);
        initQaFragment();
    }

    @Override
    protected void onDestroy() {
        appRuntime.removeObserver(dataListener);
        super.onDestroy();
    }

    private void initQaFragment() {
        // The user id is read once, so the fragment and every info request use the same id.
        userId = LoginInfoEn.getInstance(this).user_id;
        qaFragment = HomePageQaFragment.newInstance(userId);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_root, qaFragment).commit();
    }

    @Override
    public void requestHomePageInfo(Fragment fragment) {
        ((ExchangeManager) appRuntime.getManager(1)).getHomePageInfo(userId);
    }

    /**
     * Fragment events are ignored on this screen.
     */
    @Override
    public void onFragmentEvent(Fragment fragment, long id) {

    }

    private ExchangeListener dataListener = new ExchangeListener() {

        @Override
        public void respGetHomePageInfo(boolean success, HomePageInfoEn info) {
            // qaFragment is assigned after the observer is registered, so a reply arriving before
            // that point is dropped.
            if (qaFragment != null) {
                qaFragment.onHomePageInfo(success, info);
            }
        }
    };
}
