package com.jalvidor.base.ui.versionupdate;

import com.jalvidor.base.base.BaseEntity;

/**
 * Declares no members of its own; everything comes from BaseEntity.
 */
public class VersionEn extends BaseEntity {
}
