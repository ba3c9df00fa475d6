package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/** A teaching content; statue 1 while it is the one chosen (kept in the app only). */
public class TeachContentItemEn extends BaseEntity {

    private long id;
    private String name;
    private String type;
    private transient int statue;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getStatue() {
        return statue;
    }

    public void setStatue(int statue) {
        this.statue = statue;
    }
}
