package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.ui.course.entity.BrowserEvent;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;

/** A DDI-style courseware node (type 7): its page. */
public class BrowserDDIFragment extends BaseBrowserWebFragment {

    /** What a DDI page asks of the player besides the browser delegate. */
    public interface DDIFragmentCallback {
        /**
         * Implemented by the player, alongside the browser delegate.
         */
        void playNode(CourseChapterNodeEn nodeEn);

        void openFirstNode();
    }

    @Override
    protected void initUrl() {
        // Uses the open node's event; a relative url is loaded on HOST_URL.
        BrowserEvent event = mDelegate.getBrowserEvent();
        hostUrl = AppConstants.HOST_URL;
        localUrl = event.url;
        setTitle(event.title);
    }
}
