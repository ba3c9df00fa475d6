package com.jalvidor.base.ui.home.entity;

import com.jalvidor.base.base.BaseEntity;

public class HomeMessageEn extends BaseEntity {
}
