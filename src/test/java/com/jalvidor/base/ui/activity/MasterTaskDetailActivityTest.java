/*
 * Tests the plan detail screen in its tutor and learner modes. PLAN holds one plan with four
 * items: a course, an exam, an invalid course and a tutorial. Both detail endpoints return this
 * plan. open() builds the screen from an intent carrying tutor, user and plan ids and a type, and
 * tap() clicks an item and returns the screen it started, if any. The second test covers
 * confirming an invalid item and how load failures lead to a retry or to closing.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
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
public class MasterTaskDetailActivityTest extends ServerTest {

    /**
     * tap(n) maps to task_info entry n, so item order matters. The ids 9001, 61 and 2001 are the
     * values the launched screens must receive.
     */
    static final String PLAN = "{'plan_id':31,'learner_id':2001,'tutor_id':1001,'plan_teaching_staff_scope_id':9001,"
            + "'evaluation_id':61,'plan_is_finished':true,'valid_time_end':'2026-12-31','user_name':'Lena Park',"
            + "'level_name':'Level 2','score':86.5,'task_info':["
            + "{'item_id':101,'item_name':'Culture','item_type':'course','valid_status':'valid'},"
            + "{'item_id':201,'item_name':'Quiz','item_type':'exam','valid_status':'valid'},"
            + "{'item_id':102,'item_name':'Safety','item_type':'course','valid_status':'invalid'},"
            + "{'item_id':71,'staff_task_id':71,'item_name':'First week','item_type':'tutorial','valid_status':'valid'}]}";

    private MasterTaskDetailActivity activity;

    private void open(String type) {
        Context app = RuntimeEnvironment.getApplication();
        // tutor_id is put as a long, yet the request body carries every id as a string.
        Intent intent = new Intent(app, MasterTaskDetailActivity.class).putExtra("tutor_id", 1001L)
                .putExtra("user_id", "2001").putExtra("plan_id", "31").putExtra("type", type);
        activity = Robolectric.buildActivity(MasterTaskDetailActivity.class, intent).setup().get();
        settle();
    }

    private Intent tap(int item) {
        ((ListView) activity.findViewById(R.id.lv_list_task)).performItemClick(null, item + 1, 0);
        settle();
        // Returns null when the tap starts no screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsThePlanAndOpensItsItemsAsTutorAndAsLearner() {
        answer("POST /teaching/task/tutor/detail", 200, PLAN);
        answer("POST /teaching/task/learner/detail", 200, PLAN);
        open("tutor");
        // The tutor type selects the tutor detail endpoint.
        assertTrue(requests().contains("POST /teaching/task/tutor/detail {\"tutor_id\":\"1001\",\"user_id\":\"2001\",\"plan_id\":\"31\"}"));
        assertEquals("Lena Park", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        // Score and level name are joined by two spaces.
        assertEquals("86.5  Level 2", ((TextView) activity.findViewById(R.id.tv_overall_score)).getText().toString());
        // Item 3 is the tutorial; as tutor it opens the audit screen with is_tutor true and the
        // plan's staff scope id.
        Intent audit = tap(3);
        assertEquals(TutorAuditActivity.class.getName(), audit.getComponent().getClassName());
        assertTrue(audit.getBooleanExtra("is_tutor", false));
        assertEquals(9001, audit.getLongExtra("planteachingstaffscopeid", 0));
        // Tapping the exam as tutor starts nothing.
        assertNull(tap(1));
        activity.findViewById(R.id.tv_overall_merit).performClick();
        Intent overall = shadowOf(activity).getNextStartedActivity();
        // Overall merit opens a screen with the plan's evaluation id and the learner id.
        assertEquals(61, overall.getIntExtra("temp_id", 0));
        assertEquals(2001, overall.getLongExtra("commentator", 0));

        // Same plan in learner mode: the course opens course detail, the exam passes its id as
        // quiz_id, and the tutorial passes is_tutor false.
        open("learner");
        assertEquals(CourseDetailActivity.class.getName(), tap(0).getComponent().getClassName());
        assertEquals("201", tap(1).getStringExtra("quiz_id"));
        assertFalse(tap(3).getBooleanExtra("is_tutor", true));
    }

    @Test
    public void expiredItemAsksAndReportsAndFailuresRetryOrClose() {
        answer("POST /teaching/task/learner/detail", 200, PLAN);
        answer("PUT /plan/31/solution/0/course/102/invalid/confirm", 200, "null");
        open("learner");
        // Tapping the invalid course starts nothing at once; it sends the confirm PUT with
        // solution 0 and course id 102 and shows a dialog.
        assertNull(tap(2));
        assertTrue(requests().contains("PUT /plan/31/solution/0/course/102/invalid/confirm "));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the work the positive button posts is done before the intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // After confirming, the course itself opens with its id.
        assertEquals(102, shadowOf(activity).getNextStartedActivity().getLongExtra("course_id", 0));

        answer("POST /teaching/task/learner/detail", 500, "{}");
        open("learner");
        // A 500 on load shows the retry view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_retry).getVisibility());
        answer("POST /teaching/task/learner/detail", 404, "{}");
        // A 404 on retry finishes the screen instead of showing retry again.
        activity.findViewById(R.id.empty_retry_button).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }
}
