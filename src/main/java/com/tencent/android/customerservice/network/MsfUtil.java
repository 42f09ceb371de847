package com.tencent.android.customerservice.network;

import android.util.Log;

import com.tencent.android.customerservice.pack.PackBase;

import java.util.LinkedList;

/**
 * Msf用的 封装 PackBase 后 存入list中
 * 
 * 当要处理返回时 从中获取
 */
public class MsfUtil {
	/**
	 * Pending packs waiting for a response, matched by APP_SN. Screens add on the main thread and
	 * replies take on the SDK's threads, so access is synchronized.
	 */
	private LinkedList<PackBase> list = null;
	private static MsfUtil instance = new MsfUtil();

	private MsfUtil() {
		list = new LinkedList<PackBase>();
	}

	public static MsfUtil getInstance() {
		return instance;
	}

	/**
	 * Returns and removes the first pack whose APP_SN matches, so a response is delivered once.
	 * Returns null if none matches.
	 */
	public synchronized PackBase get(String appSn) {
		PackBase pb = null;
		
		for(int i = 0; i < list.size(); i++ ) {
			PackBase pending = list.get(i);
			if(pending.getAPP_SN().equals(appSn)) {
				pb = list.remove(i);
				Log.i("remove queue", "队列大小：" + list.size());
				break;
			}
		}
			
			return pb;
		
	}

	public synchronized void add(PackBase pb) {
		if (pb != null) {
			// Packs with an empty APP_SN are not stored, since a response could never find them.
			if (!pb.getAPP_SN().equals("")) {
				list.add(pb);
			}
		}
	}
}
