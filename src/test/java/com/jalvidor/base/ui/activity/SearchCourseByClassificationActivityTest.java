/*
 * Robolectric tests for the classification search screen, run against a CourseSearchServer whose
 * reply for the search path depends on the request's "type" query parameter. setUp installs the
 * default reply before each test, and a test can swap it with another on call before opening the
 * screen. open lets start or startFirstLevel build the launch intent, starts the screen from that
 * intent, then calls settle(2) for the two tab searches. tab finds a tab's fragment by its type,
 * and assertTabs checks both tab titles and both list counts together.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.CourseSearchServer.courses;
import static com.jalvidor.base.ui.activity.CourseSearchServer.findText;
import static com.jalvidor.base.ui.activity.CourseSearchServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.ui.fragment.SearchByClassificationResultFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseByClassificationActivityTest {

    /**
     * Both tabs search this one path and differ only in the type query parameter, so a single
     * reply serves both.
     */
    private static final String SEARCH = "/studyArrange/search-by-classification-all";

    private CourseSearchServer server;
    private SearchCourseByClassificationActivity activity;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown shuts it down through its server field.
        server = new CourseSearchServer();
        // Study plan: Safety (1 course) with Fire safety (1); elective: Safety with Workplace safety (2).
        server.on(SEARCH, new CourseSearchServer.Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                // Any type other than study_arrange gets the elective tree. Totals are 2 for the
                // study plan (A1 plus A2 under the child) and 2 for elective (B1 and B2).
                return "study_arrange".equals(r.getRequestUrl().queryParameter("type"))
                        ? node(1, "Safety", courses("A1"), node(11, "Fire safety", courses("A2")))
                        : node(1, "Safety", courses(), node(12, "Workplace safety", courses("B1", "B2")));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    /** Opens the screen the way the course search does, through start or startFirstLevel. */
    private void open(boolean firstLevel) {
        // The start helpers need an activity to start from. Robolectric records the intent they
        // start rather than launching it, so a bare host is enough.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Classification safety = new Classification();
        safety.id = 1;
        safety.name = "Safety";
        if (firstLevel) {
            SearchCourseByClassificationActivity.startFirstLevel(host, safety, true);
        } else {
            SearchCourseByClassificationActivity.start(host, safety);
        }
        // The screen is built from the recorded intent, so it reads exactly the extras that start
        // or startFirstLevel put there.
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchCourseByClassificationActivity.class, intent).setup().get();
        server.settle(2);
    }

    @Test
    public void firstLevelClassificationShowsItsCoursesInTwoTabsAndFilters() {
        open(true);
        // The id 1 set on the classification in open must reach the server as classification_id.
        assertEquals("1", server.to(SEARCH).get(0).getRequestUrl().queryParameter("classification_id"));
        assertNotNull(findText(activity.findViewById(R.id.title), "Safety"));
        assertTabs(2, 2);

        server.openDrawer(activity, R.id.iv_filter);
        // Picking the Fire safety child leaves only A2 in the study plan (1). Elective has no
        // courses under that child (0).
        findText(activity.findViewById(R.id.container_filter_classification), "Fire safety").performClick();
        assertTabs(1, 0);

        // Reset drops the child filter, and the counts return to the unfiltered 2 and 2.
        activity.findViewById(R.id.tv_reset).performClick();
        assertTabs(2, 2);

        activity.findViewById(R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void branches() throws Exception {
        // Replaces the default reply: the study_arrange search fails with 500, and the elective
        // search returns Safety with no courses.
        server.on(SEARCH, new CourseSearchServer.Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                return "study_arrange".equals(r.getRequestUrl().queryParameter("type"))
                        ? new MockResponse().setResponseCode(500) : node(1, "Safety", courses());
            }
        });
        open(false);
        // Below the first level there is no filter; the tabs take the whole width.
        assertEquals(View.GONE, activity.findViewById(R.id.iv_filter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.divider_filter).getVisibility());
        // A failed request is not shown to its tab, which keeps loading; no courses show "no data".
        assertEquals(View.VISIBLE, tab("study_arrange").getView().findViewById(R.id.empty_loading).getVisibility());
        assertEquals(View.VISIBLE, tab("elective").getView().findViewById(R.id.empty_no_data).getVisibility());
        // The empty elective tab still shows its count, as "(0)".
        assertNotNull(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.elective) + "(0)"));
    }

    /**
     * Each title is "label(count)" in the tab indicator, and each count must match the rows in
     * that tab's course list.
     */
    private void assertTabs(int studyPlan, int elective) {
        assertNotNull(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.study_plan) + "(" + studyPlan + ")"));
        assertNotNull(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.elective) + "(" + elective + ")"));
        assertEquals(studyPlan, ((ListView) tab("study_arrange").getView().findViewById(R.id.course_list)).getAdapter().getCount());
        assertEquals(elective, ((ListView) tab("elective").getView().findViewById(R.id.course_list)).getAdapter().getCount());
    }

    /**
     * Scans the fragment manager for the result fragment with this type. It throws an
     * AssertionError naming the type when that tab is absent.
     */
    private SearchByClassificationResultFragment tab(String type) {
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchByClassificationResultFragment && type.equals(((SearchByClassificationResultFragment) f).getType())) {
                return (SearchByClassificationResultFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }
}
