/*
 * Shows a list of FAQ product categories handed in through the Intent's "anaystring" extra and
 * lets the user open one category's first page of questions. P120113OnlinerResult parses that
 * string into m_list, which backs the ListView adapter. Tapping a row starts a progress dialog and
 * sends a P120114Onlinefaq through the application object, with m_Faqpagehander registered for the
 * reply. On success the handler opens FaQListViewActivity with the returned string and the tapped
 * row's name and id, which the click stores in fields for the handler to read. AnayBufferGreatView
 * is a JSON parser that fills the same m_list, and getImage and readStream download bytes over
 * HTTP.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.FaQbuffercommon;
import com.tencent.android.customerservice.pack.P120113OnlinerResult;
import com.tencent.android.customerservice.pack.P120114Onlinefaq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class FaQGrateViewActivity extends Activity implements View.OnClickListener {
	private ListView list;
	private GreatViewsmallListAdetp adapter;
	/** 列表数据 */
	private ArrayList<FaQbuffercommon> m_list = new ArrayList<FaQbuffercommon>();

	private Context m_comtext;

	private CustomProgressDialog progressDialog = null;
	/**
	 * Touches the adapter, so it must run on the main thread, for example when posted to a Handler
	 * created there.
	 */
	Runnable mTaskpictureonlast = new Runnable() {// 刷新界面
		public void run() {
			adapter.notifyDataSetChanged();
		}
	};

	private String strlist;
	// 得到LOGO图标
	private Bitmap logoBitmap;
	private String name;
	private String smallbuttonid;// 点开的子产品id, 分类列表翻页用

	protected void onResume() {
		// Redraws the rows on return, so a row whose image the click switched to the "read"
		// drawable shows it.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqgrateview);
		m_comtext = FaQGrateViewActivity.this;
		BitmapDrawable d = (BitmapDrawable) m_comtext.getResources().getDrawable(R.drawable.ap_logo_tencent);
		logoBitmap = d.getBitmap();
		Intent intent = getIntent();
		strlist = intent.getStringExtra("anaystring");
		String titlename = intent.getStringExtra("name");
		// The parser writes straight into m_list; an exception is only printed, so the screen
		// still opens with whatever m_list holds.
		P120113OnlinerResult ptonLine = new P120113OnlinerResult();
		ptonLine.SetBitmap(logoBitmap);
		ptonLine.SetFaAbigbuff(m_list);
		try {
			ptonLine.unpack(strlist);
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView biaoti = (TextView) findViewById(R.id.smallgridnumtitle);
		biaoti.setText(titlename);
		adapter = this.new GreatViewsmallListAdetp();
		list = (ListView) findViewById(R.id.smallchanpinqsmalllistView);
		list.setAdapter(adapter);
		/** 设置按钮 */
		Button back = (Button) this.findViewById(R.id.gratelistviewactivitybuckbutton);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		/** 设置list的点击 */
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog is shown before the network check, and both branches below either
				// close it or leave it to the handler.
				startProgressDialog();
				// 问题列表
				String url = "APP_SN=0001201t&ruleid=12011&systype=1002&commandtype=faqcatalist&cid=&pid=";
				String chanpinid = m_list.get(position).idchan;
				String fpid = "&fpid=";
				String fid = "&fid=";
				String pagesize = "&pagesize=10";
				String pageno = "&pageno=1";
				StringBuilder strParam = new StringBuilder(url);
				strParam.append(chanpinid);
				strParam.append(fpid);
				strParam.append(fid);
				strParam.append(pagesize);
				strParam.append(pageno);
				// Kept in fields because the reply arrives later in the handler; a second tap
				// before the reply replaces them.
				FaQGrateViewActivity.this.name = m_list.get(position).name;
				smallbuttonid = m_list.get(position).idchan;
				m_list.get(position).image = R.drawable.readhou;
				BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();

				if (!mp.isConnectInternet()) {
					stopProgressDialog();
					mp.showNetworkError();
				} else {
					// The handler is registered with the application before the request is sent,
					// so the reply can reach this screen.
					mp.SetHandle(m_Faqpagehander, m_comtext);
					P120114Onlinefaq p120114online = new P120114Onlinefaq();
					p120114online.Setchanpin(m_list.get(position).idchan);
					p120114online.SetPagenum("10");
					p120114online.SetPage("1");
					p120114online.Setname(m_list.get(position).name);
					p120114online.setHandler(m_Faqpagehander);
					mp.sendMsf(p120114online, "0");
				}
			}
		});
	}
	/**
	 * FAQ业务处理MSG
	 * */
	Handler m_Faqpagehander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 120114:
				String FAQStr = (String) msg.obj;
				// Only arg1 0 (success) and -1002 (timeout) are acted on.
				switch (msg.arg1) {
				case 0:
					Intent intent = new Intent(FaQGrateViewActivity.this, FaQListViewActivity.class);
					intent.putExtra("anaystring", FAQStr);
					intent.putExtra("name", name);
					intent.putExtra("smallbuttonid", smallbuttonid);
					startActivity(intent);
					stopProgressDialog();
					break;
				case -1002:
					stopProgressDialog();
					Toast.makeText(m_comtext, "网络超时,请重试", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
		}
	};

	/**
	 * 首要列表
	 * 
	 * @param str
	 */
	protected boolean AnayBufferGreatView(String str) {
		// Ids start here and grow by one per entry, so the third entry gets 5511 + 2 = 5513.
		int count = 5511;
		JsonParser parser = new JsonParser();
		boolean rack = false;
		try {
			JsonElement e = parser.parse(str);
			JsonObject authData = e.getAsJsonObject();
			JsonElement res = authData.get("result");
			// toString on a JSON string keeps its quotes, so they are removed before comparing;
			// both "0" and the number 0 end up as 0 and pass.
			String result = res.toString();
			result.length();
			String result1 = result.replace("\"", "");
			if (result1.equals("0")) {
				JsonElement flag = authData.get("list");
				JsonArray array3 = flag.getAsJsonArray();
				Iterator<JsonElement> itu = array3.iterator();
				itu.hashCode();
				int lik = 0;
				while (itu.hasNext()) {
					FaQbuffercommon fb = new FaQbuffercommon();
					JsonElement pt = itu.next();
					JsonObject object2 = pt.getAsJsonObject();

					JsonElement ether = object2.get("id");
					// Quote stripping here also removes any quotes inside the value itself.
					fb.idchan = ether.toString().replace("\"", "");

					JsonElement ethername = object2.get("name");
					fb.name = ethername.toString().replace("\"", "");

					JsonElement cataid = object2.get("cataid");
					fb.cataid = cataid.toString().replace("\"", "");

					JsonElement logurl = object2.get("logurl");
					fb.url = logurl.toString().replace("\"", "");

					fb.id = count + lik;
					fb.Bit = logoBitmap;
					fb.image = R.drawable.ap_icon_page;
					lik++;
					m_list.add(fb);
				}
				// True only when result is 0 and every entry was read; a missing field makes
				// toString throw, the catch returns false, and entries added before it stay in
				// m_list.
				rack = true;
			}
		} catch (Exception e) {

		}
		return rack;
	}

	public byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Only the connect step has a 15-second limit; reading the body has none set here.
		conn.setConnectTimeout(15000);
		conn.setRequestMethod("GET");
		// The stream is opened before the status code is checked. Any non-200 status returns null
		// and leaves the stream unread; the connection is released either way.
		try {
			InputStream inStream = conn.getInputStream();
			if (conn.getResponseCode() == 200) {
				return readStream(inStream);
			}
		} finally {
			conn.disconnect();
		}

		return null;
	}

	/**
	 * Copies the stream to the end in 1024-byte chunks and closes both streams, so the caller must
	 * not reuse inStream.
	 */
	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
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
	 * Draws one row per m_list entry; getItem returns the position rather than the entry, so
	 * callers index m_list themselves.
	 */
	public class GreatViewsmallListAdetp extends BaseAdapter {
		int[] bit;
		LayoutInflater mInflate;
		View.OnClickListener listerner;

		public GreatViewsmallListAdetp() {
			mInflate = LayoutInflater.from(m_comtext);
		}

		/**
		 * @功能说明：重写 getCount 函数
		 */
		public int getCount() {
			return m_list.size();
		}

		/**
		 * @功能说明：重写 getItem 函数
		 */
		public Object getItem(int position) {
			return position;
		}

		/**
		 * @功能说明：重写 getItemId 函数
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * @功能说明：重写 getView 函数
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder1 holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its child
			// views are cached in the tag to skip repeated lookups.
			if (convertView == null) {
				holder = new ViewHolder1();
				convertView = mInflate.inflate(R.layout.helpaddheadbiglayout, null);
				holder.vt = (TextView) convertView.findViewById(R.id.textone);
				holder.iv = (ImageView) convertView.findViewById(R.id.puginongepicture);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder1) convertView.getTag();
			}
			holder.vt.setText(m_list.get(position).name);
			// The entry's image is a drawable resource id, set as the view's background.
			holder.iv.setBackgroundResource(m_list.get(position).image);
			return convertView;
		}

		private final class ViewHolder1 {
			public TextView vt;
			public ImageView iv;
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 开始等待进度条
	 */
	private void startProgressDialog() {
		// Any dialog still open is dismissed and replaced, so repeated taps never stack dialogs.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		} else {
			progressDialog.dismiss();
			progressDialog = null;
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();

	}

	/**
	 * 停止等待进度条
	 */
	private void stopProgressDialog() {
		// Clearing the field after dismissing means a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
