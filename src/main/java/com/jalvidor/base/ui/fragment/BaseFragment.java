package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;

/**
 * Base of the app's fragments: the host activity as mActivity, the host as the fragment's delegate
 * D (the activity implements it), and the runtime.
 */
public abstract class BaseFragment<D> extends Fragment {

    protected Activity mActivity;
    protected D mDelegate;
    protected AppRuntime appRuntime;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other context fails here at attach.
        mActivity = (Activity) context;
        // Generics are erased, so this cast never fails; a host that does not implement D fails
        // only at its first use through mDelegate.
        mDelegate = (D) context;
        appRuntime = ElnApplication.getInstance().getAppRuntime();
    }
}
