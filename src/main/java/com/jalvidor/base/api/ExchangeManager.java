/*
 * Wraps the ElnApiService calls for the signed-in account, home page, messages, announcements,
 * daily tasks and the points mall. Each public method builds one Retrofit call and passes it to
 * BaseManager.request. Its Result then turns the success flag and ResponseWrapper into a call on
 * ExchangeListener through runtime.notifyObservers. Replies arrive later, so the methods return
 * before any listener hears back, and answers to several calls may come in any order. getLoginInfo
 * and changePassword notify no listener; getLoginInfo instead stores the user against the context.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.ChangePasswordBody;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.ForbidInfo;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.MessageReadBody;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;
import com.jalvidor.base.ui.entity.GoldListEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.TaskEn2;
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
        // Only a successful reply with a body is saved. A failure leaves any earlier saved login
        // as it was, and no listener hears of it.
        request(runtime.getElnApiService().getLoginInfo(), new Result<LoginInfoEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<LoginInfoEn> response) {
                if (success && response.data != null) {
                    response.data.save(runtime.getContext());
                }
            }
        });
    }

    /** The user's exchange records after the one with id lastRecordId (0: from the newest). */
    public void getExchangeHistory(int lastRecordId, int pageSize) {
        // lastRecordId and pageSize are passed straight through as cursor and page size; nothing
        // is checked here.
        request(runtime.getElnApiService().listExchangedHistory(lastRecordId, pageSize), new Result<List<ExchangeRecordEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<ExchangeRecordEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        // code is response.status: the HTTP status for any answer, error ones
                        // included; when no answer came, it keeps the wrapper's default.
                        l.onGetExchangeHistory(success, response.status, response.data);
                    }
                });
            }
        });
    }

    /** Products related to an exchange activity; the reply carries the activity id asked for. */
    public void getExchangeProducts(final String activityId) {
        // activityId is final so the callback can report which activity the list belongs to.
        request(runtime.getElnApiService().getRadonMerchandise(activityId), new Result<List<ExchangeProductEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<ExchangeProductEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onGetExchangeProducts(success, activityId, response.data);
                    }
                });
            }
        });
    }

    public void getExchangeActiveList() {
        request(runtime.getElnApiService().getExchangeActiveList(), new Result<List<ExchangeInfoEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<ExchangeInfoEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onGetExchangeActiveList(success, response.data);
                    }
                });
            }
        });
    }

    /** Exchangeable products after the one with id lastItemId (0: from the first). */
    public void getExchangeableProducts(final int lastItemId, int pageCount) {
        // lastItemId is captured and echoed to the listener along with the list.
        request(runtime.getElnApiService().listExchangeableProducts(lastItemId, pageCount), new Result<List<ExchangeableProductEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<ExchangeableProductEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onGetExchangeableProducts(success, lastItemId, response.data);
                    }
                });
            }
        });
    }

    public void getProductDetail(String productId) {
        request(runtime.getElnApiService().getProductDetail(productId), new Result<MallDetailEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<MallDetailEn> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onGetProductDetail(success, response.data);
                    }
                });
            }
        });
    }

    public void exchangeProduct(String productId, int exchangeNum) {
        // Whatever the outcome, it goes to onExchangeProduct; response.data is null for an error
        // status, because Retrofit gives no body then.
        request(runtime.getElnApiService().exchangeProduct(productId, exchangeNum), new Result<ExchangeResultEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ExchangeResultEn> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onExchangeProduct(success, response.data);
                    }
                });
            }
        });
    }

    public void writeExchangeDescription(String recordId, String description) {
        // Result of Void: only the success flag means anything, so only it is passed on.
        request(runtime.getElnApiService().writeExchangeDescription(recordId, description), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onWriteExchangeDescription(success);
                    }
                });
            }
        });
    }

    public void getHomePageInfo(String userId) {
        request(runtime.getElnApiService().getHomePageInfo(userId), new Result<HomePageInfoEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<HomePageInfoEn> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respGetHomePageInfo(success, response.data);
                    }
                });
            }
        });
    }

    /** Asks whether the user may not speak (post) now; answers onForbidInfo. */
    public void requestForbidInfo(String userId) {
        request(runtime.getElnApiService().getForbidStatus(userId), new Result<ForbidInfo>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ForbidInfo> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.onForbidInfo(success, response.data);
                    }
                });
            }
        });
    }

    /** Changes the signed-in user's password; nothing waits for the answer. */
    public void changePassword(String oldPassword, String newPassword) {
        // Builds the request body from the two passwords; the Result below is empty, so a failed
        // change is reported nowhere.
        ChangePasswordBody body = new ChangePasswordBody();
        body.old_password = oldPassword;
        body.new_password = newPassword;
        request(runtime.getElnApiService().changePassword(body), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
            }
        });
    }

    /** Announcements, 20 a page (page from 1). */
    public void getNoticeList(final int page) {
        // The page size of 20 is fixed here, so page 2 asks for announcements 21 to 40; page is
        // echoed so the screen knows which page arrived.
        request(runtime.getElnApiService().getAnnouncements(20, page), new Result<List<AnnouncementEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<AnnouncementEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        // The listener takes an ArrayList, so the reply is copied; a null body
                        // stays null rather than becoming an empty list.
                        l.respGetNoticeList(success, page,
                                response.data == null ? null : new ArrayList<AnnouncementEn>(response.data));
                    }
                });
            }
        });
    }

    public void getMessageList(int page, int size) {
        // Unlike getNoticeList, the page asked for is not echoed to the listener.
        request(runtime.getElnApiService().getHomeMessages(page, size), new Result<List<HomeMessageEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<HomeMessageEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respGetMessageList(success, response.data);
                    }
                });
            }
        });
    }

    public void markAllMessagesRead() {
        // No ids are sent, only the read flag from readBody.
        request(runtime.getElnApiService().markAllMessagesRead(readBody()), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respMarkAllMessagesRead(success);
                    }
                });
            }
        });
    }

    public void deleteMessages(final List<HomeMessageEn> messages) {
        // ids runs before the call is queued, so messages must be non-null here; the same list
        // object is later handed back to the listener.
        request(runtime.getElnApiService().deleteMessages(ids(messages)), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respDeleteMessages(success, messages);
                    }
                });
            }
        });
    }

    public void markMessagesRead(final List<HomeMessageEn> messages) {
        // The id string and the read flag go together; the listener gets back the list it was
        // given, not the server's view.
        request(runtime.getElnApiService().markMessagesRead(ids(messages), readBody()), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respMarkMessagesRead(success, messages);
                    }
                });
            }
        });
    }

    public void getEverydayTasks() {
        request(runtime.getElnApiService().getEverydayTasks(), new Result<List<TaskEn2>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<TaskEn2>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respGetEverydayTasks(success, response.data);
                    }
                });
            }
        });
    }

    /** The first 20 gold records. */
    public void getGoldList() {
        // Both arguments are fixed, so this list has no paging.
        request(runtime.getElnApiService().getGoldList(0, 20), new Result<List<GoldListEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<GoldListEn>> response) {
                runtime.notifyObservers(ExchangeListener.class, new AppRuntime.Notifier<ExchangeListener>() {
                    @Override
                    public void notify(ExchangeListener l) {
                        l.respGetGoldList(success, response.data);
                    }
                });
            }
        });
    }

    /**
     * A new body on each call, with is_read set to true; nothing in this class sends false.
     */
    private static MessageReadBody readBody() {
        MessageReadBody body = new MessageReadBody();
        body.is_read = true;
        return body;
    }

    /** The messages' ids joined by commas. */
    private static String ids(List<HomeMessageEn> messages) {
        // Puts a comma before every id except the first, so ids 3, 7 and 12 give "3,7,12" and an
        // empty list gives "", which is then sent as it is.
        StringBuilder ids = new StringBuilder();
        for (HomeMessageEn message : messages) {
            ids.append(ids.length() == 0 ? "" : ",").append(message.id);
        }
        return ids.toString();
    }
}
