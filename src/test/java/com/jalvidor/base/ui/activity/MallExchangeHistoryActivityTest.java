/*
 * Tests the mall exchange-history screen against a queue of server replies, which MockWebServer
 * serves in order, one per request. open() launches the screen and waits for the first page;
 * records() builds pages counting ids down from a given one; scrollToEnd() selects the last row so
 * the list can ask for the next page. path() takes the next recorded request, so successive calls
 * match requests in the order they were made. The tests cover paging, the remark round trip
 * through the confirm screen, the empty state, and retry after a failure.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class MallExchangeHistoryActivityTest extends QueuedServerTest {

    /**
     * The screen under test, built again by open() in each test.
     */
    private MallExchangeHistoryActivity activity;

    @Test
    public void historyPagesFillsRemarkAndHandsHasRemarkBack() throws Exception {
        // Three replies in order: the first page (ids 40 to 21), the reload after the remark
        // result, then one record (id 20) for the page after the last row.
        server.enqueue(records(40, 20));
        server.enqueue(records(40, 20));
        server.enqueue(records(20, 1));
        open();
        assertEquals("/mall/listExchangedHistory?last_item_id=0&page_count=20", path());
        // Child 1 is the first record row, id 40, as the name below shows.
        View first = list().getChildAt(1);
        assertEquals("Product 40", text(first, R.id.item_name));
        // Only the date part of exchange_date is shown; its time is dropped.
        assertEquals("2026-10-01", text(first, R.id.tv_time));
        assertEquals("Cost: 120 gold", text(first, R.id.cost_gold));
        assertEquals("From: Spring", text(first, R.id.tv_source));
        // exchangeer_desc is empty in every record, so no remark is shown.
        assertEquals(View.GONE, first.findViewById(R.id.tv_remark).getVisibility());

        // Material goods without a remark: the row's button asks for one (request 1002).
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_exchange).getVisibility());
        first.findViewById(R.id.tv_exchange).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExchangeConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
        assertEquals(1002, confirm.requestCode);
        assertEquals("40", confirm.intent.getStringExtra("record_id"));
        // Returns has_remark true as the confirm screen's result, which makes the screen reload
        // from item 0.
        shadowOf(activity).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent().putExtra("has_remark", true));
        settle(2);
        assertEquals("/mall/listExchangedHistory?last_item_id=0&page_count=20", path());
        // The reload replaced the rows with the same 20 records instead of appending them.
        assertEquals(20, rows());

        // A full page means more may follow: the end of the list asks for the records after the last one.
        scrollToEnd();
        // The rows run from id 40 down to 21, so the next page starts after 21; the one record it
        // returns makes 21 rows.
        assertEquals("/mall/listExchangedHistory?last_item_id=21&page_count=20", path());
        assertEquals(21, rows());

        // Finishing returns the has_remark flag received from the confirm screen, although the
        // screen was opened with false.
        activity.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("has_remark", false));
    }

    @Test
    public void shortLastPageAsksForNoMore() throws Exception {
        // Seven records, fewer than the page size of 20, so the list is known to be complete.
        server.enqueue(records(7, 7));
        open();
        assertEquals(7, rows());
        scrollToEnd();
        // Scrolling to the end made no second request.
        assertEquals(1, server.getRequestCount());
        // The last child view is the footer carrying the no-more text.
        assertTrue(((TextView) list().getChildAt(list().getChildCount() - 1)).getText().toString().contains("No more"));
    }

    @Test
    public void emptyHistoryShowsNoData() throws Exception {
        server.enqueue(json(new JSONArray()));
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_no_data).getVisibility());
        assertEquals(activity.getString(R.string.tip_mall_no_data), text(activity.getWindow().getDecorView(), R.id.empty_no_data_text));
    }

    @Test
    public void failedRequestShowsRetryAndRetryLoads() throws Exception {
        // The first request fails with 500; the retry receives the second reply.
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(records(3, 3));
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_retry).getVisibility());
        activity.findViewById(R.id.empty_retry_button).performClick();
        settle(2);
        assertEquals(3, rows());
        // Once rows arrive, the whole empty-state container is hidden, not just the retry view.
        assertEquals(View.GONE, activity.findViewById(R.id.empty_container).getVisibility());
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallExchangeHistoryActivity.class).putExtra("has_remark", false);
        activity = Robolectric.buildActivity(MallExchangeHistoryActivity.class, intent).setup().get();
        // Waits for the first page request and its result.
        settle(1);
    }

    /** count records, newest first, ids from first down; even ids are material goods. */
    private static MockResponse records(int first, int count) throws Exception {
        // Ids run from first down to first minus count plus one: records(40, 20) gives 40 to 21,
        // and records(20, 1) gives only 20.
        JSONArray list = new JSONArray();
        for (int id = first; id > first - count; id--) {
            list.put(new JSONObject().put("id", id).put("product_name", "Product " + id).put("exchange_date", "2026-10-01 10:00")
                    .put("cost_fee", 120).put("activity_name", "Spring").put("merchandise_type", id % 2 == 0 ? "material" : "others")
                    .put("exchangeer_desc", "").put("exchange_num", 2));
        }
        return json(list);
    }

    private String path() throws InterruptedException {
        // takeRequest returns null if no request arrives within 5 seconds, which makes getPath
        // throw; the path includes the query string.
        return server.takeRequest(5, TimeUnit.SECONDS).getPath();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private ListView list() {
        return activity.findViewById(R.id.mall_exchange_history_listview);
    }

    private int rows() {
        // The wrapped adapter's count leaves out the header and footer views.
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter().getCount();
    }

    private void scrollToEnd() {
        int requests = server.getRequestCount();
        // Selects the last data row, just before any footer, bringing the end of the list into
        // view.
        list().setSelection(list().getCount() - 1 - list().getFooterViewsCount());
        // Waits until the server has had one request beyond those made before the scroll.
        settle(requests + 1);
    }
}
