/*
 * Tests for the knowledge search screen against a queued mock server, where each enqueued response
 * answers the next request in turn. search types a keyword and presses Enter. scrollToEnd selects
 * the last data row to trigger the next page. rows counts data rows only. Each helper hands settle
 * the request count expected once its action is done.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.jalvidor.base.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class SearchKnowledgeActivityTest extends QueuedServerTest {

    private SearchKnowledgeActivity activity;

    @Before
    public void openScreen() {
        activity = Robolectric.buildActivity(SearchKnowledgeActivity.class).setup().get();
    }

    @Test
    public void searchFindsItemsAndPagesOnToTheLastPage() throws Exception {
        // Page one holds ids 1 to 20 and page two holds ids 21 to 23, consumed in that order by
        // the first and second requests.
        server.enqueue(page(1, 20));
        server.enqueue(page(21, 3));
        search("  safety ");
        // The keyword "  safety " is sent trimmed as "safety", and the first request asks for page
        // 1.
        JSONObject body = new JSONObject(server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("safety", body.getString("keyword"));
        assertEquals(1, body.getInt("page"));
        assertEquals(20, rows());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());

        scrollToEnd();
        RecordedRequest second = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("/knowledge/list", second.getPath());
        // The second request asks for page 2, and its 3 items are appended to the 20 already
        // shown, giving 23.
        assertEquals(2, new JSONObject(second.getBody().readUtf8()).getInt("page"));
        assertEquals(23, rows());

        // A short page is the last one: scrolling down again asks for nothing.
        scrollToEnd();
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void blankKeywordShowsToastAndSendsNothing() {
        // Three spaces count as a blank keyword: the toast appears and the field is cleared to "".
        search("   ");
        assertEquals(activity.getString(R.string.input_the_search_keyword), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.search_edittext)).getText().toString());
        ShadowToast.reset();
        search("");
        assertEquals(activity.getString(R.string.input_the_search_keyword), ShadowToast.getTextOfLatestToast());
        // Neither blank search reached the server.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void noMatchShowsNoData() throws Exception {
        server.enqueue(page(1, 0));
        search("nothing");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_no_data).getVisibility());
    }

    @Test
    public void failureShowsRetryAndRetryLoadsAgain() throws Exception {
        // The first search gets the 500 and shows retry. The retry click consumes the queued
        // 2-item page.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(page(1, 2));
        search("safety");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_retry).getVisibility());

        activity.findViewById(R.id.empty_retry_button).performClick();
        settle(2);
        assertEquals(2, rows());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());
    }

    /**
     * Builds count items numbered from first, plus an empty page object. count 0 gives an empty
     * items array, which is the no-match case.
     */
    private static MockResponse page(int first, int count) throws Exception {
        JSONArray items = new JSONArray();
        for (int i = first; i < first + count; i++) {
            items.put(new JSONObject().put("id", i).put("title", "Safety item " + i).put("summary", "note " + i));
        }
        return json(new JSONObject().put("items", items).put("page", new JSONObject()));
    }

    private void search(String text) {
        EditText edit = (EditText) activity.findViewById(R.id.search_edittext);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A blank keyword adds nothing to the expected count, so settle waits for no new request.
        settle(server.getRequestCount() + (text.trim().isEmpty() ? 0 : 1));
    }

    private void scrollToEnd() {
        ListView list = (ListView) activity.findViewById(R.id.list);
        int requests = server.getRequestCount();
        // Targets the last data row by skipping the footer. For example, with 20 rows, one footer
        // and no header, getCount() is 21 and the selection is 19.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        settle(requests + 1);
    }

    private int rows() {
        // The list's adapter wraps header and footer views; the wrapped adapter counts only the
        // loaded items.
        return ((HeaderViewListAdapter) ((ListView) activity.findViewById(R.id.list)).getAdapter()).getWrappedAdapter().getCount();
    }
}
