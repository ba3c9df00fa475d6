/*
 * Tests the course search screen against a CourseSearchServer that answers by path. The
 * classification list pages twenty at a time out of 25, and the tree holds Safety with a Fire
 * safety child. Hot keywords come from their own endpoint, and each keyword search sends one
 * request per tab type, study plan and elective. open builds and sets up the activity and waits
 * for three more requests. search types a keyword, presses enter and waits for two more, one per
 * tab. The stub replies are set in setUp, and single tests replace them with on, reply or fail.
 */
package com.jalvidor.base.ui.activity;

import static com.jalvidor.base.ui.activity.CourseSearchServer.courses;
import static com.jalvidor.base.ui.activity.CourseSearchServer.findText;
import static com.jalvidor.base.ui.activity.CourseSearchServer.node;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.SearchKeyword;
import com.jalvidor.base.ui.fragment.SearchResultFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchCourseActivityTest {

    /**
     * Paths the stub server answers; server.to filters the recorded requests by these.
     */
    private static final String LIST = "/studyArrange/classification/list";
    private static final String TREE = "/classification/get_cft_tree";
    private static final String HOT = "/studyArrange/list-hot-keyword";
    private static final String SEARCH = "/studyArrange/search-all";

    private CourseSearchServer server;
    private ActivityController<SearchCourseActivity> controller;
    private SearchCourseActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new CourseSearchServer();
        server.on(LIST, new CourseSearchServer.Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                // index is a zero-based offset: index 0 gives Class 1 to 20, and index 20 gives
                // Class 21 to 25 because items stop at 25.
                int index = Integer.parseInt(r.getRequestUrl().queryParameter("index"));
                JSONArray items = new JSONArray();
                for (int i = index + 1; i <= Math.min(index + 20, 25); i++) {
                    items.put(new JSONObject().put("id", i).put("name", "Class " + i));
                }
                // current_index is the one-based page number, so index 20 reports page 2;
                // total_size stays 25 on every page.
                return new JSONObject().put("items", items).put("page", new JSONObject().put("current_index", index / 20 + 1).put("total_size", 25));
            }
        });
        server.reply(TREE, new JSONObject().put("root", new JSONObject().put("children", new JSONArray()
                .put(new JSONObject().put("id", 1).put("name", "Safety").put("children", new JSONArray()
                        .put(new JSONObject().put("id", 11).put("name", "Fire safety")))))));
        server.reply(HOT, new JSONArray().put(new JSONObject().put("name", "fire")));
        // Study plan: Safety (1 course) with Fire safety (2); elective: Safety with Workplace safety (1).
        // The keyword "half" fails the elective half.
        server.on(SEARCH, new CourseSearchServer.Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                // Only the elective half of a "half" search fails with 500; its study-plan half
                // still answers normally.
                if ("half".equals(r.getRequestUrl().queryParameter("keyword")) && "elective".equals(r.getRequestUrl().queryParameter("type"))) {
                    return new okhttp3.mockwebserver.MockResponse().setResponseCode(500);
                }
                // The study plan holds three courses (A1, A2, A3) and the elective side one (B1),
                // which assertTabs(3, 1) expects.
                return "study_arrange".equals(r.getRequestUrl().queryParameter("type"))
                        ? new JSONArray().put(node(1, "Safety", courses("A1"), node(11, "Fire safety", courses("A2", "A3"))))
                        : new JSONArray().put(node(1, "Safety", courses(), node(12, "Workplace safety", courses("B1"))));
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.server.shutdown();
    }

    private void open(boolean showClassification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCourseActivity.class)
                .putExtra("SHOW_CLASSIFICATION", showClassification);
        controller = Robolectric.buildActivity(SearchCourseActivity.class, intent).setup();
        activity = controller.get();
        // Waits for three requests beyond those already recorded, so a reopen after restart also
        // waits for fresh ones.
        server.settle(server.requests.size() + 3);
    }

    @Test
    public void classificationsPageByTwentyAndOpenTheirCourses() throws Exception {
        open(true);
        assertEquals("0", server.to(LIST).get(0).getRequestUrl().queryParameter("index"));
        assertEquals("20", server.to(LIST).get(0).getRequestUrl().queryParameter("size"));
        assertEquals(20, rows(R.id.lv_classification));

        scrollToEnd(R.id.lv_classification);
        assertEquals("20", server.to(LIST).get(1).getRequestUrl().queryParameter("index"));
        assertEquals(25, rows(R.id.lv_classification));
        // A short page is the last: scrolling down again asks for nothing, and the tree came once.
        scrollToEnd(R.id.lv_classification);
        assertEquals(2, server.to(LIST).size());
        assertEquals(1, server.to(TREE).size());

        // Tapping a tree node opens the classification screen, and only the top-level node is
        // marked as first level.
        findText(activity.findViewById(R.id.container), "Safety").performClick();
        assertOpened(1, "Safety", true);
        findText(activity.findViewById(R.id.container), "Fire safety").performClick();
        assertOpened(11, "Fire safety", false);
        ListView list = (ListView) activity.findViewById(R.id.lv_classification);
        // Position 2 gives Class 2, one past its zero-based item index, so the list has one row in
        // front of its items.
        list.performItemClick(null, 2, 2);
        assertOpened(2, "Class 2", false);
    }

    @Test
    public void keywordSearchFillsBothTabsAndTheDrawerFiltersThem() {
        open(false);
        EditText edit = (EditText) activity.findViewById(R.id.search_edittext);
        edit.setText("safety");
        // The send editor action starts the search just as the enter key does in search.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        server.settle(server.requests.size() + 2);
        assertEquals(2, server.to(SEARCH).size());
        assertEquals("safety", server.to(SEARCH).get(0).getRequestUrl().queryParameter("keyword"));
        assertTabs(3, 1);

        server.openDrawer(activity, R.id.iv_filter);
        // Filtering on Fire safety leaves its two study-plan courses and no electives, since the
        // elective reply has no Fire safety node.
        findText(activity.findViewById(R.id.container_filter), "Fire safety").performClick();
        assertTabs(2, 0);
        assertTrue(activity.findViewById(R.id.tv_reset).isEnabled());

        // Reset brings back the unfiltered counts and disables itself.
        activity.findViewById(R.id.tv_reset).performClick();
        assertTabs(3, 1);
        assertFalse(activity.findViewById(R.id.tv_reset).isEnabled());
    }

    @Test
    public void aSearchWhoseElectiveHalfFailedLeavesTheNextSearchsFilterWhole() {
        open(false);
        // After the half-failed search, the next search's drawer shows Workplace safety, which
        // only the elective reply has, so the filter takes in both halves again.
        search("half");
        search("safety");
        server.openDrawer(activity, R.id.iv_filter);
        assertNotNull(findText(activity.findViewById(R.id.container_filter), "Fire safety"));
        assertNotNull(findText(activity.findViewById(R.id.container_filter), "Workplace safety"));
    }

    @Test
    public void hotKeywordsComeFromTheServerAndChangeNextAsksForTheNextSet() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server.on(HOT, new CourseSearchServer.Reply() {
            @Override
            public Object answer(RecordedRequest r) throws Exception {
                // The first call returns fire and every later call budgets, so Change next
                // replaces the shown keyword.
                return new JSONArray().put(new JSONObject().put("name", calls.incrementAndGet() == 1 ? "fire" : "budgets"));
            }
        });
        open(false);
        assertNotNull(findText(activity.findViewById(R.id.layHotKeyword), "fire"));

        activity.findViewById(R.id.txtChangeNext).performClick();
        server.settle(server.requests.size() + 1);
        assertNull(findText(activity.findViewById(R.id.layHotKeyword), "fire"));

        findText(activity.findViewById(R.id.layHotKeyword), "budgets").performClick();
        // Tapping a hot keyword fills the edit box and runs both tab searches.
        server.settle(server.requests.size() + 2);
        assertEquals("budgets", server.to(SEARCH).get(0).getRequestUrl().queryParameter("keyword"));
        assertEquals("budgets", ((EditText) activity.findViewById(R.id.search_edittext)).getText().toString());
    }

    @Test
    public void historyIsKeptOnTheDeviceMostRecentFirstAndCanBeCleared() {
        open(false);
        for (int i = 1; i <= 11; i++) {
            search("word" + i);
        }
        search("word5");
        restart();
        // At most 10, the newest first; a keyword searched again moves to the front.
        ListView history = (ListView) activity.findViewById(R.id.list_history);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The 11 rows are the 10 kept keywords plus the last row, which asks to clear the history.
        assertEquals(11, history.getAdapter().getCount());
        // word5 moved to the front and word1 was dropped, so word2 is the oldest, at row 9.
        assertEquals("word5", ((SearchKeyword) history.getAdapter().getItem(0)).keyword);
        assertEquals("word11", ((SearchKeyword) history.getAdapter().getItem(1)).keyword);
        assertEquals("word2", ((SearchKeyword) history.getAdapter().getItem(9)).keyword);

        // Deleting word5 from its row moves word11 to the front.
        rowOf(history, 0).findViewById(R.id.imgDelete).performClick();
        assertEquals("word11", ((SearchKeyword) history.getAdapter().getItem(0)).keyword);

        // Row 1 is now word10, and tapping it searches that keyword.
        history.performItemClick(null, 1, 1);
        server.settle(server.requests.size() + 2);
        assertEquals("word10", server.to(SEARCH).get(server.to(SEARCH).size() - 1).getRequestUrl().queryParameter("keyword"));

        activity.findViewById(R.id.imgDeleteEdit).performClick();
        // The last row opens a confirmation. Confirming empties the history, which hides the list
        // and stays empty after a restart.
        history.performItemClick(null, history.getAdapter().getCount() - 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        server.settle();
        assertEquals(View.GONE, history.getVisibility());
        restart();
        assertEquals(0, ((ListView) activity.findViewById(R.id.list_history)).getAdapter().getCount());
    }

    @Test
    public void searchBranches() throws Exception {
        open(false);
        // An empty keyword is searched as it is: everything.
        search("");
        assertEquals("", server.to(SEARCH).get(0).getRequestUrl().queryParameter("keyword"));
        assertTabs(3, 1);

        // An empty array for both types gives zero counts, the empty view in the study-plan tab
        // and the tv_no_data message.
        server.reply(SEARCH, new JSONArray());
        search("nothing");
        assertTabs(0, 0);
        assertEquals(View.VISIBLE, tab(0).getView().findViewById(R.id.empty_no_data).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());

        // With every search failing, the elective tab shows a retry view whose button sends
        // exactly one more search request.
        server.fail(SEARCH);
        search("safety");
        assertEquals(View.VISIBLE, tab(1).getView().findViewById(R.id.empty_retry).getVisibility());
        int sent = server.to(SEARCH).size();
        tab(1).getView().findViewById(R.id.empty_retry_button).performClick();
        server.settle(server.requests.size() + 1);
        assertEquals(sent + 1, server.to(SEARCH).size());
    }

    private void search(String keyword) {
        EditText edit = (EditText) activity.findViewById(R.id.search_edittext);
        edit.setText(keyword);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        server.settle(server.requests.size() + 2);
    }

    private void restart() {
        // The activity is destroyed before reopening, so the history seen afterwards comes from
        // the device, not from the old instance.
        controller.pause().stop().destroy();
        open(false);
    }

    private void assertOpened(int id, String name, boolean firstLevel) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchCourseByClassificationActivity.class.getName(), next.getComponent().getClassName());
        // The classification arrives as a Parcelable extra carrying its id and name.
        Classification classification = next.getParcelableExtra("classification");
        assertEquals(id, classification.id);
        assertEquals(name, classification.name);
        assertEquals(firstLevel, next.getBooleanExtra("is_first_level", false));
    }

    private void assertTabs(int studyPlan, int elective) {
        // Each tab title is its label followed by the count in brackets, for example the
        // study-plan label followed by "(3)".
        assertNotNull(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.study_plan) + "(" + studyPlan + ")"));
        assertNotNull(findText(activity.findViewById(R.id.tab_indicator), activity.getString(R.string.elective) + "(" + elective + ")"));
        assertEquals(studyPlan, ((ListView) tab(0).getView().findViewById(R.id.course_list)).getAdapter().getCount());
        assertEquals(elective, ((ListView) tab(1).getView().findViewById(R.id.course_list)).getAdapter().getCount());
    }

    private SearchResultFragment tab(int index) {
        // Tabs are found by their type rather than their place in the fragment manager; a missing
        // type fails the test.
        String type = index == 0 ? "study_arrange" : "elective";
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchResultFragment && type.equals(((SearchResultFragment) f).getType())) {
                return (SearchResultFragment) f;
            }
        }
        throw new AssertionError("no tab " + type);
    }

    private void scrollToEnd(int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        // The last item row sits just before the footers, so count - 1 - footers selects it.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        server.settle(server.requests.size() + 1);
    }

    private int rows(int listId) {
        // Counts only the wrapped adapter, leaving out header and footer rows.
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(listId)).getAdapter()).getWrappedAdapter().getCount();
    }

    private static View rowOf(ListView list, int position) {
        // getChildAt takes an index among the visible children, so the first visible position is
        // subtracted.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
