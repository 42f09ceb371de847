package com.tencent.android.customerservice.pack;

public class P13001QueryQzoneExceptResult {
	private int ret;// 返回码
	private String errorstring;
	
	public void unpack(String reply) {
		// Expects "ret;errorstring"; an empty errorstring ("0;") is kept as "". A non-numeric ret
		// throws NumberFormatException.
		String[] rs = reply.split("[;]", -1);
		ret = Integer.parseInt(rs[0]);
		errorstring = rs[1];
	}

	@Override
	public String toString(){
		return "ret="+ret+"&errorstring="+errorstring;
	}
	
	/**
	 * @return the ret  	0为正常，非0则有异常
	 */
	public int getRet() {
		return ret;
	}
	
	/**
	 * @param ret
	 *            the ret to set
	 */
	public void setRet(int ret) {
		this.ret = ret;
	}

	/**
	 * @return the errorstring
	 */
	public String getErrorstring() {
		return errorstring;
	}

	/**
	 * @param errorstring the errorstring to set
	 */
	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	/**
	 * ret 0 always yields the fixed text and ignores errorstring.
	 */
	public String getRetName() {
		if(ret==0){
			return "空间已经开通";
		}
		return errorstring;
	}
	
}
