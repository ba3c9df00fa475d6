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
}
