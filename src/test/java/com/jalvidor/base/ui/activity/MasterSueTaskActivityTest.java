/*
 * Tests choosing a teaching content item and publishing it to learners, against a server stub
 * keyed by method and path. open() answers the content list with a given number of generated items
 * and builds the chooser screen. The intent from its next step then builds the executor screen,
 * which needs a saved login before it fetches learners. The tests read requests() to check
 * pagination and request bodies, and the empty and retry views for failures.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.LoginInfoEn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MasterSueTaskActivityTest extends ServerTest {

    private MasterSueTaskActivity activity;

    private void open(int contents) {
        // Item i gets an id of "40" followed by i, e.g. 2 gives 402, the name "Content i" and the
        // type tutorial.
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= contents; i++) {
            items.append(i > 1 ? "," : "").append("{'id':40").append(i).append(",'name':'Content ").append(i).append("','type':'tutorial'}");
        }
        answer("POST /teaching/content/list", 200, "{'items':[" + items + "]}");
        activity = Robolectric.buildActivity(MasterSueTaskActivity.class).setup().get();
        settle();
    }

    @Test
    public void choosesOneContentAndPublishesItToTwoLearners() {
        open(10);
        // The first request asks for page 1 with page size 10; on failure the message prints every
        // request made.
        assertTrue(requests().toString(), requests().get(0).matches("POST /teaching/content/list .*\"page\":\"1\".*") && requests().get(0).contains("\"page_size\":\"10\""));
        activity.onLoadMore();
        settle();
        // onLoadMore asks for the next page, 2.
        assertTrue(requests().get(1).contains("\"page\":\"2\""));
        ((ListView) activity.findViewById(R.id.lv_list_course)).performItemClick(null, 2, 0);
        assertEquals("Selected: 1", ((TextView) activity.findViewById(R.id.tv_selected_course)).getText().toString());
        activity.findViewById(R.id.tv_next_step).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();

        // The learner request uses the saved user id, which is why 1001 appears in its path.
        LoginInfoEn login = new LoginInfoEn();
        login.user_id = "1001";
        login.save(RuntimeEnvironment.getApplication());
        answer("GET /teaching/apprenticeship/1001", 200, "{'learners':[{'user_id':2001,'user_name':'Lena'},{'user_id':2002,'user_name':'Omar'},{'user_id':2003,'user_name':'Mia'}]}");
        SueTaskExecutorActivity executor = Robolectric.buildActivity(SueTaskExecutorActivity.class, next).setup().get();
        settle();
        assertEquals("Content 2", ((TextView) executor.findViewById(R.id.tv_publish_content)).getText().toString());
        View publish = executor.findViewById(R.id.titlebar_right);
        publish.performClick();
        // Publishing with no learner checked only shows a toast; no publish answer is set up yet.
        assertEquals(executor.getString(R.string.toast_choose_learners), ShadowToast.getTextOfLatestToast());
        ListView learners = (ListView) executor.findViewById(R.id.lv_learners);
        learners.setItemChecked(0, true);
        // Checking rows 0 and 2 chooses Lena and Mia, ids 2001 and 2003.
        learners.setItemChecked(2, true);
        answer("POST /teaching/publish", 200, "{'plan_ids':[1001,1002]}");
        publish.performClick();
        settle();
        // The body carries the chosen content as one task and the checked learner ids in row
        // order.
        assertTrue(requests().contains("POST /teaching/publish {\"tasks\":[{\"plan_id\":402,\"task_type\":\"tutorial\",\"task_name\":\"Content 2\"}],\"learner_ids\":[2001,2003]}"));
        // The toast counts the checked learners: two here.
        assertEquals("Published to 2 learners", ShadowToast.getTextOfLatestToast());
        assertTrue(executor.isFinishing());
    }

    @Test
    public void nothingChosenAndFailure() {
        open(3);
        activity.findViewById(R.id.tv_next_step).performClick();
        // Next with nothing chosen shows a toast and starts no screen.
        assertEquals(activity.getString(R.string.toast_choose_publish_plan), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container_sue_tasK).getVisibility());

        // A 500 on the content list leaves the retry view shown on a freshly built screen.
        answer("POST /teaching/content/list", 500, "{}");
        activity = Robolectric.buildActivity(MasterSueTaskActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_retry).getVisibility());
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);

        answer("POST /teaching/content/list", 200, "{'items':[{'id':401,'name':'Content 1','type':'tutorial'}]}");
        activity.findViewById(R.id.empty_retry_button).performClick();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container_sue_tasK).getVisibility());
        // The adapter counts two rows besides the items, so one item gives a count of 3.
        assertEquals(1, ((ListView) activity.findViewById(R.id.lv_list_course)).getAdapter().getCount() - 2);
    }
}
