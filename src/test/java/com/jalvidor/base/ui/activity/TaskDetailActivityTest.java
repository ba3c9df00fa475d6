/*
 * Tests for the plan detail screen against ServerTest's answers, which are keyed by method and
 * path. PLAN supplies five tasks of different types and states. open launches the screen for plan
 * "11" and settles. tap clicks a task row and returns the intent it started, or null when nothing
 * started. Every answer a step depends on is set before the step that triggers the request.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest extends ServerTest {

    /**
     * Written with ' for ", which answer converts. Tasks in order: course 101, exam 201, solution
     * 301, invalid course 102, locked course 103. tap indexes follow this order.
     */
    private static final String PLAN = "{'plan_name':'Onboarding','training_type_code_name':'Compulsory','status':'valid',"
            + "'experience':'120','gold':'30','valid_time_start':'2026-11-01','valid_time_end':'2026-12-31','my_task_items':["
            + "{'task_id':101,'task_name':'Culture','task_type':'course','valid_status':'valid','finish_count':2},"
            + "{'task_id':201,'task_name':'Quiz','task_type':'exam','valid_status':'valid'},"
            + "{'task_id':301,'task_name':'Series','task_type':'solution','valid_status':'valid'},"
            + "{'task_id':102,'task_name':'Safety','task_type':'course','valid_status':'invalid'},"
            + "{'task_id':103,'task_name':'Locked','task_type':'course','valid_status':'valid','is_lock':true}]}";

    private TaskDetailActivity activity;

    private void open() {
        // The plan id goes in as the string "11"; the requests and the long extras later carry it
        // as 11.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("id", "11");
        activity = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        settle();
    }

    private Intent tap(int task) {
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The list position is the task index plus 2, so tap(0) clicks position 2 and opens task
        // 101.
        list.performItemClick(null, task + 2, 0);
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePlanAndOpensEachKindOfTask() {
        // Both answers must exist before open, since the screen requests them on launch; an unset
        // request gets a 404.
        answer("GET /myTask/detail?plan_id=11", 200, PLAN);
        answer("POST /study-certificate/getByCondition", 200, "{'items':[{'certificate_img_url':'http://img/cert.png'}]}");
        open();
        assertEquals("Onboarding", ((TextView) activity.findViewById(R.id.task_title)).getText().toString());
        // The experience value "120" is shown with an " XP" suffix.
        assertEquals("120 XP", ((TextView) activity.findViewById(R.id.reward_2)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_cert).getVisibility());
        // The certificate query posts the plan id as a string.
        assertTrue(requests().contains("POST /study-certificate/getByCondition {\"plan_id\":\"11\"}"));

        Intent course = tap(0);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        // Course and plan ids travel as long extras.
        assertEquals(101, course.getLongExtra("course_id", 0));
        assertEquals(11, course.getLongExtra("plan_id", 0));
        Intent exam = tap(1);
        // Exam and solution ids travel as string extras, and the exam also gets the plan name.
        assertEquals("201", exam.getStringExtra("quiz_id"));
        assertEquals("Onboarding", exam.getStringExtra("plan_name"));
        Intent solution = tap(2);
        assertEquals(SolutionCourseDetailActivity.class.getName(), solution.getComponent().getClassName());
        assertEquals("301", solution.getStringExtra("solution_id"));

        activity.findViewById(R.id.iv_cert).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lockedTaskDoesNothingAndExpiredOneAsksReportsAndOpens() {
        answer("GET /myTask/detail?plan_id=11", 200, PLAN);
        answer("PUT /plan/11/solution/0/course/102/invalid/confirm", 200, "null");
        open();
        // The locked task 103 starts nothing and opens no dialog.
        assertNull(tap(4));
        assertNull(ShadowDialog.getLatestDialog());

        // Tapping the invalid task 102 starts nothing at once. It sends the confirm PUT with
        // solution 0 in the path and an empty body, which leaves the trailing space in the
        // recorded entry.
        assertNull(tap(3));
        assertTrue(requests().contains("PUT /plan/11/solution/0/course/102/invalid/confirm "));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the course, after the main looper runs the work the click
        // posted.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getLongExtra("course_id", 0));
    }

    @Test
    public void failureShowsRetryUnknownPlanShowsNoDataAndRefreshReloads() {
        // A 500 on the detail request leads to the retry view.
        answer("GET /myTask/detail?plan_id=11", 500, "{}");
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_retry).getVisibility());

        // A 404 carrying a message body leads to the no-data view instead of retry.
        answer("GET /myTask/detail?plan_id=11", 404, "{'message':'计划状态不存在'}");
        activity.findViewById(R.id.empty_retry_button).performClick();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_no_data).getVisibility());

        answer("GET /myTask/detail?plan_id=11", 200, PLAN);
        // onRefresh reloads the detail, and all five tasks are listed, including the invalid and
        // locked ones.
        activity.onRefresh();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(5, ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter().getCount());
    }
}
