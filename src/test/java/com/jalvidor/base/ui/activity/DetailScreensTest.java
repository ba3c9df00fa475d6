/*
 * Drives the course, exam and solution detail screens under Robolectric against canned server
 * replies, each registered by method and path before the screen opens. open() runs a screen's
 * static start method from a plain host activity, builds whichever activity that start method
 * launched using the same intent, then settles so the replies reach the views before the
 * assertions read them. The tests check the text and list counts filled from the replies and the
 * intents a tap produces. The last test registers no replies and checks that both screens show the
 * load-failed text.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

/** The course, exam and solution screens that the task detail and the favourites open. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest extends ServerTest {

    /**
     * The screen most recently built by open(); text() and the assertions read from it, and each
     * open() call replaces it.
     */
    private Activity activity;

    /** Opens the screen the way its start method asks for it. */
    @SuppressWarnings("unchecked")
    private void open(Consumer<Context> start) throws Exception {
        // A bare Activity serves as the Context, so whatever the start method starts is only
        // recorded by Robolectric and can be read back.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        start.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The target class is taken from the recorded intent's component, so open() works for any
        // screen without naming it; setup() takes it through create, start and resume.
        activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Lets the requests fired while the screen set up complete and their results post to the
        // main looper.
        settle();
    }

    /**
     * The view with this id on the current screen must be a TextView, or the cast fails.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void courseShowsInfoChaptersAndEvaluations() throws Exception {
        // Plan 11, solution 7 and course 101 in these paths are the same three numbers passed to
        // start below.
        answer("GET /plan/11/solution/7/course/101", 200, "{'course_name':'Culture','description':'Short'}");
        answer("GET /plan/11/solution/7/course/101/chapter", 200,
                "{'chapters':[{'chapter_name':'Intro','chapter_nodes':[{'node_name':'Welcome'},{'node_name':'Handbook'}]}]}");
        answer("POST /evaluation/list", 200, "[{'user_name':'Sam','user_dept_name':'Sales','content':'Good','user_score':4,'evaluation_time':0}]");
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                CourseDetailActivity.start(host, 11, 7, 101);
            }
        });
        assertEquals("Culture", text(R.id.course_name));
        LinearLayout chapters = (LinearLayout) activity.findViewById(R.id.course_chapters);
        // Three children for one chapter with two nodes: the chapter heading plus its two nodes,
        // so index 2 is the second node, Handbook.
        assertEquals(3, chapters.getChildCount());
        assertEquals("Handbook", ((TextView) chapters.getChildAt(2)).getText().toString());
        // The list's adapter is wrapped with header and footer views, so the evaluation count
        // comes from the wrapped adapter: one, from the reply.
        assertEquals(1, ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.course_list)).getAdapter()).getWrappedAdapter().getCount());
        // With one evaluation present, the no-evaluation notice stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.course_no_evaluation).getVisibility());
    }

    @Test
    public void tappedNodeOpensThePlayerThere() throws Exception {
        answer("GET /plan/11/solution/7/course/101", 200, "{'course_id':101,'solution_id':7,'course_name':'Culture','plan':{'id':11}}");
        answer("GET /plan/11/solution/7/course/101/node/32", 200, "{'node_url':'about:blank'}");
        answer("GET /plan/11/solution/7/course/101/chapter", 200, "{'chapters':[{'chapter_name':'Intro','chapter_nodes':["
                + "{'chapter_node_id':31,'node_type':7,'node_name':'Welcome'},{'chapter_node_id':32,'node_type':7,'node_name':'Handbook'}]}]}");
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                CourseDetailActivity.start(host, 11, 7, 101);
            }
        });
        // Kept because open() below replaces activity, while the player intent has to be read from
        // this course screen.
        Activity course = activity;
        ((LinearLayout) activity.findViewById(R.id.course_chapters)).getChildAt(2).performClick();
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                // The intent the course screen started on the tap is started again from the host,
                // so open() can build the player from it.
                host.startActivity(shadowOf(course).getNextStartedActivity());
            }
        });
        assertEquals("Handbook", text(R.id.browser_title));
    }

    @Test
    public void examShowsItsDetail() throws Exception {
        // Registered under plan 11, the plan number passed to start, and solution 0.
        answer("GET /plan/11/solution/0/quiz/201", 200,
                "{'name':'Safety quiz','description':'Twenty questions','duration':30,'total_score':100,'pass_score':60,'question_count':20}");
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                ExamDetailActivity.start(host, "201", "Quiz", "", 11, "Onboarding");
            }
        });
        assertEquals("Safety quiz", text(R.id.exam_name));
        assertEquals("Onboarding", text(R.id.exam_plan));
        // exam_info combines the reply's duration, question count, total score and pass score.
        assertEquals("30 minutes, 20 questions, 100 points (pass: 60)", text(R.id.exam_info));
    }

    @Test
    public void solutionListsItsCoursesAndOpensOne() throws Exception {
        answer("GET /plan/11/solution/301", 200, "{'name':'Service','courses':[{'id':104,'name':'Greetings'},{'id':105,'name':'Complaints'}]}");
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                SolutionCourseDetailActivity.start(host, "11", "301");
            }
        });
        assertEquals("Service", text(R.id.solution_name));
        ListView list = (ListView) activity.findViewById(R.id.solution_courses);
        // Position 1 leads to course 105, as the extras below show.
        list.performItemClick(null, 1, 0);
        Intent course = shadowOf(activity).getNextStartedActivity();
        // The solution id, passed to start as the string "301", arrives in the course intent as a
        // long extra.
        assertEquals(301, course.getLongExtra("solution_id", 0));
        assertEquals(105, course.getLongExtra("course_id", 0));
    }

    @Test
    public void failedRequestsSayLoadingFailed() throws Exception {
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                // Started through the three-argument overload, with no replies registered in this
                // test.
                CourseDetailActivity.start(host, 11, 101);
            }
        });
        assertEquals(activity.getString(R.string.load_failed), text(R.id.course_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.course_no_evaluation).getVisibility());
        // Opening the exam screen replaces activity, so the course checks have to come first.
        open(new Consumer<Context>() {
            @Override
            public void accept(Context host) {
                ExamDetailActivity.start(host, "201", "0", 11);
            }
        });
        assertEquals(activity.getString(R.string.load_failed), text(R.id.exam_info));
    }
}
