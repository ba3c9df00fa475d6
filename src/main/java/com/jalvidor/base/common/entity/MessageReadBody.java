package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Request body with a single read flag, which is false unless it is set.
 */
public class MessageReadBody extends BaseEntity {
    public boolean is_read;
}
