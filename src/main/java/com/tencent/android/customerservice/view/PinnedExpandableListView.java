/*
 * Expandable list that keeps a header view, drawn separately above it, in step with the group at
 * the top of the list. Setting the header installs a scroll listener. On each scroll the first
 * visible flat position is mapped to a group and a child. The adapter, which must implement
 * PinnedExpandableListViewAdapter, then picks a state, and the header is hidden, shown, or slid
 * upward.
 */
package com.tencent.android.customerservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 可展开列表，滚动时把当前分组的标题固定在顶部（标题视图叠放在列表上方）
 */
public class PinnedExpandableListView extends ExpandableListView {

	/**
	 * 标题状态：0 隐藏，1 显示，2 分组最后一项时被向上推
	 */
	public interface PinnedExpandableListViewAdapter {
		int getPinnedHeaderState(int groupPosition, int childPosition);

		void configurePinnedHeader(View header, int groupPosition, int childPosition, int alpha);
	}

	private View mHeaderView;

	public PinnedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any scroll listener set before, and the header updates only on scroll events after
	 * this call.
	 */
	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				configureHeaderView(firstVisibleItem);
			}
		});
	}

	private void configureHeaderView(int position) {
		long packed = getExpandableListPosition(position);
		int group = getPackedPositionGroup(packed);
		int child = getPackedPositionChild(packed);
		// The cast throws if the list's adapter does not implement
		// PinnedExpandableListViewAdapter.
		PinnedExpandableListViewAdapter adapter = (PinnedExpandableListViewAdapter) getExpandableListAdapter();
		// 列表为空时隐藏标题
		int state = getCount() == 0 ? 0 : adapter.getPinnedHeaderState(group, child);
		if (state == 0) {
			mHeaderView.setVisibility(View.GONE);
			return;
		}
		int y = 0;
		View first = getChildAt(0);
		// In state 2 the header is pushed up by the gap between the first row's bottom and the
		// header height. A 60 px header over a row ending at 40 px gives a translation of -20;
		// once the bottom reaches 60 the offset stays 0.
		if (state == 2 && first != null && first.getBottom() < mHeaderView.getHeight()) {
			y = first.getBottom() - mHeaderView.getHeight();
		}
		// Alpha is always passed as 255 here, so the adapter gets no fade while the header is
		// pushed.
		adapter.configurePinnedHeader(mHeaderView, group, child, 255);
		mHeaderView.setTranslationY(y);
		mHeaderView.setVisibility(View.VISIBLE);
	}
}
