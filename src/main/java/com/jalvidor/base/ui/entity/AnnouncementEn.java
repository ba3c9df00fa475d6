/*
 * Plain data holder of an announcement: id, read flag, title, start time and text.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class AnnouncementEn extends BaseEntity {
    public int item_id;
    /** 0: unread. */
    public int read_status;
    public String title;
    public String begin_time;
    public String content_text;
}
