package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Holds a stored file's id and its path; the id is 0 when absent.
 */
public class UploadPhoto extends BaseEntity {
    public long file_store_id;
    public String filepath;
}
