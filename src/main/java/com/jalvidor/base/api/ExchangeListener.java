/*
 * Empty default callbacks for ExchangeManager's replies: a screen subclasses this and overrides
 * only the answers it waits for, and ExchangeManager reaches those overrides through
 * runtime.notifyObservers. Most callbacks pass a success flag and the reply body. Some also echo a
 * request argument so the screen can match an answer to what it asked for.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;
import com.jalvidor.base.ui.entity.MallDetailEn;

import java.util.ArrayList;
import java.util.List;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.entity.GoldListEn;
import com.jalvidor.base.ui.entity.TaskEn2;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.common.entity.ForbidInfo;

/** Results of ExchangeManager's calls; screens override the ones they wait for. */
public class ExchangeListener {

    /** code: the HTTP status (0 when no answer came). */
    public void onGetExchangeHistory(boolean success, int code, List<ExchangeRecordEn> list) {
    }

    /**
     * activityId is echoed from the request, so lists fetched for different activities can be told
     * apart.
     */
    public void onGetExchangeProducts(boolean success, String activityId, List<ExchangeProductEn> list) {
    }

    public void onGetExchangeActiveList(boolean success, List<ExchangeInfoEn> list) {
    }

    /**
     * lastItemId echoes the request's cursor; 0 marks a list that starts from the first product.
     */
    public void onGetExchangeableProducts(boolean success, int lastItemId, List<ExchangeableProductEn> list) {
    }

    public void onGetProductDetail(boolean success, MallDetailEn detail) {
    }

    public void onExchangeProduct(boolean success, ExchangeResultEn result) {
    }

    /**
     * Only the outcome is passed; the call has no reply body.
     */
    public void onWriteExchangeDescription(boolean success) {
    }

    public void respGetHomePageInfo(boolean success, HomePageInfoEn info) {
    }

    public void onForbidInfo(boolean success, ForbidInfo info) {
    }

    /** page: the page asked for. */
    public void respGetNoticeList(boolean isOK, int page, ArrayList<AnnouncementEn> list) {
    }

    public void respGetMessageList(boolean success, List<HomeMessageEn> list) {
    }

    /**
     * list is the very list given to deleteMessages, passed back whether or not the deletion
     * succeeded.
     */
    public void respDeleteMessages(boolean success, List<HomeMessageEn> list) {
    }

    public void respMarkAllMessagesRead(boolean success) {
    }

    /**
     * list is the very list given to markMessagesRead, passed back on success and failure alike.
     */
    public void respMarkMessagesRead(boolean success, List<HomeMessageEn> list) {
    }

    public void respGetEverydayTasks(boolean success, List<TaskEn2> list) {
    }

    public void respGetGoldList(boolean success, List<GoldListEn> list) {
    }
}
