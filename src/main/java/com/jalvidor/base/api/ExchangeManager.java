package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.entity.ChangePasswordBody;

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
}
