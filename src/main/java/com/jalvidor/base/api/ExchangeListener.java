package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;

import java.util.List;
import com.jalvidor.base.common.entity.ForbidInfo;

/** Results of ExchangeManager's calls; screens override the ones they wait for. */
public class ExchangeListener {

    /** code: the HTTP status (0 when no answer came). */
    public void onGetExchangeHistory(boolean success, int code, List<ExchangeRecordEn> list) {
    }

    public void onGetExchangeProducts(boolean success, String activityId, List<ExchangeProductEn> list) {
    }

    public void onGetExchangeActiveList(boolean success, List<ExchangeInfoEn> list) {
    }

    public void onGetExchangeableProducts(boolean success, int lastItemId, List<ExchangeableProductEn> list) {
    }

    public void onGetProductDetail(boolean success, MallDetailEn detail) {
    }

    public void onExchangeProduct(boolean success, ExchangeResultEn result) {
    }

    public void onWriteExchangeDescription(boolean success) {
    }

    public void respGetHomePageInfo(boolean success, HomePageInfoEn info) {
    }

    public void onForbidInfo(boolean success, ForbidInfo info) {
    }
}
