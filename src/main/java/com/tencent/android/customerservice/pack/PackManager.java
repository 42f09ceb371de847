/*
 * Maps a command code to a new request object or a new result object. Both switches cover 12001 to
 * 12010, 12012 and 12014. Any other code, such as 12011, 12013 or 13001, returns null, so callers
 * must check for null before use.
 */
package com.tencent.android.customerservice.pack;

/**
 * 
 * 包管理器
 */

public class PackManager {

	/**
	 * Creates a new instance on each call, so the objects are never shared between requests.
	 */
	public static PackBase getSendPack(int cmd){
		PackBase result = null;
		switch (cmd) {
			case 12001:
				result = new P12001QueryC4BandGame();
				break;
			case 12002:
				result = new P12002QueryBusniessOpenCommand();
				break;
			case 12003:
				result = new P12003QueryFreezeCommand();
				break;
			case 12004:
				result = new P12004QueryAppealed();
				break;
			case 12005:
				result = new P12005QueryMobileBusniessOpenStatus();
				break;
			case 12006:
				result = new P12006QueryUserInfo();
				break;
			case 12007:
				result = new P12007BindMobileAndQQ();
				break;
			case 12008:
				result = new P12008ServiceDiagnosis();
				break;
			case 12009:
				result = new P12009QueryLockInfo();
				break;
			case 12010:
				result = new P12010QueryMSSphoneNum();
				break;
			case 12012:
				result = new P12012PullVerify();
				break;
			case 12014:
				result = new P12014Appealed();
				break;
			default:
				break;
		}
		return result;
	}
	/**
	 * Uses the same code list as getSendPack, so each request type listed there has its matching
	 * result parser.
	 */
	public static PackResultBase getResultPack(int cmd){
		PackResultBase result = null;
		switch (cmd) {
			case 12001:
				result = new P12001QueryC4BandGameResult();
				break;
			case 12002:
				result = new P12002QueryBusniessOpenCommandResult();
				break;
			case 12003:
				result = new P12003QueryFreezeCommandResult();
				break;
			case 12004:
				result = new P12004QueryAppealedResult();
				break;
			case 12005:
				result = new P12005QueryMobileBusniessOpenStatusResult();
				break;
			case 12006:
				result = new P12006QueryUserInfoResult();
				break;
			case 12007:
				result = new P12007BindMobileAndQQResult();
				break;
			case 12008:
				result = new P12008ServiceDiagnosisResult();
				break;
			case 12009:
				result = new P12009QueryLockInfoResult();
				break;
			case 12010:
				result = new P12010QueryMSSphoneNumResult();
				break;
			case 12012:
				result = new P12012PullVerifyResult();
				break;
			case 12014:
				result = new P12014AppealedResult();
				break;
			default:
				break;
		}
		return result;
	}
}
