package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/** A product of the mall (mall/listExchangeableProducts), under its exchange activity. */
public class ExchangeableProductEn extends BaseEntity {
    /**
     * activity_id ties the product to its exchange activity; price is a whole number.
     */
    public int id;
    public int activity_id;
    public String product_name;
    public String img_url;
    public int price;
}
