/*
 * Looks up display data for a business code string: an icon drawable id chosen by code and pixel
 * size, a text listing the business's privileges, and a text giving its monthly fee. Each of the
 * three static methods is an independent chain of ternary equals tests with no shared state, so
 * they can be called in any order. Matching is exact and case-sensitive, and a code missing from a
 * chain yields 0 or an empty string.
 */
package com.tencent.android.customerservice.common;

import com.tencent.android.customerservice.activity.R;

/**
 * 类描述 :此类来表明隶属于该Bussiness的Icon
 */
public class BusniessResourceMap {
	
	/**
	 * Chooses the drawable set by size before testing code, so a size other than 30, 49 or 72
	 * returns 0 without reading code, while a null code with one of those sizes throws
	 * NullPointerException at the first equals call.
	 */
	public static int getBusniessPicResouce(String code,int size){
		if(size==30){
			// The first matching code wins; for example ("cf", 30) fails the ten tests before it
			// and returns R.drawable.p_cf_30. CFCLUB reuses the cf image and QQR2BY reuses the
			// XXQQT image, and any unlisted code gives 0.
			return 
			
				code.equals("XXSQQM")?R.drawable.p_xxsqqm_30:
				code.equals("MZYFF")?R.drawable.p_mzyff_30:
				code.equals("QQBOOKBY")?R.drawable.p_qqbookby_30:
				code.equals("LTMCLUB")?R.drawable.p_ltmclub_30:
				code.equals("XXJZGW")?R.drawable.p_xxjzgw_30:
				code.equals("XXQQF")?R.drawable.p_xxqqf_30:
				code.equals("XXZXYY")?R.drawable.p_xxzxyy_30:
				code.equals("XXQGAME")?R.drawable.p_xxqgame_30:
				code.equals("PETVIP")?R.drawable.p_petvip_30:
				code.equals("dnf")?R.drawable.p_dnf_30:
				code.equals("cf")?R.drawable.p_cf_30:
				code.equals("qqkart")?R.drawable.p_qqkart_30:
				code.equals("LKWG")?R.drawable.p_lkwg_30:
				code.equals("AVAVIP")?R.drawable.p_avavip_30:
				code.equals("CFCLUB")?R.drawable.p_cf_30:
					code.equals("DNFHZ")?R.drawable.p_dnfhz_30:
						code.equals("XXQQT")?R.drawable.p_xxqqt_30:
							code.equals("QQR2BY")?R.drawable.p_xxqqt_30:
								code.equals("XXVIP")?R.drawable.p_xxvip_30:0;
		}else if(size==49){
			// Same codes in the same order as the 30-pixel chain; a code added to only one size
			// chain gets an icon at that size and 0 at the others.
			return 

				code.equals("XXSQQM")?R.drawable.p_xxsqqm_49:
				code.equals("MZYFF")?R.drawable.p_mzyff_49:
				code.equals("QQBOOKBY")?R.drawable.p_qqbookby_49:
				code.equals("LTMCLUB")?R.drawable.p_ltmclub_49:
				code.equals("XXJZGW")?R.drawable.p_xxjzgw_49:
				code.equals("XXQQF")?R.drawable.p_xxqqf_49:
				code.equals("XXZXYY")?R.drawable.p_xxzxyy_49:
				code.equals("XXQGAME")?R.drawable.p_xxqgame_49:
				code.equals("PETVIP")?R.drawable.p_petvip_49:
				code.equals("dnf")?R.drawable.p_dnf_49:
				code.equals("cf")?R.drawable.p_cf_49:
				code.equals("qqkart")?R.drawable.p_qqkart_49:
				code.equals("LKWG")?R.drawable.p_lkwg_49:
				code.equals("AVAVIP")?R.drawable.p_avavip_49:
				code.equals("CFCLUB")?R.drawable.p_cf_49:
					code.equals("DNFHZ")?R.drawable.p_dnfhz_49:
						code.equals("XXQQT")?R.drawable.p_xxqqt_49:
							code.equals("QQR2BY")?R.drawable.p_xxqqt_49:
								code.equals("XXVIP")?R.drawable.p_xxvip_49:0;
		}else if(size==72){
			return 
				
				code.equals("XXSQQM")?R.drawable.p_xxsqqm_72:
				code.equals("MZYFF")?R.drawable.p_mzyff_72:
				code.equals("QQBOOKBY")?R.drawable.p_qqbookby_72:
				code.equals("LTMCLUB")?R.drawable.p_ltmclub_72:
				code.equals("XXJZGW")?R.drawable.p_xxjzgw_72:
				code.equals("XXQQF")?R.drawable.p_xxqqf_72:
				code.equals("XXZXYY")?R.drawable.p_xxzxyy_72:
				code.equals("XXQGAME")?R.drawable.p_xxqgame_72:
				code.equals("PETVIP")?R.drawable.p_petvip_72:
				code.equals("dnf")?R.drawable.p_dnf_72:
				code.equals("cf")?R.drawable.p_cf_72:
				code.equals("qqkart")?R.drawable.p_qqkart_72:
				code.equals("LKWG")?R.drawable.p_lkwg_72:
				code.equals("AVAVIP")?R.drawable.p_avavip_72:
				code.equals("CFCLUB")?R.drawable.p_cf_72:
					code.equals("DNFHZ")?R.drawable.p_dnfhz_72:
						code.equals("XXQQT")?R.drawable.p_xxqqt_72:
							code.equals("QQR2BY")?R.drawable.p_xxqqt_72:
								code.equals("XXVIP")?R.drawable.p_xxvip_72:0;
		}
		// Reached for any size other than 30, 49 and 72.
		return 0;
	}
	
	
	/**
	 * 用于显示业务详情
	 * @param code
	 * @return
	 */
	public static String getBusniessInfo(String code){
		
		
		// Only nine codes, XXSQQM through PETVIP, have a privilege text; codes that do have icons,
		// such as dnf or CFCLUB, get the empty string. Each text uses \n breaks and [n] numbered
		// items so it displays as a multi-line list, and a null code throws NullPointerException.
		return  
		
		code.equals("XXSQQM")?"开通超级QQ可尊享以下特权：\n[1] 24小时移动在线\n[2] QQ等级加速\n[3] 金色小手机显示在QQ好友面板和个人资料面板\n[4] 建群特权：QQ等级达到4级（月亮）即享有多创建 4 个QQ群的特权\n[5] 聊天记录漫游：可随时随地查阅符合漫游规则的文字和图片记录"
	    :code.equals("MZYFF")?"开通魔钻贵族可尊享以下特权：\n[1] 手机游戏每日礼包\n[2] 元宝商城、手机游戏商城、手机游戏消耗八折\n[3] 体力上限提升、魔力上限提升\n[4] 每日额外恢复"
		:code.equals("QQBOOKBY")?"开通读书VIP可尊享以下特权：\n[1] 免费阅读VIP包月书库内所有图书\n[2] 开通24小时后QQ上点亮书型图标"
	    :code.equals("LTMCLUB")?"开通QQ会员可尊享以下特权：\n[1] 红名、离线下载、千人好友等50余项扩展功能\n[2] 500人上限高级群\n[3] 每月推出价值20000Q币礼包、100余项活动\n[4] 专属技能、经验加成\n[5] 最热、最潮的QQ头像、皮肤、壁纸、炫铃\n[6] 覆盖机票、酒店、旅游、电影等便利优惠服务\n[7] 5折购物、团购折上折\n[8] 5倍彩贝积分"
	    :code.equals("XXJZGW")?"开通黄钻贵族可尊享以下特权：\n[1] 空间万款精美装扮随意换\n[2] 空间华丽装扮7天7样\n[3] 50G相册分享精彩瞬间\n[4] 百名访客记录任意看\n[5] 百款农场装扮任意选\n[6] 千元游戏礼包月月领"
		:code.equals("XXQQF")?"开通红钻贵族可尊享以下特权：\n[1] 10万套精美QQ秀免费穿\n[2] 照片秀特权\n[3] QQ秀免费送好友\n[4] 自动换装\n[5] 鲜花免费送"
	    :code.equals("XXZXYY")?"开通绿钻贵族可尊享以下特权：\n[1] 高品质音乐试听\n[2] 高品质音乐下载\n[3] 百万空间背景音乐免费使用\n[4] 无损音乐服务\n[5] QQ炫舞游戏特权\n[6] QQ音速游戏特权\n[7] 音乐点送\n[8] 本地音乐上传"
	    :code.equals("XXQGAME")?"开通蓝钻贵族可尊享以下特权：\n[1] 各种游戏特权\n[2] 每月价值万元礼包任领\n[3] QQ游戏踢人\n[4] 经验加成强大功能"
	    :code.equals("PETVIP")?"开通粉钻贵族可尊享以下特权：\n[1] 新游戏优先体验\n[2] QQ宠物免费喂养、乐斗卷轴大礼包\n[3] TNT、水浒、乐斗Ⅱ物品8折购买"
	   :"";
	}
	/**
	 * 用于显示资费
	 * @param code
	 * @return
	 */
	public static String getBusinessFeeInfo(String code){
		// Covers the same nine codes as getBusniessInfo, so every code with privilege text also
		// has fee text; any other code returns an empty string and null throws
		// NullPointerException.
		return
			code.equals("XXSQQM")?"资费说明：15元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("MZYFF")?"资费说明：12元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("QQBOOKBY")?"资费说明：10元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("LTMCLUB")?"资费说明：移动用户15元/月，联通用户10元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("XXJZGW")?"资费说明：移动用户15元/月，联通用户10元/月（不含短信费），费用按自然月从手机话费中扣除。\n 温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("XXQQF")?"资费说明：移动用户15元/月，联通用户10元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("XXZXYY")?"资费说明：移动用户15元/月，联通用户10元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("XXQGAME")?"资费说明：10元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。"
			:code.equals("PETVIP")?"资费说明：15元/月（不含短信费），费用按自然月从手机话费中扣除。\n温馨提示：“自然月”是指每月任何一天到当月月底为一个月。":"";
	}
	


}
