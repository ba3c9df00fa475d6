package com.jalvidor.base.base;

import android.os.Bundle;

/**
 * What a manager hands its listeners: the parsed body, the request's own values in extras, and
 * the HTTP status code (0 when no answer came).
 */
public class ResponseWrapper<T> {
    /**
     * extras is never null, and status stays 0 unless a manager sets it.
     */
    public T data;
    public Bundle extras = new Bundle();
    public int status;
}
