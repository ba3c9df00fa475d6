package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.entity.ChangePasswordBody;
import com.jalvidor.base.common.entity.MessageReadBody;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;

import java.util.ArrayList;
import java.util.List;

/** Manager 1: account, messages and the points mall, through ElnApiService. */
public class ExchangeManager extends BaseManager {

    public ExchangeManager(AppRuntime runtime) {
        super(runtime);
    }

    /** Fetches the signed-in user and saves it, where LoginInfoEn.getInstance finds it. */
    public void getLoginInfo() {
        request(runtime.getElnApiService().getLoginInfo(), (success, response) -> {
            if (success && response.data != null) {
                response.data.save(runtime.getContext());
            }
        });
    }

    /** The user's exchange records after the one with id lastRecordId (0: from the newest). */
    public void getExchangeHistory(int lastRecordId, int pageSize) {
        request(runtime.getElnApiService().listExchangedHistory(lastRecordId, pageSize), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onGetExchangeHistory(success, response.status, response.data)));
    }

    /** Products related to an exchange activity; the reply carries the activity id asked for. */
    public void getExchangeProducts(final String activityId) {
        request(runtime.getElnApiService().getRadonMerchandise(activityId), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onGetExchangeProducts(success, activityId, response.data)));
    }

    public void getExchangeActiveList() {
        request(runtime.getElnApiService().getExchangeActiveList(), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onGetExchangeActiveList(success, response.data)));
    }

    /** Exchangeable products after the one with id lastItemId (0: from the first). */
    public void getExchangeableProducts(final int lastItemId, int pageCount) {
        request(runtime.getElnApiService().listExchangeableProducts(lastItemId, pageCount), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onGetExchangeableProducts(success, lastItemId, response.data)));
    }

    public void getProductDetail(String productId) {
        request(runtime.getElnApiService().getProductDetail(productId), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onGetProductDetail(success, response.data)));
    }

    public void exchangeProduct(String productId, int exchangeNum) {
        request(runtime.getElnApiService().exchangeProduct(productId, exchangeNum), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onExchangeProduct(success, response.data)));
    }

    public void writeExchangeDescription(String recordId, String description) {
        request(runtime.getElnApiService().writeExchangeDescription(recordId, description), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onWriteExchangeDescription(success)));
    }

    public void getHomePageInfo(String userId) {
        request(runtime.getElnApiService().getHomePageInfo(userId), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetHomePageInfo(success, response.data)));
    }

    /** Asks whether the user may not speak (post) now; answers onForbidInfo. */
    public void requestForbidInfo(String userId) {
        request(runtime.getElnApiService().getForbidStatus(userId), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.onForbidInfo(success, response.data)));
    }

    /** Changes the signed-in user's password; nothing waits for the answer. */
    public void changePassword(String oldPassword, String newPassword) {
        ChangePasswordBody body = new ChangePasswordBody();
        body.old_password = oldPassword;
        body.new_password = newPassword;
        request(runtime.getElnApiService().changePassword(body), (success, response) -> { });
    }

    /** Announcements, 20 a page (page from 1). */
    public void getNoticeList(final int page) {
        request(runtime.getElnApiService().getAnnouncements(20, page), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetNoticeList(success, page,
                        response.data == null ? null : new ArrayList<AnnouncementEn>(response.data))));
    }

    public void getMessageList(int page, int size) {
        request(runtime.getElnApiService().getHomeMessages(page, size), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetMessageList(success, response.data)));
    }

    public void markAllMessagesRead() {
        request(runtime.getElnApiService().markAllMessagesRead(readBody()), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respMarkAllMessagesRead(success)));
    }

    public void deleteMessages(final List<HomeMessageEn> messages) {
        request(runtime.getElnApiService().deleteMessages(ids(messages)), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respDeleteMessages(success, messages)));
    }

    public void markMessagesRead(final List<HomeMessageEn> messages) {
        request(runtime.getElnApiService().markMessagesRead(ids(messages), readBody()), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respMarkMessagesRead(success, messages)));
    }

    public void getEverydayTasks() {
        request(runtime.getElnApiService().getEverydayTasks(), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetEverydayTasks(success, response.data)));
    }

    /** The first 20 gold records. */
    public void getGoldList() {
        request(runtime.getElnApiService().getGoldList(0, 20), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetGoldList(success, response.data)));
    }

    private static MessageReadBody readBody() {
        MessageReadBody body = new MessageReadBody();
        body.is_read = true;
        return body;
    }

    /** The messages' ids joined by commas. */
    private static String ids(List<HomeMessageEn> messages) {
        StringBuilder ids = new StringBuilder();
        for (HomeMessageEn message : messages) {
            ids.append(ids.length() == 0 ? "" : ",").append(message.id);
        }
        return ids.toString();
    }
}
