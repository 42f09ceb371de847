/*
 * Shows a paged list of FAQ categories and opens the questions of the row the user taps. onCreate
 * unpacks the first page, passed in the "anaystring" extra, into m_list, and GreatViewBigListAdetp
 * draws its rows from m_list. When the list is scrolled to its end, onScroll posts a delayed
 * message to m_Faqsmallpagehander, which sends a 120114 request for the next page; each reply is
 * unpacked into the same m_list. A tapped row sends a 120115 request, and on a good reply
 * AnayBufferbigFaQsmallView opens FAQListSmallViewActivity. The loading footer stays on the list
 * only while m_list holds fewer rows than the numFound of its first entry.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.FaQbuffercommon;
import com.tencent.android.customerservice.pack.P120114Onlinefaq;
import com.tencent.android.customerservice.pack.P120114OnlinefaqResult;
import com.tencent.android.customerservice.pack.P120115Onlinefaq;

import java.util.ArrayList;

/**
 * 大分类问题列表 展示类
 * 
 *
 */
public class FaQListViewActivity extends Activity implements
		AbsListView.OnScrollListener {

	private ListView list;
	/**
	 * Rows shown by the adapter; reStatus and the 120114 reply take the first row's numFound as
	 * the total count.
	 */
	private ArrayList<FaQbuffercommon> m_list = new ArrayList<FaQbuffercommon>();
	private Context m_comtext;

	private String strlist;
	/**
	 * Last page number loaded; each next-page request asks for currpage + 1.
	 */
	private int currpage;// 当前页
	/**
	 * Footer built by init; while attached, ListView puts it at position m_list.size(), which the
	 * item click handler skips.
	 */
	private LinearLayout loadingLayout;
	private GreatViewBigListAdetp adapter;
	private ProgressBar progressBar;
	private String namesend;
	/**
	 * Product id sent with every next-page request.
	 */
	private String smallbuttonid;
	/**
	 * Name of the last tapped row, passed on as the "name" extra with chanpinid and faqid.
	 */
	private String smallbiaoti;
	private CustomProgressDialog progressDialog = null;
	private String chanpinid;
	private String faqid;
	private ViewGroup.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);// 锁定组建的 布局参数
	private ViewGroup.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);// 锁定组建的布局参数
	/**
	 * Non-null while a next-page request is pending.
	 */
	private Thread mThread;

	@Override
	protected void onResume() {
		// Redraws the rows so a read mark set on click shows after the user comes back from the
		// question list.
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqlistviewactivity);
		m_comtext = this;
		// Must run before addFooterView below, because it creates loadingLayout.
		init();
		Intent intent = this.getIntent();
		strlist = intent.getStringExtra("anaystring");
		String strname = intent.getStringExtra("name");
		smallbuttonid = intent.getStringExtra("smallbuttonid");
		namesend = strname;
		currpage = 0;
		P120114OnlinefaqResult md114 = new P120114OnlinefaqResult();
		md114.SetmList(m_list);
		md114.setcurrpage(currpage);
		try {
			// A parse failure is only logged, and then currpage stays 0.
			md114.unpack(strlist);
			currpage = md114.getcurrpage();
		} catch (Exception e) {

			e.printStackTrace();
		}

		list = (ListView) findViewById(R.id.faqbiglistView);
		adapter = new GreatViewBigListAdetp();
		// The footer is added before setAdapter, which older ListView versions require.
		list.addFooterView(loadingLayout);
		// When more rows remain, currpage is forced to 1, whatever page unpack reported, so the
		// first scroll load asks for page 2.
		if (reStatus()) {
			currpage = 1;
		}
		list.setAdapter(adapter);
		list.setOnScrollListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 点击小分类 按钮
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position m_list.size() is the footer row, which has no entry in m_list.
				if (m_list.size() != position) {
					startProgressDialog();
					String faqlist = "APP_SN=0001201f&ruleid=12011&systype=1002&commandtype=faqlist&cid=&pid=";
					String chanpin = m_list.get(position).idchan;
					String fpid = "&fpid=";
					String cataid = m_list.get(position).cataid;
					String address = "&fid=&pagesize=10&pageno=1";
					faqlist = faqlist + chanpin + fpid + cataid + address;
					chanpinid = chanpin;
					faqid = cataid;
					P120115Onlinefaq p115onle = new P120115Onlinefaq();
					p115onle.Setchanpindi(m_list.get(position).idchan);
					p115onle.Setcataid(m_list.get(position).cataid);
					p115onle.Setpagenum("10");
					p115onle.Setpage(m_list.get(position).page);
					p115onle.Setname(m_list.get(position).name);
					p115onle.setHandler(m_Faqsmallpagehander);
					smallbiaoti = m_list.get(position).name;
					// 设置已阅标志
					m_list.get(position).image = R.drawable.readhou;

					BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
					// With no connection nothing is sent, so the progress dialog started above
					// closes here; otherwise the 120115 reply closes it.
					if (!mp.isConnectInternet()) {
						stopProgressDialog();
						mp.showNetworkError();
					} else {
						// Registers this handler with the application so the 120115 reply comes
						// back to m_Faqsmallpagehander.
						mp.SetHandle(m_Faqsmallpagehander, m_comtext);
						mp.sendMsf(p115onle, "0");
					}
				}

			}

		});
		TextView title = (TextView) findViewById(R.id.faqbignumtitle);
		title.setText(strname);
		Button back = (Button) findViewById(R.id.faqlistviewactivitybuckbutton);
		back.setOnClickListener(new View.OnClickListener() {

			// 返回按钮 监听
			@Override
			public void onClick(View arg0) {
				finish();

			}

		});

	}

	/**
	 * 对 是否有缓冲 区自动加载出全部数据 进行判断 返回boolean
	 * 
	 * @return
	 */
	private boolean reStatus() {

		// Worked example: with numFound "23", 10 loaded rows give true and 23 give false. An empty
		// list gives false, and a non-numeric numFound throws NumberFormatException.
		if (m_list.size() == 0) {
			return false;
		} else if (m_list.size() == Integer.valueOf(m_list.get(0).numFound)) {

			return false;
		} else if (m_list.size() < Integer.valueOf(m_list.get(0).numFound)) {
			return true;
		}
		return false;
	}

	// 初始化技进度条
	private void init() {
		// Footer content: a spinner followed by the loading text, centred on a white background.
		LinearLayout progressRow = new LinearLayout(this);// 进度条的布局文件
		progressRow.setOrientation(LinearLayout.HORIZONTAL);
		progressBar = new ProgressBar(this);
		progressBar.setPadding(0, 0, 15, 0);
		progressRow.addView(progressBar, mLayoutParams);
		TextView textView = new TextView(this);
		textView.setText("加载中...");
		textView.setGravity(Gravity.CENTER_VERTICAL);
		progressRow.addView(textView, FFlayoutParams);
		progressRow.setGravity(Gravity.CENTER);
		loadingLayout = new LinearLayout(this);// 添加进度条
		loadingLayout.addView(progressRow, mLayoutParams);
		loadingLayout.setGravity(Gravity.CENTER);// 居中
		loadingLayout.setBackgroundColor(Color.WHITE);
	}

	/**
	 * 解析 发送请求 是否 成功
	 * 
	 * @param smallstr
	 */
	protected boolean AnayBufferbigFaQsmallView(String smallstr) {
		JsonParser parser = new JsonParser();
		try {
			JsonElement element = parser.parse(smallstr);
			JsonObject reply = element.getAsJsonObject();
			JsonElement result = reply.get("result");
			// toString keeps the JSON quotes, so both 0 and "0" pass once the quotes are stripped.
			String resultText = result.toString();
			if (resultText.replace("\"", "").equals("0")) {

			} else {

				Toast.makeText(FaQListViewActivity.this, "请求失败",
						Toast.LENGTH_LONG).show();
				return false;
			}
			JsonElement rows = reply.get("list");

			// Tests the raw JSON text of "list": an empty array "[]" has 2 characters, so it gets
			// the failure toast. If "list" is absent, rows is null and the catch shows the toast.
			if (rows.toString().length() > 6) {
				Intent smallList = new Intent(FaQListViewActivity.this,
						FAQListSmallViewActivity.class);
				// The whole reply is passed on, so the next screen parses it again.
				smallList.putExtra("anaystring", smallstr);
				smallList.putExtra("name", smallbiaoti);
				smallList.putExtra("chanpinid", chanpinid);
				smallList.putExtra("faqid", faqid);
				startActivity(smallList);
			} else {
				Toast.makeText(FaQListViewActivity.this, "请求失败",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(FaQListViewActivity.this, "请求失败",
					Toast.LENGTH_LONG).show();
			return false;
		}
		// Also true when the list was too short and only the toast was shown.
		return true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		Log.i("faqdebug", "AbsListView");
		// Drops the footer as soon as every row is loaded; removing it again when it is already
		// gone changes nothing.
		if (!reStatus()) {
			list.removeFooterView(loadingLayout);
		}

		// totalItemCount includes the footer, so this fires once the footer itself is in view.
		if ((firstVisibleItem + visibleItemCount == totalItemCount)
				&& reStatus()) {
			// At most one page load runs at a time: mThread is cleared only when that page's reply
			// or timeout arrives, so scrolling meanwhile does not ask for the same page again.
			if (mThread == null) {
				// Only the one-second wait runs off the main thread; the handler sends the request
				// on the main thread.
				mThread = new Thread() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message lmesg = new Message();
						lmesg.what = 1;
						m_Faqsmallpagehander.sendMessage(lmesg);
					}
				};

				mThread.start();
			}

		}
	}

	/**
	 * 消息接收器 通道 负责接收 解析 工作
	 */
	Handler m_Faqsmallpagehander = new Handler() {
		public void handleMessage(Message lMessage) {
			switch (lMessage.what) {
			case 120114:// 负责请求 加载
				mThread = null;
				String faqStr = (String) lMessage.obj;
				switch (lMessage.arg1) {

				case 0:
					// numFound is read from the first row as it was before this page is unpacked.
					int numFound = Integer.parseInt(m_list.get(0).numFound);

					P120114OnlinefaqResult md114 = new P120114OnlinefaqResult();

					md114.SetmList(m_list);
					md114.setcurrpage(currpage);
					try {
						md114.unpack(faqStr);
						currpage = md114.getcurrpage();
						// Worked example: with 10 rows before and 20 after a page of 10, selection
						// 10 is the first new row.
						list.setSelection(m_list.size() - 10);// 在新增 数据条之前
																// 暂定末尾第10条为起始位置
						if (numFound <= m_list.size()) {
							list.removeFooterView(loadingLayout);
						}

						adapter.notifyDataSetChanged();
						break;
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}

				case -1002:
					// mThread has already been cleared above, so the next scroll to the end asks
					// for the same page again.
					Toast.makeText(m_comtext, "网络超时,请重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;

			case 1:// 发送 请求 加载 下一页消息payeload
				// Reached from the delayed message in onScroll; with currpage 1 it asks for page
				// "2" with a page size of "10".
				String payloadHead = "APP_SN=0001201b&ruleid=12011&systype=1002&commandtype=faqcatalist&cid=&pid=";
				String payloadPaging = "&fpid=&fid=&pagesize=10&pageno=";
				String nextPage = String.valueOf(currpage + 1);
				String payload = payloadHead + smallbuttonid + payloadPaging + nextPage;
				Log.i("faqdebug", payload);
				P120114Onlinefaq p114f = new P120114Onlinefaq();
				p114f.Setchanpin(smallbuttonid);
				p114f.SetPagenum("10");

				p114f.SetPage(nextPage);
				p114f.Setname(namesend);
				p114f.setHandler(m_Faqsmallpagehander);

				BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
				// The 120114 reply comes back to this same handler.
				mp.SetHandle(m_Faqsmallpagehander, m_comtext);
				mp.sendMsf(p114f, "0");
				break;
			case 120115:
				switch (lMessage.arg1) {

				case 0:
					// The dialog closes after the parse whether or not the next screen opened.
					AnayBufferbigFaQsmallView((String) lMessage.obj);
					stopProgressDialog();
					break;
				case -1002:
					stopProgressDialog();
					Toast.makeText(FaQListViewActivity.this, "网络超时,请重试",
							Toast.LENGTH_SHORT).show();
					break;

				}
				break;
			}

		};
	};

	/**
	 * 适配器
	 * 
	 *
	 */

	public class GreatViewBigListAdetp extends BaseAdapter {
		/**
		 * Reads the activity's m_list directly, so notifyDataSetChanged after each unpack is
		 * enough to show new rows.
		 */
		LayoutInflater mInflate = LayoutInflater.from(m_comtext);
		int[] bit;

		View.OnClickListener listerner;

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 vh2;

			// ListView reuses row views; the holder kept in the tag avoids the findViewById calls
			// when a view is reused.
			if (convertView == null) {
				vh2 = new ViewHolder2();
				convertView = mInflate.inflate(R.layout.onehelpaddheadbiglayout,
						null);
				vh2.vt = (TextView) convertView.findViewById(R.id.textone);
				vh2.iv = (ImageView) convertView
						.findViewById(R.id.puginongepicture);

				convertView.setTag(vh2);
			} else {
				vh2 = (ViewHolder2) convertView.getTag();
			}

			// 字体
			vh2.vt.setText(m_list.get(position).name);
			// 头像
			vh2.iv.setBackgroundResource(m_list.get(position).image);
			return convertView;
		}

		private final class ViewHolder2 {
			public TextView vt;

			public ImageView iv;

		}
	}

	// 进度条
	private void startProgressDialog() {
		// Any dialog already open is dismissed and replaced, so at most one is on screen.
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

	private void stopProgressDialog() {
		// Does nothing when no dialog is open.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
