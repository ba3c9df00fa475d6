/*
 * Holds a single keyword under the name field, null when absent.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class HotKeyword extends BaseEntity {
    public String name;
}
