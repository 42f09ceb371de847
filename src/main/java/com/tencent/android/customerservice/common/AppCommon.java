/*
 * Shared constants for the app: integer message codes, broadcast action strings and push extra
 * keys, plus one helper that turns an int into four bytes for network transfer. Every field is a
 * static final value, so the class holds no mutable state and code elsewhere can compare against
 * these values without creating an instance.
 */
package com.tencent.android.customerservice.common;

/*
 * 类描述 : 整个项目中的公用变量，在此管理
 * 包含 一些 广播 Action，网络数据交换的公用参数
 */

public class AppCommon {
	
	
	
	/**
	 * All the int codes below are distinct values, so any of them can sit together in one switch
	 * or be compared with == without clashing; keep any new code distinct too.
	 */
	public static final int APPHOMEPAGE=200001;//客服首页
	public static final int LOGIN_SUCCESS = 200002;// 登录成功
	public static final int LOGIN_VERFICODE = 200003;// 获取验证码
	public static final int LOGIN_FAIL = 200005;// 获取验证码失败
	public static final int SERVICEID = 200004;// serviceID错误
	public static final int USERINFO = 200007;// 登录信息 不完整
	public static final int FOSE = 200008;// 登录信息 不完整
	public static final int APPEALCODE = 200006;//鉴定码不符合规则
	public static final int MESSAGEOPEN = 200010;// 消息推送
	public static final int SERVICE_EXPECTION_INFO = 200012;//客服服务异常
	public static final int BANGDINGIS = 2000011;//是否在Android上绑定帐号
	public static final int SLITMESSAGE =2000020;//绑定上以后，弹出分流小G
	public static final int MISSSHUFA =2000021;//打开沪ICP经营性备案
	public static final int ONLYLINESERVICE =2000022;//只有Qzone的服务
	public static final int ONLYSMALLBUSINES =2000023;//只有业务订单
	public static final int ONLYSMALLLISTVIEW =2000024;//仅提供业务订购和查询listview
	public static final int ONLYSMALLLISBBBBB =2000025;//过滤之后有业务办理和热点问题,但车车业务点中不含英雄法阵列表页
	public static final int ONLYSMALLLIBIGBIG =2000026;//过滤之后有业务办理和热点问题,并且车车业务点中有英雄法阵列表页
	public static final int ONLYSMALLLIMMMMMM =2000027;//过滤之后只有热点问题
	/**
	 * Shares its description with ONLYSMALLLISTVIEW but has its own value, 2000028, so the two
	 * remain separate cases.
	 */
	public static final int ONLYSMALLLITTTTT =2000028;//仅提供业务订购和查询listview
	public static final int ONLYSMALLLIFFFFF =2200029;//离开二级页面集合。
	public static final int SEARCHPICTURE =2000030;//Search按钮显示
	/**
	 * Same description as SEARCHPICTURE but a separate value, so the two cannot be told apart by
	 * their text alone.
	 */
	public static final int SEARCHLISTVIEW =2000130;//Search按钮显示

	
	
	

	/**
	 * 推送广播action
	 */
	public static final String PUSHBROADCAST="com.tencent.pushbroadcast";
	/**
	 * 更新客服界面推送广播action
	 */
	public static final String REFRESHSERVICE_BROADCAST="com.tencent.android.customerserivce.broadcast.refreshservice";
	/**
	 * Action for a second refresh broadcast, separate from REFRESHSERVICE_BROADCAST; a receiver
	 * filtering on one of these actions does not get the other.
	 */
	public static final String REFRESHC4B_BROADCAST="com.tencent.android.customerserivce.broadcast.refreshc4b";
	
	/**
	 * 从热点问题跳到历史沟通界面的广播Action
	 */

	public static final String HELPCHILDONE="com.tencent.android.customerserivce.broadcast.faqclassonlineactivity";
	public static final String HELPCHILDTWO="com.tencent.android.customerserivce.broadcast.search";
	public static final String HELPONLINE="com.tencent.android.customerserivce.online";
	
	// ///////////////////////////推送已经混推参数////////////////////////
	/**
	 * //推送 步骤：（1）判断是新推送还是混合推送 (2)送存广播名称
	 * (3)推送过来的带过来的action（4）推送过来的带过来的action的value -------第2，3，4步为可选参考
	 * （4）发起一个服务，后台友情提示语 （5）不推送交给主界面的消息推送处理
	 */
	
	public static final String PUSHCANSHU = "com.tencent.push";// 推送过来的参 第一次//-------for每次带过来的推送和混合推送，都为同样的
	public static final String PUSHCANSHUSECOND = "com.tencent.push.second";// 推送过来的参// 第一次//-------for每次带过来的推送和混合推送，都为同样的
	
	// /////////////////////Socket///////////////////////////////////////////
	/**
	 * 将int数据转化为网络字节序列，进行网络传输 如端口，地址
	 * 
	 * @param val
	 * @return
	 */
	public static byte[] intToByte(int val) {
		// Writes the value in big-endian (network) order, high byte first; for example 8080
		// (0x1F90) gives {0x00, 0x00, 0x1F, 0x90}, and the last byte reads as -112 as a signed
		// Java byte.
		byte[] b = new byte[4];
		// For a negative val the right shift copies the sign bit, but the cast to byte keeps only
		// the low 8 bits, so the byte still comes out right.
		b[0] = (byte) ((val & 0xff000000) >> 24);
		b[1] = (byte) ((val & 0x00ff0000) >> 16);
		b[2] = (byte) ((val & 0x0000ff00) >> 8);
		b[3] = (byte) (val & 0x000000ff);

		return b;
	}
	
	

}
