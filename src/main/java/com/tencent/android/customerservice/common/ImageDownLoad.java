/*
 * Fetches an image's bytes over HTTP and hands the response body to
 * FaqclassOnlineActivity.readStream. Any status other than 200 gives null instead of data.
 */
package com.tencent.android.customerservice.common;

import com.tencent.android.customerservice.activity.FaqclassOnlineActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按地址下载图片数据
 */
public class ImageDownLoad {

	/**
	 * @return 图片字节，应答不是200时返回null
	 */
	public static byte[] getImage(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// The 5000 ms limit applies to connecting only; no read timeout is set here.
		conn.setConnectTimeout(5000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return null;
		}
		return FaqclassOnlineActivity.readStream(conn.getInputStream());
	}
}
