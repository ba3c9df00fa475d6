/*
 * Opens each screen under Robolectric with canned server replies and checks the name and text it
 * shows, including the failure text when no reply matches. It then checks that the two web screens
 * load a URL that ends with the id passed in their extra. shown does the opening and reading for
 * the text screens, so each check is one string compare.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screens a message opens, each showing its item from the server (or the failure). */
@RunWith(RobolectricTestRunner.class)
public class MessageTargetsTest extends ServerTest {

    /**
     * Returns "name|text". An empty name still leaves the bar first, as in "|Onboarding ...".
     * setClass is applied to the caller's intent so the extras the test put on it travel with the
     * component.
     */
    private String shown(Class<? extends Activity> type, Intent intent) {
        Activity activity = Robolectric.buildActivity(type, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type)).setup().get();
        // Runs after setup so the replies registered with answer have reached the views before
        // they are read.
        settle();
        return ((TextView) activity.findViewById(R.id.target_name)).getText() + "|" + ((TextView) activity.findViewById(R.id.target_text)).getText();
    }

    @Test
    public void eachScreenShowsItsItem() {
        answer("GET /training_class/detail?id=501", 200, "{'name':'Forklift practice','begin_time':'2026-12-08','end_time':'2026-12-10',"
                + "'address':'Yard B','description':'Hands-on'}");
        answer("GET /live/801", 200, "{'title':'Results','start_time':'2026-12-15 15:00','lecturer':'Dana Wu','description':'Q&A'}");
        answer("POST /studyArrange/more/list", 200, "[{'name':'Onboarding','end_time':'2026-12-31'}]");
        answer("GET /optional-course/recommendation", 200, "{'items':[{'id':121,'name':'Handling complaints'}]}");
        answer("GET /everydayTask/listTasks", 200, "[{'name':'Sign in','exp':5,'gold':1}]");
        answer("GET /wel/getGoldList?last_item_id=0&page_count=20", 200, "[{'title':'Exchange','gold':-20,'create_time':'2026-11-30'}]");

        // The detail text joins begin and end time with "to", then adds the address, a blank line
        // and the description.
        assertEquals("Forklift practice|2026-12-08 to 2026-12-10\nYard B\n\nHands-on",
                shown(TrainingCourseDetailActivity.class, new Intent().putExtra("id", "501")));
        // live_id 801 matches the reply for /live/801. live_id 9 below has no reply, which is the
        // failure case.
        assertEquals("Results|2026-12-15 15:00\nLecturer: Dana Wu\n\nQ&A",
                shown(LiveDetailActivity.class, new Intent().putExtra("title", "").putExtra("live_id", 801L)));
        assertEquals("|Onboarding (until 2026-12-31)\n", shown(StudyPlanActivity.class, new Intent()));
        assertEquals("|Handling complaints\n", shown(RecommendAllActivity.class, new Intent()));
        assertEquals("|Sign in: 5 XP, 1 gold\n", shown(DailyTaskActivity.class, new Intent()));
        assertEquals("|Exchange -20 gold 2026-11-30\n", shown(RewardDetailActivity.class, new Intent()));
        // not found: the failure shows
        assertEquals("|Loading failed", shown(LiveDetailActivity.class, new Intent().putExtra("title", "").putExtra("live_id", 9L)));

        // Only the tail of the last loaded URL is compared, so the check does not depend on the
        // server base address.
        WebView notice = Robolectric.buildActivity(NoticeDetailWebActivity.class, new Intent().putExtra("notice_id", "3"))
                .setup().get().findViewById(R.id.webview);
        assertTrue(shadowOf(notice).getLastLoadedUrl().endsWith("/announcement/3"));
        WebView survey = Robolectric.buildActivity(Survey2WebActivity.class, new Intent().putExtra("survey_id", "71"))
                .setup().get().findViewById(R.id.webview);
        assertTrue(shadowOf(survey).getLastLoadedUrl().endsWith("/survey/71"));
    }
}
