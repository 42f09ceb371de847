/*
 * Public-field record for one image item, holding its URL and paging values and the image both as
 * a Bitmap and as raw bytes.
 */
package com.tencent.android.customerservice.common;

import android.graphics.Bitmap;

/**
 * 图片缓存类
 */
public class FaQbuffercommon {
	public String url;
	public String name;
	public int id;
	public String numFound;
	public String page;
	public String cataid;
	public String idchan;
	public Bitmap Bit;
	public int image;
	
	// 图片数据
	public byte[] imageData;
	public String pagenum;
	

}
