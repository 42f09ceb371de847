/*
 * Public-field record for one search result, with its FAQ title, content, catalog and paging
 * values, plus a status flag and an image id.
 */
package com.tencent.android.customerservice.common;

/**
 * 搜索类属性
 *
 */
public class SearchBuffer {
	public String docs;
	public String Productid;
	public String content;
	public String catalogid;   
	public String start;
	public String appfaqcontent;
	public String numFound;
	public String faqtitle;
	public String updatetime;
	public String Faqid;
	public int page;
	public boolean status;
	public int image;
}
