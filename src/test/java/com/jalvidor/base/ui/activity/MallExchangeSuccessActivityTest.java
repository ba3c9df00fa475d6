/*
 * Drives the exchange success screen under Robolectric against a queued mock server. Each test
 * queues a related-products response and launches the screen from a bare caller activity through
 * one of its static starters. It then reads the screen's views and the intents it starts. open()
 * turns the intent the caller recorded into the activity under test, so it must run after a start
 * call. The first test covers the product grid, the remark link, and the screens opened from
 * buttons and results; the second covers quantity capping and the case with no link.
 */
package com.jalvidor.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MallExchangeSuccessActivityTest extends QueuedServerTest {

    /**
     * A plain activity used only as the context for the static starters; its recorded next started
     * intent is what open() replays.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    private MallExchangeSuccessActivity activity;

    @Test
    public void showsTheItemRelatedProductsAndOpensTheMallScreens() throws Exception {
        // Three products in order: id 11 limited, ids 12 and 13 unlimited. The grid and badge
        // assertions below depend on this order.
        server.enqueue(json(new JSONArray().put(product(11, "Mug", "limit")).put(product(12, "Pen", "unlimit")).put(product(13, "Cap", "unlimit"))));
        // Quantity 3, false and the string "55" go to the remark starter; the request path checked
        // below carries activity_id=7, the id set in info().
        MallExchangeSuccessActivity.startWithRemark(caller, detail(), 3, false, info(), "55");
        open();
        assertEquals("/mall/getRadonMerchandiseVo?activity_id=7", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertEquals("Thermos cup", ((TextView) activity.findViewById(R.id.item_name)).getText().toString());
        assertEquals("x3", ((TextView) activity.findViewById(R.id.item_qty)).getText().toString());
        TableLayout grid = activity.findViewById(R.id.hot_items_grid);
        // Three products at two per row give two rows: the first holds Mug and Pen, the second
        // holds Cap alone.
        assertEquals(2, grid.getChildCount());
        assertEquals(2, ((TableRow) grid.getChildAt(0)).getChildCount());
        assertEquals(1, ((TableRow) grid.getChildAt(1)).getChildCount());
        View mug = ((TableRow) grid.getChildAt(0)).getChildAt(0);
        // Only the "limit" product shows its limit badge; Pen, in the same row with "unlimit",
        // hides it.
        assertEquals(View.VISIBLE, mug.findViewById(R.id.iv_limit).getVisibility());
        assertEquals(View.GONE, ((TableRow) grid.getChildAt(0)).getChildAt(1).findViewById(R.id.iv_limit).getVisibility());

        // Material goods without a remark: the link asks for one.
        View remember = activity.findViewById(R.id.tv_remember_remark);
        assertEquals(View.VISIBLE, remember.getVisibility());
        remember.performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExchangeConfirmActivity.class.getName(), confirm.intent.getComponent().getClassName());
        // The confirm screen's request code, 1002, keeps its result apart from the history
        // screen's 2003.
        assertEquals(1002, confirm.requestCode);

        activity.findViewById(R.id.history_btn).performClick();
        ShadowActivity.IntentForResult history = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MallExchangeHistoryActivity.class.getName(), history.intent.getComponent().getClassName());
        assertEquals(2003, history.requestCode);
        // Feeding the history request a result with has_remark true hides the remember link, so
        // the screen reads that flag from this result.
        shadowOf(activity).receiveResult(history.intent, Activity.RESULT_OK, new Intent().putExtra("has_remark", true));
        assertEquals(View.GONE, remember.getVisibility());

        mug.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(MallExchangeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("product_id"));
        // Opening a product's detail screen also finishes this screen.
        assertTrue(activity.isFinishing());

        // Even while this screen is finishing, the entrance button still starts the mall screen.
        activity.findViewById(R.id.entrance_btn).performClick();
        assertEquals(ExchangeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tenOrMoreShowAsNinePlusAndOtherGoodsAskForNoRemark() throws Exception {
        server.enqueue(json(new JSONArray()));
        // The plain starter with quantity 12; the empty product array leaves the grid with no
        // rows.
        MallExchangeSuccessActivity.start(caller, detail(), 12, info(), "56");
        open();
        // Any quantity of ten or more shows as "x9+", here 12.
        assertEquals("x9+", ((TextView) activity.findViewById(R.id.item_qty)).getText().toString());
        // Launched through start(), the remember link stays hidden, unlike the case above that
        // asks for a remark.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_remember_remark).getVisibility());
        assertEquals(0, ((TableLayout) activity.findViewById(R.id.hot_items_grid)).getChildCount());
    }

    private void open() {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Builds the screen from the caller's recorded intent, so it reads exactly the extras the
        // starter put.
        activity = Robolectric.buildActivity(MallExchangeSuccessActivity.class, intent).setup().get();
        settle(1);
    }

    /**
     * Only the name and image path are set; the name is what item_name must show.
     */
    private static MallDetailEn detail() {
        MallDetailEn detail = new MallDetailEn();
        detail.product_name = "Thermos cup";
        detail.img_url = "mall/images/101.png";
        return detail;
    }

    /**
     * Id 7 becomes the activity_id query parameter of the related-products request.
     */
    private static ExchangeInfoEn info() {
        ExchangeInfoEn info = new ExchangeInfoEn();
        info.id = 7;
        return info;
    }

    /**
     * Builds one related product with limit "limit" or "unlimit"; the image path comes from the
     * id, e.g. 11 gives mall/images/11.png.
     */
    private static JSONObject product(int id, String name, String limit) throws Exception {
        return new JSONObject().put("id", id).put("merchandiseName", name).put("imgUrl", "mall/images/" + id + ".png").put("packageLimitSwitch", limit);
    }
}
