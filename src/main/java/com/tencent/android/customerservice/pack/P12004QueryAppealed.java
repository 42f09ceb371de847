/*
 * Request for command 12004 whose body is four query parameters taken from the setters. packBody
 * joins them as receiptno, suin, verifycode and sid pairs, each value appended as it is, so an
 * unset field is written as the text null.
 */
package com.tencent.android.customerservice.pack;

public class P12004QueryAppealed extends PackBase {
	private String receiptno;
	private String sqq;
	private String verifycode;
	private String sid;

	public String getReceiptno() {
		return receiptno;
	}
	public void setReceiptno(String receiptno) {
		this.receiptno = receiptno;
	}
	@Override
	public String packBody() {
		return "&receiptno=" + getReceiptno() + "&suin=" + getSqq() + "&verifycode=" + getVerifycode()+"&sid="+getSid();
	}
	@Override
	public int getCommand() {
		return 12004;
	}
	public String getSqq() {
		return sqq;
	}
	public void setSqq(String sqq) {
		this.sqq = sqq;
	}
	public String getVerifycode() {
		return verifycode;
	}
	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
}
