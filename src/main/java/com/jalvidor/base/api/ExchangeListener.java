package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.ForbidInfo;

/** Results of ExchangeManager's calls; screens override the ones they wait for. */
public class ExchangeListener {

    public void onForbidInfo(boolean success, ForbidInfo info) {
    }
}
