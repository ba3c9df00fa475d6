/*
 * Shows one product and exchanges a chosen quantity of it. onResolveIntent takes the product id
 * and exchange info. onCreate shows a loading view and requests the detail, which
 * onGetProductDetail fills in or answers with retry. The exchange button checks the quantity and
 * calls exchangeProduct. onExchangeProduct then opens the success screen, picking the remark
 * variant for material goods from the stored detail, and finishes.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.lib.util.ToastUtil;

/**
 * A product's detail. Exchanging it (a quantity of at least 1) makes an exchange record and opens
 * the success screen, with the remark link for material goods.
 */
public class MallExchangeDetailActivity extends TitlebarActivity {

    private String productId;
    private ExchangeInfoEn exchangeInfo;
    /**
     * Set by the detail reply; the exchange reply reads its merchandise type and passes it to the
     * success screen.
     */
    private MallDetailEn detail;
    /**
     * The quantity last submitted, kept for the success screen once the exchange reply arrives.
     */
    private int quantity;
    private EmptyEmbeddedContainer emptyContainer;

    private final ExchangeListener listener = new ExchangeListener() {
        @Override
        public void onGetProductDetail(boolean success, MallDetailEn result) {
            // A failure or a null detail leaves detail unset and offers retry, which requests the
            // detail again.
            if (!success || result == null) {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                return;
            }
            detail = result;
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            ((SimpleDraweeView) findViewById(R.id.detail_image)).setImageURI(Uri.parse(AvatarUrlUtil.getUrl(detail.img_url)));
            ((TextView) findViewById(R.id.detail_name)).setText(detail.product_name);
            ((TextView) findViewById(R.id.detail_price)).setText(getString(R.string.mall_price, detail.price));
            ((TextView) findViewById(R.id.detail_stock)).setText(getString(R.string.mall_stock, detail.stock));
            ((TextView) findViewById(R.id.detail_description)).setText(detail.description);
        }

        @Override
        public void onExchangeProduct(boolean success, ExchangeResultEn result) {
            dismissProgress();
            if (!success || result == null) {
                ToastUtil.showToast(context, R.string.mall_exchange_failed);
                return;
            }
            // Only the type "material" takes the remark path; any other type, or a null one, opens
            // the plain success screen. Both screens get the new record id.
            if ("material".equals(detail.merchandise_type)) {
                MallExchangeSuccessActivity.startWithRemark(context, detail, quantity, false, exchangeInfo, result.record_id);
            } else {
                MallExchangeSuccessActivity.start(context, detail, quantity, exchangeInfo, result.record_id);
            }
            // This screen finishes only after a successful exchange, so Back from the success
            // screen does not return here.
            finish();
        }
    };

    public static void launch(Context context, String productId, ExchangeInfoEn exchangeInfo) {
        Intent intent = new Intent(context, MallExchangeDetailActivity.class);
        intent.putExtra("product_id", productId);
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info", exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        productId = intent.getStringExtra("product_id");
        exchangeInfo = intent.getParcelableExtra("exchange_info");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_exchange_detail);
        setTitle(R.string.mall_detail_title);
        appRuntime.addObserver(listener);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                ((ExchangeManager) appRuntime.getManager(1)).getProductDetail(productId);
            }
        });
        findViewById(R.id.detail_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = ((EditText) findViewById(R.id.detail_qty)).getText().toString().trim();
                // Only 1 to 6 digits are parsed, so the value always fits an int. Anything else,
                // such as "", "-2" or "1234567", becomes 0 and is refused, and so is "0".
                quantity = text.matches("\\d{1,6}") ? Integer.parseInt(text) : 0;
                if (quantity < 1) {
                    ToastUtil.showToast(context, R.string.mall_input_quantity);
                    return;
                }
                // Progress shows until onExchangeProduct dismisses it.
                showProgress();
                ((ExchangeManager) appRuntime.getManager(1)).exchangeProduct(productId, quantity);
            }
        });
        // The loading view stays until the detail reply sets the normal or retry view.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((ExchangeManager) appRuntime.getManager(1)).getProductDetail(productId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }
}
