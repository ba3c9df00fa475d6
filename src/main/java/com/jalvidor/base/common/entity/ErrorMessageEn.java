package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** The body of a failed request. */
public class ErrorMessageEn extends BaseEntity {

    /**
     * Null when the body has no message key.
     */
    public String message;
}
