/*
 * Shows one FAQ answer together with its pictures. onCreate unpacks the "neirong" extra into the
 * answer text and the urlstr list, then creates one placeholder ImageView per URL. It then starts
 * a thread that downloads the pictures in order, stores each in btmap at the same index and posts
 * that index to m_hander, which redraws the view on the main thread. Tapping a picture opens it in
 * a dialog through showPicture. urlstr and btmap are parallel lists: btmap entry i holds the view
 * id and current bitmap for URL i.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialogpicture;
import com.tencent.android.customerservice.entity.BitmapEntity;
import com.tencent.android.customerservice.pack.P1201151OnlineResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 问题答案 展示类
 * 
 *
 */
public class FaqLastresultActivity extends Activity implements
		View.OnClickListener {
	private Context m_comtext;
	/**
	 * Picture URLs, filled while the reply is parsed and read by LayoutAddImage and the loader
	 * thread.
	 */
	private ArrayList<String> urlstr = new ArrayList<String>();
	/**
	 * One entry per URL at the same index, created in LayoutAddImage before any download starts.
	 */
	private ArrayList<BitmapEntity> btmap = new ArrayList<BitmapEntity>();
	/**
	 * Placeholder that stays shown until a download replaces it.
	 */
	private Bitmap loadingBitmap;
	private String m_neirong = null;
	private CustomProgressDialogpicture progressDialog = null;

	/**
	 * Runs on the main thread for the picture m_hander set in currentpicture just before.
	 */
	Runnable mTaskpictureon = new Runnable() {
		public void run() {
			ImageView gift = (ImageView) findViewById(btmap.get(
					currentpicture).id);
			// The view gets a 120x160 copy, while btmap keeps the full-size bitmap for the dialog.
			gift.setImageBitmap(changebitmap(btmap.get(currentpicture).mp));
		}
	};
	/**
	 * Index of the picture to redraw, written by m_hander just before mTaskpictureon runs.
	 */
	private int currentpicture;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqlastresult);
		m_comtext = this;

		BitmapDrawable loading = (BitmapDrawable) m_comtext.getResources()
				.getDrawable(R.drawable.pic_loading);
		loadingBitmap = loading.getBitmap();
		// 界面填充数据
		Intent intent = this.getIntent();
		String title = intent.getStringExtra("title");
		String neirong = intent.getStringExtra("neirong");
		String name = intent.getStringExtra("name");

		// 在已有 界面 上在 重新解析 界面数据
		P1201151OnlineResult p1151r = new P1201151OnlineResult();
		p1151r.Seturlstr(urlstr);
		try {
			// urlstr is handed to the parser before unpack is called. A parse failure is only
			// logged and leaves m_neirong null, so the answer text stays empty.
			p1151r.unpack(neirong);
			m_neirong = p1151r.getString();
		} catch (Exception e1) {

			e1.printStackTrace();
		}

		TextView question = (TextView) findViewById(R.id.resultidwen);
		question.setText(title);
		TextView answer = (TextView) findViewById(R.id.resultid);

		if (m_neirong != null) {
			// The one-argument URLDecoder.decode uses the platform default charset.
			answer.setText(URLDecoder.decode(m_neirong));
		}
		TextView titleView = (TextView) findViewById(R.id.resulttitle);
		titleView.setText(name);
		Button back = (Button) findViewById(R.id.faqsresultistviewactivitybuckbutton);
		back.setOnClickListener(new View.OnClickListener() {

			// 返回按钮 监听
			@Override
			public void onClick(View arg0) {
				finish();

			}

		});
		// Views and btmap entries are created before the loader thread starts, so btmap.get(i)
		// matches each urlstr index.
		LayoutAddImage();
		new Thread() {
			public void run() {
				byte[] lbyte;
				int i;
				for (i = 0; i < urlstr.size(); i++) {
					lbyte = null;
					try {
						String picurl = urlstr.get(i);

						// Splits the URL at its last slash and at the last dot after it. For
						// example, a URL ending in "/img/my pic.v2.png" gives base name "my
						// pic.v2" and extension "png". Only the base name is encoded. A URL with
						// no dot after its last slash does not match, so nothing is downloaded for
						// it.
						Pattern p = Pattern.compile(
								"^((?:http)?.*\\/)([^\\/]*)\\.(.*)$",
								Pattern.CASE_INSENSITIVE);// 特殊字符的时候
						Matcher matcher = p.matcher(picurl);
						if (matcher.find()) {
							String dir = matcher.group(1);
							String baseName = matcher.group(2);
							String extension = matcher.group(3);
							// a space goes as %20: form encoding's + is no space in a path
							baseName = URLEncoder.encode(baseName, "utf-8").replace("+", "%20");

							lbyte = getImage(dir + baseName + "." + extension);
						}
						// A failed or unmatched download leaves the placeholder, which the message
						// below draws again.
						if (lbyte != null) {// 放入图片
							Bitmap mp = BitmapFactory.decodeByteArray(lbyte, 0,
									lbyte.length);
							btmap.get(i).mp = mp;
						}

						// The index travels in the message, so a later download cannot move it on
						// before mTaskpictureon runs.
						m_hander.sendEmptyMessage(i);
					} catch (Exception e) {
						// An exception skips the message for this index, and the loop goes on to
						// the next URL.
						e.printStackTrace();
					}

				}

			}
		}.start();
		HorizontalScrollView nvscr = (HorizontalScrollView) findViewById(R.id.uinlevelview);
		// With no URLs the picture strip is hidden, and the loader thread finds nothing to
		// download.
		if (urlstr.size() == 0) {
			nvscr.setVisibility(View.GONE);
		}
	}

	// 用于在主线程中刷新图片
	Handler m_hander = new Handler() {
		public void handleMessage(Message message) {
			currentpicture = message.what;
			mTaskpictureon.run();
		}
	};

	private void LayoutAddImage() {

		if (urlstr.size() > 0) {
			// View i gets id 9090 + i, and onClick matches taps against these ids.
			int idBase = 9090;
			LinearLayout icons = (LinearLayout) findViewById(R.id.uinlevelicon);
			for (int i = 0; i < urlstr.size(); i++) {
				BitmapEntity entity = new BitmapEntity();
				ImageView iv = new ImageView(m_comtext);
				iv.setImageBitmap(changebitmap(loadingBitmap));
				entity.mp = loadingBitmap;
				entity.id = idBase + i;
				btmap.add(entity);
				iv.setId(entity.id);
				iv.setPadding(10, 10, 10, 10);
				// Every picture tap is handled by this activity's onClick.
				iv.setOnClickListener(this);
				icons.addView(iv);

			}
		}
	}

	/**
	 * 将图片缩放为 120x160
	 * 
	 * @param bm
	 * @return
	 */
	public Bitmap changebitmap(Bitmap bm) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 设置想要的大小
		int newWidth = 120;
		int newHeight = 160;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;

	}

	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);// 生成路径
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();// 打开网络链接
		// A stalled read gives up like a stalled connect, so the loader thread goes on.
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(15 * 1000);
		conn.setRequestMethod("GET");

		// The stream is opened before the status check, so on Android a 4xx or 5xx reply throws
		// here instead of returning null; the connection is released either way.
		try {
			InputStream inStream = conn.getInputStream();// 得到图片的二进制输入 流
			if (conn.getResponseCode() == 200) {
				return readStream(inStream);
			}
		} finally {
			conn.disconnect();
		}
		return null;
	}

	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		// Copies the stream in 1 KB chunks until read returns -1, then closes both streams.
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	/**
	 * 解析 字符串 除去转义字符
	 * 
	 * @param smallstr
	 * @return
	 */
	@SuppressWarnings("unused")
	protected boolean AnayBufferbigFaQsmallView(String smallstr) {
		// Checks that "result" is 0 once its quotes are stripped. It then walks every "faq" entry
		// of every "list" element: the last "faqcontent" is kept in m_neirong, and each non-empty
		// "imageurl" is added to urlstr. A missing key or a wrong type ends in the catch and
		// returns false, and any URLs already added stay in urlstr.
		JsonParser lp = new JsonParser();
		try {
			JsonElement lelement = lp.parse(smallstr);
			JsonObject lsa00 = lelement.getAsJsonObject();
			JsonElement llseta = lsa00.get("result");
			String ssss = llseta.toString();
			int alll = ssss.length();
			String a0 = ssss.replace("\"", "");
			if (a0.equals("0")) {

			} else {

				return false;
			}

			JsonElement lseta = lsa00.get("list");
			JsonArray jm2 = lseta.getAsJsonArray();
			Iterator<JsonElement> list = jm2.iterator();
			while (list.hasNext()) {
				JsonElement ele3 = (JsonElement) list.next();
				JsonObject subobject2 = ele3.getAsJsonObject();

				JsonElement lsetalist = subobject2.get("faq");
				JsonArray ssaa = lsetalist.getAsJsonArray();
				Iterator list3 = ssaa.iterator();
				while (list3.hasNext()) {
					JsonElement ele21 = (JsonElement) list3.next();
					JsonObject subobject21 = ele21.getAsJsonObject();

					JsonElement list4 = subobject21.get("faqcontent");
					String aa = list4.toString();
					m_neirong = aa.replace("\"", "");

					JsonElement list122 = subobject21.get("urls");
					JsonArray lsaaa0 = list122.getAsJsonArray();
					Iterator lsa000 = lsaaa0.iterator();
					while (lsa000.hasNext()) {
						JsonElement ll1 = (JsonElement) lsa000.next();
						JsonObject ld = ll1.getAsJsonObject();
						JsonElement lsl = ld.get("imageurl");
						String lstring = lsl.toString();
						lstring = lstring.replace("\"", "");
						// Empty URLs are skipped, so they get no placeholder view.
						if (!lstring.equals("")) {
							urlstr.add(lstring);
						}

					}

				}
			}

		} catch (Exception lsssss) {
			return false;
		}
		return true;
	}

	/**
	 * 图像等待 进度条
	 * 
	 * @param picture
	 */
	public void showPicture(Bitmap picture) {
		// Any open dialog is dismissed and replaced, so only one picture dialog is on screen at a
		// time.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialogpicture.createDialog(
					m_comtext, picture);

		} else {
			progressDialog.dismiss();
			progressDialog = null;
			progressDialog = CustomProgressDialogpicture.createDialog(
					m_comtext, picture);
		}

		progressDialog.show();

	}

	/**
	 * 图像 单击 监听
	 */
	@Override
	public void onClick(View v) {
		// Until a picture's download finishes, its stored bitmap is the placeholder, so the dialog
		// shows the placeholder.
		for (int i = 0; i < btmap.size(); i++) {
			if (v.getId() == btmap.get(i).id) {
				showPicture(btmap.get(i).mp);
			}
		}

	}

}
