/*
 * Public-field holder tying a bitmap to an id and its source URL.
 */
package com.tencent.android.customerservice.entity;

import android.graphics.Bitmap;

public class BitmapEntity {

	public int id;
	public String url;
	public Bitmap mp;
}
