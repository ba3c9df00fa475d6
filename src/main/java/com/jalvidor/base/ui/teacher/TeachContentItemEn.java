package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

/** A teaching content; status 1 while it is the one chosen (kept in the app only). */
public class TeachContentItemEn extends BaseEntity {

    private long id;
    private String name;
    private String type;
    /**
     * transient, so serializers that skip transient fields neither read nor write it; it starts at
     * 0, not chosen.
     */
    private transient int status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
