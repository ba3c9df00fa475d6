package com.jalvidor.base.common.entity;

import android.net.Uri;

import com.jalvidor.base.base.BaseEntity;

/** A training-class photo: on the server (filePath, fileStoreId) or picked and not yet uploaded (fileUri). */
public class PictureItem extends BaseEntity {
    /**
     * Transient, so neither Gson nor Java serialization keeps it. After either, it is null.
     */
    public transient Uri fileUri;
    public long planId;
    public String filePath;
    public long fileStoreId;
    public String describe;
    public int order;
}
