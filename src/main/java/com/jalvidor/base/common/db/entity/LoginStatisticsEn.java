/*
 * A data class with no fields; any JSON read into it keeps nothing.
 */
package com.jalvidor.base.common.db.entity;

import com.jalvidor.base.base.BaseEntity;

public class LoginStatisticsEn extends BaseEntity {
}
