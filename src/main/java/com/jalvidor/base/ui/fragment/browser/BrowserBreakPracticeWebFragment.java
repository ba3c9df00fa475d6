/*
 * Shows the page of the pending event rather than the current one, so the video's event stays
 * current. Back hands that pending event to restoreFromEvent and is consumed here.
 */
package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.ui.course.entity.BrowserEvent;

/** A break practice inside a video (event type 11): its page; back returns to the video. */
public class BrowserBreakPracticeWebFragment extends BaseBrowserWebFragment {

    public static BrowserBreakPracticeWebFragment newInstance() {
        return new BrowserBreakPracticeWebFragment();
    }

    @Override
    protected void initUrl() {
        BrowserEvent event = mDelegate.getPendingEvent();
        hostUrl = AppConstants.HOST_URL;
        localUrl = event.url;
        setTitle(event.title);
    }

    @Override
    public boolean hasRead() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        mDelegate.restoreFromEvent(mDelegate.getPendingEvent());
        // True tells the host the back press has been handled.
        return true;
    }
}
