package com.jalvidor.base.ui.fragment;

import android.support.v4.app.Fragment;

/** A user's home page fragments ask their host for the page's info through FragmentCallback. */
public class HomePageWeiboFragment extends Fragment {

    /**
     * Implemented by the host; the fragment argument tells it which page is asking.
     */
    public interface FragmentCallback {
        void requestHomePageInfo(Fragment fragment);

        void onFragmentEvent(Fragment fragment, long id);
    }
}
