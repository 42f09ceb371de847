/*
 * Request 12014, whose body adds the receipt number to the common header built by PackBase.pack.
 */
package com.tencent.android.customerservice.pack;

public class P12014Appealed extends PackBase{

	
	private String receiptno;//垫付单号
 
	
	public  String getReceiptno() {
		return receiptno;
	}

	public void setReceiptno(String receiptno) {
		this.receiptno = receiptno;
	}


	@Override
	public String packBody() {
		String body = "";
		// The leading "&" joins the body to the header; a null receipt number is written as the
		// text "null".
		body += "&receiptno="+getReceiptno();
		return body;
	}	
	
	@Override
	public int getCommand() {
		return 12014;
	}
	
	
}
