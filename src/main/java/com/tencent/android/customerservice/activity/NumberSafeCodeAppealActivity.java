/*
 * Shows the appeal page by setting pageKey before the parent's onCreate reads it.
 */
package com.tencent.android.customerservice.activity;

/**
 * 帐号申诉：同密码找回页面，地址为 page.appeal
 */
public class NumberSafeCodeAppealActivity extends NumberSafePassBackActivity {
	public NumberSafeCodeAppealActivity() {
		pageKey = "page.appeal";
	}
}
