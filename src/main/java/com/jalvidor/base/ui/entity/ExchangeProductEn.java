package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/** A product related to an exchange activity (mall/getRadonMerchandiseVo). */
public class ExchangeProductEn extends BaseEntity {
    /**
     * A product's id, name, image address and package limit flag, all as delivered.
     */
    public int id;
    public String merchandiseName;
    public String imgUrl;
    public String packageLimitSwitch;
}
