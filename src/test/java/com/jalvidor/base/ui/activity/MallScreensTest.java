/*
 * Walks the mall flow across three screens against a mock server: the mall list, a product's
 * detail and exchange, and the delivery details form. The first test installs a dispatcher that
 * answers by path prefix, so the screens' requests need not arrive in a set order. The other tests
 * queue responses in the order the screen asks for them. Each screen is built from the intent the
 * previous one started, so extras set by one are what the next reads. lastPath and text read back
 * request paths and view text.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The screens the exchange screens open: the mall, a product's detail and the delivery details. */
@RunWith(RobolectricTestRunner.class)
public class MallScreensTest extends QueuedServerTest {

    @Test
    public void mallProductExchangeOpensTheSuccessScreen() throws Exception {
        // A dispatcher instead of a queue: each known path prefix gets a fixed answer, and any
        // other path, such as the exchange request, gets record id "23".
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    String path = request.getPath();
                    if (path.startsWith("/mall/getExchangeActiveVoList")) {
                        return json(new JSONArray().put(new JSONObject().put("id", 1).put("name", "Spring rewards")
                                .put("startTime", "2026-09-01").put("endTime", "2027-02-28")));
                    } else if (path.startsWith("/mall/listExchangeableProducts")) {
                        return json(new JSONArray().put(new JSONObject().put("id", 101).put("activity_id", 1)
                                .put("product_name", "Thermos cup").put("price", 120)));
                    } else if (path.startsWith("/mall/getProductDetail")) {
                        return json(new JSONObject().put("product_name", "Thermos cup").put("price", 120).put("stock", 15)
                                .put("merchandise_type", "material"));
                    }
                    return json(new JSONObject().put("record_id", "23"));
                } catch (Exception e) {
                    // JSONObject.put declares a checked exception that dispatch cannot throw, so
                    // it is wrapped.
                    throw new RuntimeException(e);
                }
            }
        });
        ExchangeActivity mall = Robolectric.buildActivity(ExchangeActivity.class).setup().get();
        settle(2);
        ListView list = mall.findViewById(R.id.mall_list);
        assertEquals("Spring rewards", text(mall, R.id.activity_name));
        assertEquals("Thermos cup", text(mall, R.id.product_name));
        // Position 1, not 0, holds the product, so the click sends product id 101 onward.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent intent = shadowOf(mall).getNextStartedActivity();
        assertEquals("101", intent.getStringExtra("product_id"));

        MallExchangeDetailActivity detail = Robolectric.buildActivity(MallExchangeDetailActivity.class, intent).setup().get();
        settle(3);
        assertEquals("In stock: 15", text(detail, R.id.detail_stock));
        ((EditText) detail.findViewById(R.id.detail_qty)).setText("2");
        detail.findViewById(R.id.detail_exchange).performClick();
        settle(4);
        Intent success = shadowOf(detail).getNextStartedActivity();
        assertEquals(MallExchangeSuccessActivity.class.getName(), success.getComponent().getClassName());
        // "23" comes from the dispatcher's fallback answer, so it was read from the exchange
        // response.
        assertEquals("23", success.getStringExtra("record_id"));
        assertEquals(2, success.getIntExtra("exchange_qty", 0));
        assertEquals("material", success.getStringExtra("merchandise_type"));
        // The exchange_info parcel carries activity id 1 from the mall list response.
        assertEquals(1, ((ExchangeInfoEn) success.getParcelableExtra("exchange_info")).id);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void failedExchangeShowsToastAndStays() throws Exception {
        // Queued responses serve requests in order: first the detail load, then the exchange,
        // which gets a 400.
        server.enqueue(json(new JSONObject().put("product_name", "Umbrella").put("stock", 1)));
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"message\":\"not enough stock\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallExchangeDetailActivity.class).putExtra("product_id", "103");
        MallExchangeDetailActivity detail = Robolectric.buildActivity(MallExchangeDetailActivity.class, intent).setup().get();
        settle(1);
        ((EditText) detail.findViewById(R.id.detail_qty)).setText("9");
        detail.findViewById(R.id.detail_exchange).performClick();
        settle(2);
        // The second request is the exchange, carrying the product id and the typed quantity 9 as
        // exchange_num.
        assertEquals("/mall/exchange?product_id=103&exchange_num=9", lastPath(2));
        assertEquals(detail.getString(R.string.mall_exchange_failed), ShadowToast.getTextOfLatestToast());
        // On failure no screen starts and the detail screen stays open.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void deliveryDetailsAreWrittenAndReturnHasRemark() throws Exception {
        // An empty 200 response answers the description write.
        server.enqueue(new MockResponse());
        ExchangeInfoEn info = new ExchangeInfoEn();
        info.startTime = "2026-09-01";
        info.endTime = "2027-02-28";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ExchangeConfirmActivity.launch(caller, info, "23", 2);
        ExchangeConfirmActivity confirm = Robolectric.buildActivity(ExchangeConfirmActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        // The time line joins the activity's start and end dates with " to ".
        assertEquals("2026-09-01 to 2027-02-28", text(confirm, R.id.confirm_time));
        ((EditText) confirm.findViewById(R.id.confirm_description)).setText("Li Wei, Room 5");
        confirm.findViewById(R.id.confirm_submit).performClick();
        settle(1);
        // The description is URL-encoded in the query: each space becomes %20 and the comma %2C.
        assertEquals("/mall/writeDescription?record_id=23&description=Li%20Wei%2C%20Room%205", lastPath(1));
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        // This has_remark result is what the success screen uses to hide its remember link.
        assertTrue(shadowOf(confirm).getResultIntent().getBooleanExtra("has_remark", false));
    }

    /**
     * Takes count requests in arrival order and returns the last one's path. Each wait lasts up to
     * five seconds, and takeRequest returns null on timeout, so a request that never arrives ends
     * the test with a NullPointerException.
     */
    private String lastPath(int count) throws InterruptedException {
        String path = null;
        for (int i = 0; i < count; i++) {
            path = server.takeRequest(5, TimeUnit.SECONDS).getPath();
        }
        return path;
    }

    /**
     * Reads the current text of the TextView with the given id as a String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
