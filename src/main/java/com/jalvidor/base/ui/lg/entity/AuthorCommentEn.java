/*
 * Entity type with no fields of its own beyond BaseEntity's.
 */
package com.jalvidor.base.ui.lg.entity;

import com.jalvidor.base.base.BaseEntity;

public class AuthorCommentEn extends BaseEntity {
}
