/*
 * Checks the screen that lists a signed-in user's own questions. With replies for the home-page
 * counts and the question list, it shows a summary line and one row per question. With no replies,
 * it shows the load-failure text and the empty view. The Before step saves a login with user id
 * 1001, which both expected request paths carry.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LoginInfoEn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyAnswerQuestionActivityTest extends ServerTest {

    private MyAnswerQuestionActivity activity;

    @Before
    public void signIn() {
        LoginInfoEn user = new LoginInfoEn();
        user.user_id = "1001";
        user.save(RuntimeEnvironment.getApplication());
    }

    private void open() {
        activity = Robolectric.buildActivity(MyAnswerQuestionActivity.class).setup().get();
        settle();
    }

    private String summary() {
        return ((TextView) activity.findViewById(R.id.qa_summary)).getText().toString();
    }

    @Test
    public void showsTheUsersNumbersAndQuestions() {
        answer("GET /account/getHomePageInfo?user_id=1001", 200, "{'user_name':'Alex','question_count':2,'answer_count':5}");
        answer("GET /question/listByAuthorId?page_count=20&author_id=1001", 200,
                "[{'id':4,'title':'Can I download it?','answer_count':0},{'id':3,'title':'Does it count?','answer_count':3}]");
        open();
        assertEquals("Alex: 2 questions, 5 answers", summary());
        ListView list = (ListView) activity.findViewById(R.id.qa_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 holds the second item of the reply, so the list keeps the server's order.
        assertEquals("Does it count?", ((TextView) list.getChildAt(1).findViewById(R.id.question_title)).getText().toString());
    }

    @Test
    public void failedRequestsShowLoadingFailedAndNoQuestions() {
        // Nothing is registered before opening, so neither request gets a canned reply.
        open();
        assertEquals(activity.getString(R.string.load_failed), summary());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.qa_empty).getVisibility());
    }
}
