package com.jalvidor.base.api;

/** Results of ExchangeManager's calls; screens override the ones they wait for. */
public class ExchangeListener {
}
