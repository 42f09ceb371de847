/*
 * Public-field holder pairing two bitmaps with names and flags, along with a list of
 * FaQbuffercommon items.
 */
package com.tencent.android.customerservice.common;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * 图片缓存类
 */
public class FaQbigbuffer {
	
	public boolean isliang;
	public Bitmap bitdown;
	public Bitmap bitup;
	public String namedown;
	public String id;
	public String m_name;
	public boolean isdown;
	public ArrayList<FaQbuffercommon> m_list;
}
