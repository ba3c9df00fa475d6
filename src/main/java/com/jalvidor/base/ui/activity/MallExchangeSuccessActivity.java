/*
 * Shows the result of an exchange: the exchanged item with its quantity, and a two-column grid of
 * products fetched for the same exchange info. onCreate reads the extras set by start or
 * startWithRemark, registers productListener, and requests the products; only replies whose
 * activity id matches fill the grid. Buttons lead to the history list (started for result 2003),
 * back to ExchangeActivity, to a product's detail, or to ExchangeConfirmActivity to add a remark.
 * Returning results with request 1002 or 2003 update hasRemark and the remark link.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeSuccessActivity extends TitlebarActivity {

    private MallDetailEn detail;
    /**
     * Replaced as a whole by each matching reply before fillGrid reads it.
     */
    private List<ExchangeProductEn> products = new ArrayList<ExchangeProductEn>();
    private TableLayout gridLayout = null;
    private LayoutInflater inflater;
    /**
     * exchangeInfoId is copied from exchangeInfo in onCreate; it is the key sent with the product
     * request and compared on replies.
     */
    private int exchangeInfoId,exchangeQty;
    private ExchangeInfoEn exchangeInfo;
    /**
     * merchandiseType is "others" from start and "material" from startWithRemark; only "material"
     * can show the remark link.
     */
    private String recordId,merchandiseType;
    /**
     * Stays false when launched by start, since that method puts no has_remark extra.
     */
    private boolean hasRemark;
    private TextView rememberRemarkView;


    private ExchangeListener productListener = new ExchangeListener() {
        @Override
        public void onGetExchangeProducts(boolean success, String activityId, List<ExchangeProductEn> list) {
            // Replies are matched by the requested exchange info id in string form, so product
            // lists answering other requests are ignored. The activityId must not be null here, or
            // equals would throw.
            if (success && activityId.equals(String.valueOf(exchangeInfoId)) && list != null && list.size() > 0) {
                products.clear();
                products.addAll(list);
                fillGrid();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_success_activity);
        appRuntime.addObserver(productListener);
        inflater = getLayoutInflater();
        Bundle extras = getIntent().getExtras();
        exchangeQty = extras.getInt("exchange_qty");
        recordId = extras.getString("record_id");
        merchandiseType = extras.getString("merchandise_type");
        hasRemark = extras.getBoolean("has_remark");
        // exchange_info arrives in a separate Bundle merged by putExtras, so it is read from the
        // same extras; it must be present because its id is read on the next line.
        exchangeInfo = getIntent().getExtras().getParcelable("exchange_info");
        exchangeInfoId = exchangeInfo.id;
        detail = extras.getParcelable("item_detail");
        initViews();
        loadProducts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(productListener);
    }

    public static void start(Context context, MallDetailEn detail,int qty,ExchangeInfoEn exchangeInfo,String recordId) {
        Intent intent = new Intent(context, MallExchangeSuccessActivity.class);
        intent.putExtra("item_detail", detail);
        intent.putExtra("exchange_qty",qty);
        intent.putExtra("record_id",recordId);
        intent.putExtra("merchandise_type","others");
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info",exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startWithRemark(Context context, MallDetailEn detail,int qty,boolean hasRemark,ExchangeInfoEn exchangeInfo,String recordId) {
        Intent intent = new Intent(context, MallExchangeSuccessActivity.class);
        intent.putExtra("has_remark",hasRemark);
        intent.putExtra("item_detail", detail);
        intent.putExtra("exchange_qty",qty);
        intent.putExtra("record_id",recordId);
        intent.putExtra("merchandise_type","material");
        Bundle bundle = new Bundle();
        bundle.putParcelable("exchange_info",exchangeInfo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_success_title);
        ((TextView) findViewById(R.id.item_name)).setText(detail.product_name);
        TextView qty = (TextView) findViewById(R.id.item_qty);
        // Quantities above 9 are capped in the label: 3 shows "x3", 12 shows "x9+".
        if(exchangeQty<10){
            qty.setText("x"+exchangeQty);
        }else{
            qty.setText("x9+");
        }
        ((ImageView) findViewById(R.id.item_image)).setImageURI(Uri.parse(AvatarUrlUtil.getUrl(detail.img_url)));
        gridLayout = (TableLayout) findViewById(R.id.hot_items_grid);
        ((TextView) findViewById(R.id.history_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for result so onActivityResult can read has_remark back under request
                // code 2003.
                MallExchangeHistoryActivity.startForResult(MallExchangeSuccessActivity.this,hasRemark);
            }
        });

        ((TextView) findViewById(R.id.entrance_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeActivity.launch(MallExchangeSuccessActivity.this);
                // This screen closes after opening the exchange entrance.
                finish();
            }
        });

        rememberRemarkView = (TextView) findViewById(R.id.tv_remember_remark);
        // setFlags replaces all paint flags with underline alone, so anti-aliasing is switched
        // back on right after.
        rememberRemarkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        rememberRemarkView.getPaint().setAntiAlias(true);
        // The link shows only for material items that have no remark yet.
        rememberRemarkView.setVisibility("material".equals(merchandiseType)&&!hasRemark?View.VISIBLE:View.GONE);
        rememberRemarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the original exchange info, record id and quantity for the remark form.
                ExchangeConfirmActivity.launch(MallExchangeSuccessActivity.this,exchangeInfo,recordId,exchangeQty);
            }
        });
    }

    private void loadProducts() {
        ((ExchangeManager) appRuntime.getManager(1)).getExchangeProducts(String.valueOf(exchangeInfoId));
    }

    private void fillGrid() {
        // Each matching reply replaces the rows shown before.
        gridLayout.removeAllViews();
        // Products go two per row: 5 products give rows holding indices 0-1, 2-3 and 4, the last
        // row with one item.
        for (int i = 0; i < products.size(); i = i + 2) {
            TableRow tr = new TableRow(this);
            tr.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            tr.addView(createGridItem(products.get(i)));
            if (products.size() > i + 1) {
                tr.addView(createGridItem(products.get(i + 1)));
            }
            // Draws a divider between the two cells of a full row.
            tr.setShowDividers(TableRow.SHOW_DIVIDER_MIDDLE);
            gridLayout.addView(tr);
        }
    }

    private View createGridItem(final ExchangeProductEn product) {
        View view = inflater.inflate(R.layout.mall_exchange_success_activity_grid_item, null);
        TextView nameTextView = (TextView) view.findViewById(R.id.item_name);
        ImageView iv = (ImageView)view.findViewById(R.id.iv_limit);
        nameTextView.setText(product.merchandiseName);
        ((SimpleDraweeView) view.findViewById(R.id.item_image)).setImageURI(Uri.parse(AvatarUrlUtil.getUrl(product.imgUrl)));
        // The limit badge shows only when packageLimitSwitch is exactly "limit".
        if(product.packageLimitSwitch.equals("limit")){
            iv.setVisibility(View.VISIBLE);
        }else{
            iv.setVisibility(View.GONE);
        }
        view.setTag(product);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the chosen product's detail with the same exchange info, then closes this
                // screen.
                MallExchangeDetailActivity.launch(MallExchangeSuccessActivity.this, String.valueOf(product.id),exchangeInfo);
                finish();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes apply the same update; a result without extras leaves hasRemark and
        // the link unchanged.
        if (requestCode == 1002) {
            if (data != null&&data.getExtras()!=null) {
                hasRemark = data.getExtras().getBoolean("has_remark");
                rememberRemarkView.setVisibility("material".equals(merchandiseType)&&!hasRemark?View.VISIBLE:View.GONE);
            }
        }
        // 2003 is the code used by MallExchangeHistoryActivity.startForResult, whose finish always
        // returns has_remark.
        if (requestCode == 2003) {
            if (data != null&&data.getExtras()!=null) {
                hasRemark = data.getExtras().getBoolean("has_remark");
                rememberRemarkView.setVisibility("material".equals(merchandiseType)&&!hasRemark?View.VISIBLE:View.GONE);
            }
        }
    }
}
