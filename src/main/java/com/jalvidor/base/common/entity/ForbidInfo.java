package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class ForbidInfo extends BaseEntity {
    /** "1" while the user may not speak. */
    public String status;
    /**
     * Gson reads this from the JSON key forbidTime, in camel case.
     */
    public String forbidTime;
}
