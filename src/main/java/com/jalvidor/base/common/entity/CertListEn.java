/*
 * Holds a list of items, each carrying a single certificate image address; the list is null when
 * the JSON has no items key.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A list of study certificates. */
public class CertListEn extends BaseEntity {

    public List<CertItem> items;

    public static class CertItem extends BaseEntity {
        public String certificate_img_url;
    }
}
