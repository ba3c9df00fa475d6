/*
 * Entity for a contact; it adds no fields of its own to BaseEntity.
 */
package com.jalvidor.base.ui.contacts;

import com.jalvidor.base.base.BaseEntity;

public class ContactEn extends BaseEntity {
}
