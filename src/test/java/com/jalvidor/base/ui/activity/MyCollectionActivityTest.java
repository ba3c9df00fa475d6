/*
 * Tests the favourites list. It loads twenty items at a time as the list is scrolled to its last
 * item row. Tapping a valid course opens it with its plan, solution and course ids. Tapping an
 * expired course shows a confirmation whose positive button reports it to the server before
 * opening it. The list adapter is a HeaderViewListAdapter, so rows counts only the wrapped
 * adapter, and tap shifts positions by one.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest extends ServerTest {

    private MyCollectionActivity activity;

    /**
     * Builds a JSON array of count courses numbered from first, each with task_id 100 + i. For
     * example, page(21, 3) gives Course 21 to 23 with task ids 121 to 123.
     */
    private static String page(int first, int count) {
        StringBuilder items = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            items.append(i > first ? "," : "").append("{'name':'Course ").append(i).append("','type':'course','task_id':'")
                    .append(100 + i).append("','solution_id':7,'valid_status':'valid','plan':{'id':11}}");
        }
        return "[" + items + "]";
    }

    private void open() {
        activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        settle();
    }

    private ListView list() {
        return (ListView) activity.findViewById(R.id.list);
    }

    private int rows() {
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private Intent tap(int row) {
        // Adds one to skip the row in front of the items. The null view and id 0 are not needed
        // for the click listener to receive the position.
        list().performItemClick(null, row + 1, 0);
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void pagesThroughFavouritesAndOpensACourse() {
        answer("GET /my/favor/list?index=0&size=20", 200, page(1, 20));
        answer("GET /my/favor/list?index=20&size=20", 200, page(21, 3));
        open();
        assertEquals(20, rows());
        // Selecting the last item row (count minus one minus the footers) asks for the next page.
        list().setSelection(list().getCount() - 1 - list().getFooterViewsCount());
        settle();
        assertEquals(23, rows());
        // A second scroll after the 3-item page sends no request, so a short page ends the paging.
        list().setSelection(list().getCount() - 1 - list().getFooterViewsCount());
        settle();
        assertEquals(2, requests().size());

        // Row 21 holds Course 22, whose task id 122 becomes course_id.
        Intent course = tap(21);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(11, course.getLongExtra("plan_id", 0));
        assertEquals(7, course.getLongExtra("solution_id", 0));
        assertEquals(122, course.getLongExtra("course_id", 0));
    }

    @Test
    public void expiredCourseAsksThenReportsAndOpensOtherTypesAndAnEmptyListDoNothing() {
        answer("GET /my/favor/list?index=0&size=20", 200, "[{'name':'Old','type':'course','task_id':'102','solution_id':7,"
                + "'valid_status':'invalid','plan':{'id':11}},{'name':'Quiz','type':'exam','task_id':'201','plan':{'id':11}}]");
        answer("PUT /plan/11/solution/0/course/102/invalid/confirm", 200, "null");
        open();
        // Row 1 is the exam entry and row 0 the expired course; neither starts an activity
        // straight away.
        assertNull(tap(1));
        assertNull(tap(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getLongExtra("course_id", 0));
        assertTrue(requests().contains("PUT /plan/11/solution/0/course/102/invalid/confirm "));

        answer("GET /my/favor/list?index=0&size=20", 200, "[]");
        activity.onRefresh();
        settle();
        assertEquals(0, rows());
    }
}
