/*
 * Tests the two-tab message and notice screen against a server stub keyed by method and path.
 * open() answers the notice list and builds the screen with a show_type extra. messages() and
 * message() build message JSON with a biz type, optional extra and read flag. Helpers reach
 * through the list's header and footer wrapper to the row adapter, build rows, scroll to the end
 * to load a page, and tap a row to see which screen it starts. The tests cover paging, unread
 * marks, swipe deletion, read marking, routing by biz type, and empty, failed and retried lists.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageNoticeActivityTest extends ServerTest {

    /**
     * Two notices: item 3 unread with content text, item 1 read.
     */
    private static final String NOTICES = "[{'item_id':3,'title':'Office move','begin_time':'2026-11-28 14:30',"
            + "'content_text':'Second floor','read_status':0},{'item_id':1,'title':'Welcome','begin_time':'2026-11-02 09:00','read_status':1}]";

    private MessageNoticeActivity activity;

    /**
     * One message as single-quoted JSON; extra becomes a double-quoted string or null, and every
     * message has the same release time in epoch milliseconds.
     */
    private static String message(int id, String type, String bizId, String extra, boolean read) {
        return "{'id':" + id + ",'biz_type':'" + type + "','biz_id':'" + bizId + "','extra':" + (extra == null ? "null" : "\"" + extra + "\"")
                + ",'content':'Message " + id + "','is_read':" + read + ",'release_time':1796025600000}";
    }

    /**
     * Messages numbered first to first + count - 1; only id 1 is unread.
     */
    private static String messages(int first, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = first; i < first + count; i++) {
            list.append(i > first ? "," : "").append(message(i, "reminder", "0", null, i != 1));
        }
        return "[" + list + "]";
    }

    /**
     * In these tests show_type 0 opens on the messages tab and 1 on the notices tab.
     */
    private void open(int showType) {
        answer("GET /announcements?size=20&index=1", 200, NOTICES);
        activity = Robolectric.buildActivity(MessageNoticeActivity.class,
                new Intent().putExtra("show_type", showType)).setup().get();
        settle();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    private ListAdapter adapter(int id) {
        // The lists carry header and footer views, so the list adapter is a HeaderViewListAdapter;
        // the wrapped adapter counts only data rows.
        return ((HeaderViewListAdapter) list(id).getAdapter()).getWrappedAdapter();
    }

    private View row(int i) {
        // Builds a fresh view for data position i, whether or not that row is on screen.
        return adapter(R.id.lv_message).getView(i, null, list(R.id.lv_message));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void scrollToEnd() {
        ListView list = list(R.id.lv_message);
        // Selects the last data row, leaving out the footer; reaching it is what loads the next
        // page.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        settle();
    }

    private Intent tap(int i) {
        row(i).performClick();
        settle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsBothTabsWithUnreadMarksAndPagesToTheLastPage() {
        // A full first page of 20 lets a second page be asked for; the second page returns 3,
        // fewer than 20.
        answer("GET /message?index=1&size=20", 200, messages(1, 20));
        answer("GET /message?index=2&size=20", 200, messages(21, 3));
        open(0);
        assertEquals(20, adapter(R.id.lv_message).getCount());
        assertEquals("Message 1", text(row(0), R.id.tv_content));
        // Message 1 is unread, so it shows the new mark; message 2 is read and hides it.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.iv_new).getVisibility());
        // The read-all button shows on the messages tab.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebar_right).getVisibility());

        scrollToEnd();
        assertEquals(23, adapter(R.id.lv_message).getCount());
        scrollToEnd();
        // After the short page nothing more is requested: three requests in all, the notices and
        // two message pages.
        assertEquals(3, requests().size());

        activity.findViewById(R.id.tv_notice).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_empty_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.msg_empty_container).getVisibility());
        // On the notices tab the read-all button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());
        View notice = adapter(R.id.lv_notice).getView(0, null, list(R.id.lv_notice));
        assertEquals("Office move", text(notice, R.id.module_msg_notice_List_cell_courseTV));
        // Only the date part of begin_time is shown.
        assertEquals("2026-11-28", text(notice, R.id.module_msg_notice_List_cell_timeTV));
        // The unread notice carries a right-hand drawable as its unread mark.
        assertTrue(((TextView) notice.findViewById(R.id.module_msg_notice_List_cell_courseTV)).getCompoundDrawables()[2] != null);

        // Position 1 holds the first notice, item 3, because of the header row.
        list(R.id.lv_notice).performItemClick(null, 1, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoticeDetailWebActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("notice_id"));
        notice = adapter(R.id.lv_notice).getView(0, null, list(R.id.lv_notice));
        // A row rebuilt after opening the notice no longer has the unread drawable.
        assertNull(((TextView) notice.findViewById(R.id.module_msg_notice_List_cell_courseTV)).getCompoundDrawables()[2]);
    }

    @Test
    public void readsAllSwipesToDeleteAndMarksATappedMessageRead() {
        // Three messages, of which only message 1 is unread.
        answer("GET /message?index=1&size=20", 200, messages(1, 3));
        answer("PUT /message/read-all", 200, "null");
        answer("DELETE /message/2", 200, "null");
        answer("PUT /message/1", 200, "null");
        open(0);
        ListView list = list(R.id.lv_message);

        // swipe the second row left: its delete button shows and deletes it
        View second = list.getChildAt(2);
        View content = second.findViewById(R.id.rl_content);
        // The swipe starts at 80% of the list width on the row's vertical middle, makes a small
        // 30-pixel move and ends 200 pixels left.
        float x = list.getWidth() * 0.8f, y = second.getTop() + second.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 30, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x - 200, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x - 200, y, 0));
        // When open, the row content is shifted left by exactly the delete button's width.
        assertEquals(-second.findViewById(R.id.btnDelete).getWidth(), ((ViewGroup.MarginLayoutParams) content.getLayoutParams()).leftMargin);
        second.findViewById(R.id.btnDelete).performClick();
        // The row leaves the adapter at once, before the server answers.
        assertEquals(2, adapter(R.id.lv_message).getCount());
        settle();
        assertTrue(requests().contains("DELETE /message/2 "));
        assertEquals("Message deleted", ShadowToast.getTextOfLatestToast());

        // Tapping a reminder starts no screen but sends a PUT marking that message read, and its
        // new mark goes away.
        assertNull(tap(0));
        assertTrue(requests().contains("PUT /message/1 {\"is_read\":true}"));
        assertEquals(View.GONE, row(0).findViewById(R.id.iv_new).getVisibility());

        activity.findViewById(R.id.titlebar_right).performClick();
        settle();
        assertTrue(requests().contains("PUT /message/read-all {\"is_read\":true}"));
        assertEquals("All messages marked read", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBizTypeOpensItsTarget() {
        // Backticks here are later replaced by escaped single quotes, so the extra stays one JSON
        // string that holds an object.
        String quiz = "{'quizId':201,'solutionId':0,'planId':11}".replace('\'', '`');
        // Each case is biz type, biz id, extra, and the expected screen's simple class name, or
        // null when the tap must start nothing. In these cases rewardAssign opens daily tasks for
        // a positive reward or no extra and reward detail for negative gold, and quiz needs an
        // extra to open anything.
        String[][] cases = {
                {"plan", "11", null, "TaskDetailActivity"},
                {"training_class", "501", null, "TrainingCourseDetailActivity"},
                {"arrange_change", "0", null, "StudyPlanActivity"},
                {"option_course", "0", null, "RecommendAllActivity"},
                {"option_training_class", "502", null, "TrainingCourseDetailActivity"},
                {"announcement", "3", null, "NoticeDetailWebActivity"},
                {"survey", "71", null, "Survey2WebActivity"},
                {"live", "801", null, "LiveDetailActivity"},
                {"rewardAssign", "0", "{`exp`:10,`gold`:5}", "DailyTaskActivity"},
                {"rewardAssign", "0", "{`exp`:0,`gold`:-20}", "RewardDetailActivity"},
                {"rewardAssign", "0", null, "DailyTaskActivity"},
                {"quiz", "0", quiz, "ExamDetailActivity"},
                {"makeUp", "0", quiz, "ExamDetailActivity"},
                {"inspection", "802", null, "LiveDetailActivity"},
                {"tutorial", "32", null, "MasterTaskDetailActivity"},
                {"quiz", "0", null, null},
                {"birthday", "0", null, null},
                {"announcement_change", "2", null, null},
        };
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < cases.length; i++) {
            list.append(i > 0 ? "," : "").append(message(i + 1, cases[i][0], cases[i][1], cases[i][2], true));
        }
        // All 18 messages are read and fit in one page.
        answer("GET /message?index=1&size=20", 200, ("[" + list + "]").replace("`", "\\'"));
        open(0);
        for (int i = 0; i < cases.length; i++) {
            Intent next = tap(i);
            // Compares simple class names with the package stripped; on failure the message names
            // the biz type.
            assertEquals(cases[i][0], cases[i][3], next == null ? null : next.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_empty_container).getVisibility());
        // Row 11 is the quiz with an extra; its quizId and planId become the intent's quiz_id and
        // plan_id.
        Intent exam = tap(11);
        assertEquals("201", exam.getStringExtra("quiz_id"));
        assertEquals(11, exam.getLongExtra("plan_id", 0));
    }

    @Test
    public void emptyFailedAndRetriedListsAndAFailedDelete() {
        // Messages fail with 500 while notices come back empty, and the screen opens on notices.
        answer("GET /message?index=1&size=20", 500, "{}");
        answer("GET /announcements?size=20&index=1", 200, "[]");
        activity = Robolectric.buildActivity(MessageNoticeActivity.class, new Intent().putExtra("show_type", 1)).setup().get();
        settle();
        // An empty list shows the no-data view, while the failed message list shows retry.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_empty_container).findViewById(R.id.empty_no_data).getVisibility());
        activity.findViewById(R.id.tv_message).performClick();
        View retry = activity.findViewById(R.id.msg_empty_container).findViewById(R.id.empty_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.titlebar_right).getVisibility());

        answer("GET /message?index=1&size=20", 200, messages(1, 2));
        // The retry button refetches the first message page.
        activity.findViewById(R.id.msg_empty_container).findViewById(R.id.empty_retry_button).performClick();
        settle();
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(2, adapter(R.id.lv_message).getCount());

        // the delete fails (404): the row stays gone until the next refresh, and no toast
        ShadowToast.reset();
        row(0).findViewById(R.id.btnDelete).performClick();
        settle();
        // The row leaves the list even though the delete gets no success answer.
        assertEquals(1, adapter(R.id.lv_message).getCount());
        assertNull(ShadowToast.getTextOfLatestToast());
        // A refresh reloads page one, which brings the row back.
        activity.onRefresh();
        settle();
        assertEquals(2, adapter(R.id.lv_message).getCount());
    }
}
