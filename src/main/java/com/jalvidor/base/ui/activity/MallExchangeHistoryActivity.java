/*
 * Shows the user's exchange records in a paged list, asking for 20 at a time with the id of the
 * last loaded record as the cursor. onCreate registers exchangeListener with appRuntime and
 * requests the first page. Each reply arrives in onGetExchangeHistory, which appends to the
 * records list the adapter renders and moves lastRecordId forward. Load-more and the retry button
 * both call loadRecords, which reuses that cursor. The has_remark flag comes in through
 * startForResult, can be replaced by a returning result, and is handed back in finish.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.lib.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class MallExchangeHistoryActivity extends TitlebarActivity implements XListView.IXListViewListener {

    private XListView listView;
    private ExchangeHistoryAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Backing list shared with the adapter; the listener appends to it and onActivityResult clears
     * it, and the adapter is notified after changes.
     */
    private List<ExchangeRecordEn> records = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page, and after a non-empty reply it holds the id of the
     * last record in records.
     */
    private int lastRecordId = 0;
    /**
     * Read from the launching intent, possibly replaced by a returning result, and sent back in
     * finish; false when started with start.
     */
    private boolean hasRemark;


    private ExchangeListener exchangeListener = new ExchangeListener() {
        @Override
        public void onGetExchangeHistory(boolean success, int code, List<ExchangeRecordEn> list) {
            // Reset first, so any branch that sets no other style leaves the normal view instead
            // of loading or retry.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (success) {
                if (list != null) {
                    records.addAll(list);
                    // Checked on the whole list, not on the reply, so an empty later page keeps
                    // the rows already shown.
                    if (records.isEmpty()) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        // The last record's id becomes the next cursor; a page ending with id 57
                        // makes the next call getExchangeHistory(57, 20).
                        lastRecordId = records.get(records.size() - 1).id;
                        adapter.notifyDataSetChanged();
                    }
                    // Passes true when the page held fewer than the 20 requested; e.g. 13 items
                    // give true and 20 items give false.
                    listView.onLoadComplete(list.size() < 20);
                } else if (records.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                } else {
                    // With a null list but rows on screen, the flag is judged from the total
                    // count, so 45 loaded rows give false.
                    listView.setNoMoreData(records.size() < 20);
                }
            } else if (records.isEmpty()) {
                // A failed request shows retry only when nothing is loaded; otherwise the current
                // rows stay.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_exchange_history_activity_layout);
        // Registered before loadRecords runs so the listener is in place for the first reply;
        // onDestroy removes it.
        appRuntime.addObserver(exchangeListener);
        initViews();
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        hasRemark = getIntent().getBooleanExtra("has_remark",false);
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(exchangeListener);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request code 2003 is the one MallExchangeSuccessActivity checks to read has_remark back.
     */
    public static void startForResult(Activity context,boolean hasRemark) {
        Intent intent = new Intent(context, MallExchangeHistoryActivity.class);
        intent.putExtra("has_remark",hasRemark);
        context.startActivityForResult(intent,2003);
    }

    private void initViews() {
        setTitle(R.string.mall_exchange_history_title);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.tip_mall_no_data));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                loadRecords();
            }
        });
        listView = (XListView) findViewById(R.id.mall_exchange_history_listview);
        // Both pull gestures start disabled, and onRefresh is empty, so paging only restarts from
        // 0 through onActivityResult.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        // Built on the same records list, so changes to records appear once notifyDataSetChanged
        // runs.
        adapter = new ExchangeHistoryAdapter(records);
        listView.setAdapter(adapter);
    }



    /**
     * Sends the current cursor, so each call after a reply fetches the next page, and a retry with
     * nothing loaded asks again from 0.
     */
    private void loadRecords() {
        // 加载兑换记录
        ((ExchangeManager) appRuntime.getManager(1)).getExchangeHistory(lastRecordId, 20);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        loadRecords();
    }

    @Override
    public void onLoadStop() {

    }

    /**
     * Every exit returns RESULT_OK with the current hasRemark, so the caller sees any value
     * updated by a returning result.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("has_remark",hasRemark);
        setResult(RESULT_OK,intent);
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result empties the list, so paging restarts from cursor 0. Only request
        // 1002 reloads it.
        records.clear();
        lastRecordId = 0;
        adapter.notifyDataSetChanged();
        if (requestCode == 1002) {
            ((ExchangeManager) appRuntime.getManager(1)).getExchangeHistory(0, 20);
            // hasRemark changes only when the result carries extras; otherwise the earlier value
            // stays.
            if (data != null&&data.getExtras()!=null) {
                hasRemark = data.getExtras().getBoolean("has_remark");
            }
        }
    }

    private class ExchangeHistoryAdapter extends BaseListAdapter<ExchangeRecordEn> {

        public ExchangeHistoryAdapter(List<ExchangeRecordEn> records) {
            super(records);
        }

        @Override
        protected void bindView(AdapterViewHolder viewHolder, final ExchangeRecordEn item, int position) {
            // Keeps only the part before the first space, so a value "A B" shows "A"; an empty or
            // null date shows blank.
            String date = "";
            if(!TextUtils.isEmpty(item.exchange_date)){
                String[] dates = item.exchange_date.split(" ");
                if(dates.length > 0){
                    date = dates[0];
                }
            }
            ((SimpleDraweeView) viewHolder.findView(R.id.item_image)).setImageURI(Uri.parse(AvatarUrlUtil.getUrl(item.product_img_url)));
            viewHolder.findTextView(R.id.item_name).setText(item.product_name);
            viewHolder.findTextView(R.id.tv_time).setText(date);
            viewHolder.findTextView(R.id.cost_gold).setText(String.format(getString(R.string.cost_gold), item.cost_fee));
            viewHolder.findTextView(R.id.tv_source).setText(String.format(getString(R.string.exchange_source), StringUtils.isEmpty(item.activity_name)?"":item.activity_name));
            // The remark line is hidden when exchangeer_desc is empty, and filled with an empty
            // string in that case.
            viewHolder.findTextView(R.id.tv_remark).setVisibility( StringUtils.isEmpty(item.exchangeer_desc)? View.GONE : View.VISIBLE );
            viewHolder.findTextView(R.id.tv_remark).setText(String.format(getString(R.string.exchange_remark),StringUtils.isEmpty(item.exchangeer_desc)?"":item.exchangeer_desc));
            // Visible only for "material" items with no remark yet; any other type, or a filled
            // exchangeer_desc, hides it.
            viewHolder.findTextView(R.id.tv_exchange).setVisibility(!"material".equals(item.merchandise_type)||!StringUtils.isEmpty(item.exchangeer_desc)?View.GONE:View.VISIBLE);
            viewHolder.findTextView(R.id.tv_exchange).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rebuilds exchange info from the record's times and introduction, then passes
                    // the record id as a string with exchange_num.
                    ExchangeInfoEn en = new ExchangeInfoEn();
                    en.startTime = item.start_time;
                    en.endTime = item.end_time;
                    en.introduction = item.introduction;
                    ExchangeConfirmActivity.launch(MallExchangeHistoryActivity.this,en,String.valueOf(item.id),item.exchange_num);
                }
            });
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mall_exchange_history_activity_list_item;
        }


    }
}
