/*
 * Adapts a list of strings to one-line text rows and shows only the first count entries.
 */
package com.tencent.android.customerservice.adept;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedList;

/**
 * 推送消息列表的适配器，count为显示的条数，每收到一条新推送加一
 */
public class ListAdetp extends BaseAdapter {

	/**
	 * Set to the list size at construction; entries added later stay hidden until the caller
	 * raises count, and count must stay at most list.size() because getView reads
	 * list.get(position).
	 */
	public int count;
	private Context context;
	private LinkedList<String> list;

	public ListAdetp(Context context, LinkedList<String> list) {
		this.context = context;
		this.list = list;
		this.count = list.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only new rows are inflated and colored; a reused row just gets new text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
			((TextView) convertView).setTextColor(0xFF333333); // dark on the white list screen; the theme's text is white
		}
		((TextView) convertView).setText(list.get(position));
		return convertView;
	}
}
