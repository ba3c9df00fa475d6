/*
 * Declares no members of its own; it is a bare BaseEntity subtype.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class BaseDataEn extends BaseEntity {
}
