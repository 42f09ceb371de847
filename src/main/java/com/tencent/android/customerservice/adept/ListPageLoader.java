/*
 * Adds a loading footer to a ListView and requests the next page when the user scrolls to the end
 * while the subclass's reStatus reports more data. A request is message 1, sent to the owner's
 * handler after a one-second sleep on a background thread. While mThread is set a request is in
 * flight, so no second one is started until the owner calls pageArrived. After appending a page
 * the owner calls pageAdded, which scrolls near the new rows and removes or restores the footer.
 */
package com.tencent.android.customerservice.adept;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分页列表的底部加载条: 滚到底部且还有数据时 延时一秒向 handler 发送消息 1 (加载下一页)
 */
public abstract class ListPageLoader implements AbsListView.OnScrollListener {

	private ListView list;
	private Handler handler;
	private LinearLayout loadingLayout;
	/**
	 * Set when a request is scheduled and cleared only by pageArrived; onScroll starts no new
	 * request while it is set.
	 */
	private Thread mThread;

	/** 底部加载条须在 setAdapter 之前加入, 所以须在 setAdapter 之前创建 */
	public ListPageLoader(Context context, ListView list, Handler handler) {
		this.list = list;
		this.handler = handler;
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setPadding(0, 0, 15, 0);
		bar.addView(progressBar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		TextView textView = new TextView(context);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		bar.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		bar.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(context);
		loadingLayout.addView(bar, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setBackgroundColor(Color.WHITE);
		list.addFooterView(loadingLayout);
		list.setOnScrollListener(this);
	}

	/**
	 * 是否还有未加载的数据
	 */
	protected abstract boolean reStatus();

	/**
	 * 一页返回并追加后: 暂定末尾第10条为起始位置, 按是否还有数据去掉或加回加载条
	 */
	public void pageAdded(int rows) {
		// Selects the row ten above the end: 30 rows selects row 20.
		list.setSelection(rows - 10);
		if (!reStatus()) {
			list.removeFooterView(loadingLayout);
		} else if (list.getFooterViewsCount() == 0) {
			list.addFooterView(loadingLayout);
		}
	}

	/**
	 * 一页的回复或超时到达: 此后才可再请求下一页
	 */
	public void pageArrived() {
		mThread = null;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Drops the footer as soon as no more data is reported, even when the bottom has not been
		// reached.
		if (!reStatus()) {
			list.removeFooterView(loadingLayout);
		}
		// 滚到底部且还有数据时 延时一秒加载下一页; 一页未回复前不再请求
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& reStatus()) {
			// totalItemCount includes the footer, so the bottom is reached once the footer row is
			// visible: first 5 plus 6 visible equals 11 for 10 rows and the footer.
			if (mThread == null) {
				mThread = new Thread() {
					public void run() {
						try {
							// An interrupted sleep is printed, and the message is still sent.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					}
				};
				mThread.start();
			}
		}
	}
}
