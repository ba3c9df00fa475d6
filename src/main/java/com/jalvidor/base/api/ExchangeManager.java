package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;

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

    public void getHomePageInfo(String userId) {
        request(runtime.getElnApiService().getHomePageInfo(userId), (success, response) ->
                runtime.notifyObservers(ExchangeListener.class, l -> l.respGetHomePageInfo(success, response.data)));
    }
}
