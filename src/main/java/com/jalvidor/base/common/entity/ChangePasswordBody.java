package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

/**
 * Request body holding the old and new password; Gson serializes it as two string fields.
 */
public class ChangePasswordBody extends BaseEntity {
    public String old_password;
    public String new_password;
}
