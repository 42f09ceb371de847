/*
 * Parses the &-separated key=value reply to an upgrade check into version, latest version,
 * download URL, forced-update flag and prompt text. Unknown keys are ignored, and any key that is
 * absent keeps its default.
 */
package com.tencent.android.customerservice.pack;

import java.net.URLDecoder;

public class P11001UpgradeCheckResult extends PackResultBase {

	private int version = 0;
	
	/**
	 * Stays -1 unless the reply has a nowversion key.
	 */
	private int lastversion = -1;
	
	private String downurl = "";
	
	private int forcedupdate = 0;//是否强制升级
	
	private String upgradeinfo ="检测到新版本，是否更新？";
	
	
	public int getCommand() {
		return 11001;
	}

	@Override
	public void unpack(String bodyStr) throws Exception {
		String[] parms = bodyStr.split("[&]");
		for(String parm:parms)
		{	
			// 只在第一个等号处分开，空值也保留
			String[] args = parm.split("[=]", 2);
			// Because the split is limited to 2 parts, downurl=a=b stores a=b. An empty or
			// non-numeric version or nowversion makes parseInt throw out of unpack.
			if(args[0].equals("version"))
			{
				this.version = Integer.parseInt(args[1]);
			}
			else if(args[0].equals("nowversion"))
			{
				this.lastversion = Integer.parseInt(args[1]);
			}
			else if(args[0].equals("downurl"))
			{
				this.downurl = args[1];
			}
			else if(args[0].equals("forcedupdate"))
			{
				String forcedstr = args[1];
				// An empty forcedupdate value leaves the default 0.
				if(!forcedstr.equals(""))
				{
					this.forcedupdate = Integer.parseInt(forcedstr);
				}
			}
			else if(args[0].equals("upgradeinfo"))
			{
				if(args.length==2)
				{
					String upgradeinfoStr = args[1];
					if(upgradeinfoStr!=null&&!upgradeinfoStr.equals(""))
					{
						// Only upgradeinfo is URL-decoded, as GBK; an empty value keeps the
						// default prompt, and downurl is stored as received.
						this.upgradeinfo = URLDecoder.decode(args[1],"gbk");
					}
				}
				
			}
		}

	}

	public String getUpgradeinfo() {
		return upgradeinfo;
	}

	public void setUpgradeinfo(String upgradeinfo) {
		this.upgradeinfo = upgradeinfo;
	}

	public int getForcedupdate() {
		return forcedupdate;
	}

	public void setForcedupdate(int forcedupdate) {
		this.forcedupdate = forcedupdate;
	}

	public int getVersion() {
		return version;
	}


	public void setVersion(int version) {
		this.version = version;
	}


	public int getLastversion() {
		return lastversion;
	}


	public void setLastversion(int lastversion) {
		this.lastversion = lastversion;
	}


	public String getDownurl() {
		return downurl;
	}


	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

}
