/*
 * ScrollView subclass that adds only the constructor used when inflating from layout XML and
 * overrides nothing, so it scrolls as a ScrollView does.
 */
package com.tencent.android.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 检测结果页的滚动视图
 */
public class ReboundScrollview extends ScrollView {

	public ReboundScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
