package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** The answer to an exchange: the exchange record it made. */
public class ExchangeResultEn extends BaseEntity {
    /**
     * Kept as a string, matching the body's JSON key record_id.
     */
    public String record_id;
}
