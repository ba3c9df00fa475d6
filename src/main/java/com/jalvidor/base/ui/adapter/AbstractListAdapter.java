package com.jalvidor.base.ui.adapter;

import android.widget.BaseAdapter;

/**
 * 类说明：LIST控件 适配器基类
 */
 
public abstract class AbstractListAdapter extends BaseAdapter  {
}
