/*
 * Plain holder of one FAQ entry's fields, all public and set directly by callers.
 */
package com.tencent.android.customerservice.common;

/**
 * FAQ属性
 *
 */
public class FAQDataConnon {
	public String pid;
	public String fid;
	public String title;
	public String faqcontent;
	public String page;
	public String numFound;
	public String cataid;
	public int image;
}
