package com.jalvidor.base.api;

import com.jalvidor.base.common.entity.HomePageInfoEn;

/** Results of ExchangeManager's calls; screens override the ones they wait for. */
public class ExchangeListener {

    public void respGetHomePageInfo(boolean success, HomePageInfoEn info) {
    }
}
