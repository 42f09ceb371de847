/*
 * Horizontal scroll view that treats the children of its single inner container as pages and
 * reports page changes through a listener interface.
 */
package com.tencent.android.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 横向分页滚动视图，页数为内部容器的子视图个数
 */
public class HorizontalDragScrollView extends HorizontalScrollView {

	/**
	 * 切换到某一页时通知（CircleIndicator实现）
	 */
	public interface OnHorizontalDragScrollViewChangedListener {
		void switchToScreen(int index);
	}

	public HorizontalDragScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getTotalChildViewsNum() {
		// Pages are the children of the first child, which must be a ViewGroup or the cast throws;
		// with no child at all the count is 0.
		return getChildCount() == 0 ? 0 : ((ViewGroup) getChildAt(0)).getChildCount();
	}
}
