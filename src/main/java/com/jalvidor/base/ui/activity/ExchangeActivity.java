/*
 * Lists exchangeable products page by page, grouped under the exchange activity each belongs to.
 * load asks ExchangeManager for the activity list and the first page. The listener stores
 * activities by id and appends each page to products, which the ProductAdapter shows. Further
 * pages are requested from onLoadMore with the last product's id as the cursor. A page is taken
 * only if its cursor still equals the current last id. Tapping a row opens the product's detail
 * with its activity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;

import java.util.ArrayList;
import java.util.List;

/**
 * The points mall: the exchangeable products, 20 a page by the last product's id, each under the
 * exchange activity it belongs to. A product opens its detail.
 */
public class ExchangeActivity extends TitlebarActivity implements XListView.IXListViewListener {

    /**
     * Page size both requested and used to judge the end: a page shorter than this means no more
     * pages.
     */
    private static final int PAGE_COUNT = 20;

    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Handed to ProductAdapter at creation; new pages are appended here and the adapter is then
     * notified.
     */
    private final List<ExchangeableProductEn> products = new ArrayList<>();
    /**
     * Activities by id, filled from the activity list; a row whose activity is not here yet shows
     * no header.
     */
    private final SparseArray<ExchangeInfoEn> activities = new SparseArray<>();
    private ProductAdapter adapter;

    private final ExchangeListener listener = new ExchangeListener() {
        @Override
        public void onGetExchangeActiveList(boolean success, List<ExchangeInfoEn> list) {
            // An activity from a later reply replaces the one with the same id. Redrawing lets
            // rows already shown pick up their headers.
            if (success && list != null) {
                for (ExchangeInfoEn info : list) {
                    activities.put(info.id, info);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onGetExchangeableProducts(boolean success, int lastItemId, List<ExchangeableProductEn> list) {
            // The reply's cursor must equal the current last product id. For example, after a page
            // ending at id 57, only a reply for cursor 57 is appended, so a reply for a stale
            // cursor is not appended.
            if (lastItemId != lastProductId()) {
                return; // another mall screen's page
            }
            if (success && list != null) {
                products.addAll(list);
                adapter.notifyDataSetChanged();
                // The flag is true when the page held fewer than PAGE_COUNT products, e.g. 12 of
                // 20. It is false for a full page or a failure.
                listView.onLoadComplete(list.size() < PAGE_COUNT);
            } else {
                listView.onLoadComplete(false);
            }
            // Held products hide the empty view. None after a success shows the no-data text; none
            // after a failure shows retry.
            emptyContainer.setType(!products.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL
                    : success ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
        }
    };

    public static void launch(Context context) {
        context.startActivity(new Intent(context, ExchangeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle(R.string.mall_title);
        appRuntime.addObserver(listener);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setNoDataDefault(getString(R.string.mall_no_products));
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry shows only when no products are held, so reloading from cursor 0 matches
                // lastProductId.
                load();
            }
        });
        listView = (XListView) findViewById(R.id.mall_list);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new ProductAdapter(products);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header rows count in the click position, so they are subtracted to index
                // products.
                ExchangeableProductEn product = products.get(position - listView.getHeaderViewsCount());
                // The activity is null here if the activity list has not arrived or lacks this id.
                MallExchangeDetailActivity.launch(ExchangeActivity.this, String.valueOf(product.id), activities.get(product.activity_id));
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private void load() {
        ExchangeManager manager = (ExchangeManager) appRuntime.getManager(1);
        manager.getExchangeActiveList();
        // Cursor 0 asks for the first page. lastProductId is 0 while products is empty, so the
        // reply is accepted.
        manager.getExchangeableProducts(0, PAGE_COUNT);
    }

    private int lastProductId() {
        // The last held product's id is the next page's cursor, 0 when none are held.
        return products.isEmpty() ? 0 : products.get(products.size() - 1).id;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        ((ExchangeManager) appRuntime.getManager(1)).getExchangeableProducts(lastProductId(), PAGE_COUNT);
    }

    @Override
    public void onLoadStop() {
    }

    private class ProductAdapter extends BaseListAdapter<ExchangeableProductEn> {

        ProductAdapter(List<ExchangeableProductEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_exchange_product;
        }

        @Override
        protected void bindView(AdapterViewHolder holder, ExchangeableProductEn item, int position) {
            // The activity heads the first of its products.
            ExchangeInfoEn info = activities.get(item.activity_id);
            // Products of one activity share a header only when they arrive next to each other.
            // For example, activities 3, 3, 5 give headers on rows 0 and 2.
            boolean first = position == 0 || list.get(position - 1).activity_id != item.activity_id;
            holder.findView(R.id.activity_header).setVisibility(first && info != null ? View.VISIBLE : View.GONE);
            // Texts are set whenever the activity is known; visibility alone decides whether the
            // header shows.
            if (info != null) {
                holder.findTextView(R.id.activity_name).setText(info.name);
                holder.findTextView(R.id.activity_time).setText(getString(R.string.mall_activity_time, info.startTime, info.endTime));
            }
            ((SimpleDraweeView) holder.findView(R.id.product_image)).setImageURI(Uri.parse(AvatarUrlUtil.getUrl(item.img_url)));
            holder.findTextView(R.id.product_name).setText(item.product_name);
            holder.findTextView(R.id.product_price).setText(getString(R.string.mall_price, item.price));
        }
    }
}
