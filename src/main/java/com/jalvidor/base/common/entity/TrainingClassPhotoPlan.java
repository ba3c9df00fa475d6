package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * A plan id with its photo list; each photo's transient fileUri is not serialized.
 */
public class TrainingClassPhotoPlan extends BaseEntity {
    public long planId;
    public List<PictureItem> photoList;
}
