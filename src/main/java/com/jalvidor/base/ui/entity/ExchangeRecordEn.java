/*
 * Plain data holder of one exchange record: date, product image and name, cost, activity name and
 * text, type, start and end times, and quantity exchanged.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

/** One of the user's exchange records (mall/listExchangedHistory). */
public class ExchangeRecordEn extends BaseEntity {
    public int id;
    public String exchange_date;
    public String product_img_url;
    public String product_name;
    public int cost_fee;
    public String activity_name;
    public String exchangeer_desc;
    public String merchandise_type;
    public String start_time;
    public String end_time;
    public String introduction;
    public int exchange_num;
}
