package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

public class TeachPublishEn extends BaseEntity {
}
