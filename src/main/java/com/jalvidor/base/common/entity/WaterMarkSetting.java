package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/** Whether watermarks are on for this tenant. */
public class WaterMarkSetting extends BaseEntity {

    /**
     * false when the body leaves it out.
     */
    public boolean waterMarkSwitch;
}
