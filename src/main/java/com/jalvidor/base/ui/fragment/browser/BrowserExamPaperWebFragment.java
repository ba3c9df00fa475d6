package com.jalvidor.base.ui.fragment.browser;

import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.ui.course.entity.BrowserEvent;

/** An exam paper node (type 3): the exam page of the node on the server. */
public class BrowserExamPaperWebFragment extends BaseBrowserWebFragment {

    @Override
    protected void initUrl() {
        BrowserEvent event = mDelegate.getBrowserEvent();
        hostUrl = AppConstants.HOST_URL;
        // Always relative, so it loads on HOST_URL: planId 5 and solutionId 6 give
        // plan_id=5&solution_id=6, and so on.
        localUrl = "exam/index.html?plan_id=" + event.planId + "&solution_id=" + event.solutionId
                + "&course_id=" + event.courseId + "&chap_node_id=" + event.resourceId;
        setTitle(event.title);
    }
}
