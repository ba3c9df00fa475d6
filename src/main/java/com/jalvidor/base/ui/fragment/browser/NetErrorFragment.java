/*
 * Shows a network error page with a title and retry, network-settings and back buttons, and leaves
 * the title text and retrying to the hosting NetErrorDelegate. onCreateView inflates the layout,
 * binds the four views, then sets the listeners and the title, so the delegate must be set before
 * the view is created.
 */
package com.jalvidor.base.ui.fragment.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.fragment.BaseFragment;
import com.jalvidor.lib.util.network.NetworkUtil;

/**
 * Error page shown when a browser resource cannot load; it retries in onResume when the
 * network is connected.
 */
public class NetErrorFragment extends BaseFragment<NetErrorFragment.NetErrorDelegate> implements View.OnClickListener {

    private View rootView;
    private TextView retryButton;
    private TextView setNetButton;
    private TextView titleView;
    private RelativeLayout leftButton;

    /**
     * Does nothing before onCreateView has bound titleView; after that it reads the title from the
     * delegate again.
     */
    public void updateTitle() {
        if (titleView != null) {
            titleView.setText(mDelegate.getTitleText());
        }
    }

    public NetErrorFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.browser_net_error_layout, container, false);
        bindViews();
        setListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs when the user comes back from the wireless settings screen, so a restored
        // connection retries without a tap.
        if (NetworkUtil.isNetworkConnected(mActivity)) {
            mDelegate.onRetry();
        }
    }

    private void bindViews() {
        retryButton = (TextView) rootView.findViewById(R.id.tv_error_retry);
        setNetButton = (TextView) rootView.findViewById(R.id.tv_error_set_net);
        titleView = (TextView) rootView.findViewById(R.id.title);
        leftButton = (RelativeLayout) rootView.findViewById(R.id.left_btn);
    }

    private void setListeners() {
        retryButton.setOnClickListener(this);
        setNetButton.setOnClickListener(this);
        titleView.setText(mDelegate.getTitleText());
        leftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any other id is ignored.
        switch (v.getId()) {
            case R.id.tv_error_retry:
                mDelegate.onRetry();
                break;

            case R.id.tv_error_set_net:
                showNetSettingDialog(mActivity);
                break;

            case R.id.left_btn:
                // Back goes through the activity's own back handling.
                mActivity.onBackPressed();
                break;
        }
    }

    /**
     * Asks whether to open network settings; the positive button opens the system wireless
     * settings and the negative one dismisses the dialog.
     */
    public static void showNetSettingDialog(final Context context) {
        new AlertDialog.Builder(context).setTitle(context.getString(R.string.net_setting_info))
                .setMessage(context.getString(R.string.net_unuse_try_set))
                .setPositiveButton(context.getString(R.string.setting),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starts the system wireless settings screen from the given
                                // context.
                                Intent it = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                                context.startActivity(it);
                            }
                        }).setNegativeButton(context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Implemented by the host: getTitleText supplies the header text, and onRetry is called on the
     * retry tap and on each resume while connected.
     */
    public interface NetErrorDelegate {
        String getTitleText();

        void onRetry();
    }
}
