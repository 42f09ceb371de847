/*
 * Shows one small category's question titles as a paged list and opens the answer for a tapped
 * question. The first page comes as a string in the launching intent and is parsed into m_list.
 * When ListPageLoader sends message 1 to m_Faqsmallpagehander, the next page is requested, and the
 * 120115 reply is parsed and appended in the same way. A tap sends a 1201151 request through the
 * application, and the 1201151 reply starts FaqLastresultActivity with the answer text. m_list is
 * shared by the parser, the adapter and the loader's more-data test, and every reply lands on the
 * same handler.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.adept.ListPageLoader;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.FAQDataConnon;
import com.tencent.android.customerservice.pack.P1201151Online;
import com.tencent.android.customerservice.pack.P120115Onlinefaq;
import com.tencent.android.customerservice.pack.P120115OnlinefaqReturn;

import java.util.ArrayList;

/**
 * 小分类问题标题列表 展示类
 */
public class FAQListSmallViewActivity extends Activity {

	private ListView list;
	/**
	 * Filled only by unpackPage, in reply order; the adapter shows it and reStatus reads numFound
	 * from its first entry.
	 */
	private ArrayList<FAQDataConnon> m_list = new ArrayList<FAQDataConnon>();
	private Context m_comtext;
	/**
	 * Starts at 0 and then holds the page reported by the last parsed reply; the next-page request
	 * asks for currpage + 1.
	 */
	private int currpage;// 当前页
	private ListPageLoader loader;
	private SmallListAdetp adapter;
	private String namesend;
	private String chanpinid;
	private String faqid;
	/**
	 * Title of the last tapped question, kept until its 1201151 reply so it can be passed on as
	 * the answer page's title.
	 */
	private String smallbiaoti;
	private CustomProgressDialog progressDialog = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqlistsmallviewactivity);
		m_comtext = this;
		Intent intent = this.getIntent();
		namesend = intent.getStringExtra("name");
		chanpinid = intent.getStringExtra("chanpinid");
		faqid = intent.getStringExtra("faqid");
		// Parses the first page before the list view exists; the rows show once setAdapter runs
		// below.
		unpackPage(intent.getStringExtra("anaystring"));

		list = (ListView) findViewById(R.id.faqsmalllistView);
		adapter = new SmallListAdetp();
		// Created before setAdapter so its footer belongs to the list. It reports more data while
		// m_list holds fewer rows than the numFound of its first entry: 20 rows with numFound "25"
		// keeps loading, 25 rows stops, and an empty list counts as no more data.
		loader = new ListPageLoader(this, list, m_Faqsmallpagehander) {
			@Override
			protected boolean reStatus() {
				return m_list.size() > 0
						&& m_list.size() < Integer.valueOf(m_list.get(0).numFound);
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 点击问题标题
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点到加载条时不处理
				if (m_list.size() != position) {
					// Position m_list.size() is the loader's footer row and is skipped; any other
					// tap opens a dialog that is closed by the 1201151 reply or by the offline
					// branch.
					startProgressDialog();
					FAQDataConnon faq = m_list.get(position);
					P1201151Online p1151 = new P1201151Online();
					p1151.Setpid(faq.pid);
					p1151.Setcataid(faq.cataid);
					p1151.Setfid(faq.fid);
					p1151.Setpagesize("10");
					p1151.Setpage(faq.page);
					p1151.Setname(namesend);
					p1151.setHandler(m_Faqsmallpagehander);
					// Title kept for the answer page; the read icon set next only shows when the
					// adapter redraws, which onResume forces when the user comes back.
					smallbiaoti = faq.title;
					// 设置已阅标志
					faq.image = R.drawable.readhou;

					BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
					if (!mp.isConnectInternet()) {
						stopProgressDialog();
						mp.showNetworkError();
					} else {
						// Registers this activity's handler with the application before sending,
						// the same pairing used for every request in this class.
						mp.SetHandle(m_Faqsmallpagehander, m_comtext);
						mp.sendMsf(p1151, "0");
					}
				}
			}
		});
		TextView title = (TextView) findViewById(R.id.faqsmallnumtitle);
		title.setText(namesend);
		Button back = (Button) findViewById(R.id.faqsmalllistviewactivitybuckbutton);
		back.setOnClickListener(new View.OnClickListener() {

			// 返回按钮 监听
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Redraws the rows on return, so items marked read while the answer page was open show the
	 * read icon.
	 */
	@Override
	protected void onResume() {
		// 刷新已阅标志
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * 解析一页 120115 返回并追加到列表
	 */
	private void unpackPage(String str) {
		// The parser is given m_list and the current page, writes the parsed rows into that same
		// list and reports the new page; on an exception the trace is printed and currpage keeps
		// its old value.
		P120115OnlinefaqReturn md115 = new P120115OnlinefaqReturn();
		md115.Setm_faqlist(m_list);
		md115.SetCurrpage(currpage);
		try {
			md115.unpack(str);
			currpage = md115.GetCurrpage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 消息接收器 通道 负责接收 解析 工作
	 */
	Handler m_Faqsmallpagehander = new Handler() {
		public void handleMessage(Message lMessage) {
			switch (lMessage.what) {
			// Sent by the loader after a scroll to the bottom; requests the page after currpage,
			// 10 per page, without a progress dialog or a connectivity check.
			case 1:// 发送 请求 加载 下一页
				P120115Onlinefaq p115f = new P120115Onlinefaq();
				p115f.Setchanpindi(chanpinid);
				p115f.Setcataid(faqid);
				p115f.Setpagenum("10");
				p115f.Setpage(String.valueOf(currpage + 1));
				p115f.Setname(namesend);
				p115f.setHandler(m_Faqsmallpagehander);

				BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
				mp.SetHandle(m_Faqsmallpagehander, m_comtext);
				mp.sendMsf(p115f, "0");
				break;
			case 120115:// 下一页返回
				// Called for every 120115 reply, timeouts included, so the loader may request
				// again; a timeout leaves the list unchanged.
				loader.pageArrived();
				switch (lMessage.arg1) {
				case 0:
					unpackPage((String) lMessage.obj);
					// Passes the new row count so the loader scrolls near the new page and removes
					// or restores its footer; for example, 30 rows selects row 20.
					loader.pageAdded(m_list.size());
					adapter.notifyDataSetChanged();
					break;
				case -1002:
					Toast.makeText(m_comtext, "网络超时,请重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			case 1201151:// 问题答案返回
				// Closes the dialog opened by the tap whatever arg1 is; arg1 values other than 0
				// and -1002 do nothing more.
				stopProgressDialog();
				switch (lMessage.arg1) {
				case 0:
					Intent result = new Intent(FAQListSmallViewActivity.this,
							FaqLastresultActivity.class);
					result.putExtra("title", smallbiaoti);
					result.putExtra("neirong", (String) lMessage.obj);
					result.putExtra("name", namesend);
					startActivity(result);
					break;
				case -1002:
					Toast.makeText(m_comtext, "网络超时,请重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
		};
	};

	/**
	 * 适配器
	 */
	public class SmallListAdetp extends BaseAdapter {
		/**
		 * Rows reuse convertView, so the title and the icon are both set on every call to
		 * overwrite a recycled row's values.
		 */
		LayoutInflater mInflate = LayoutInflater.from(m_comtext);

		@Override
		public int getCount() {
			return m_list.size();
		}

		@Override
		public Object getItem(int position) {
			return m_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.onehelpaddheadbiglayout,
						null);
			}
			// 标题
			((TextView) convertView.findViewById(R.id.textone)).setText(m_list
					.get(position).title);
			// 已阅标志
			convertView.findViewById(R.id.puginongepicture)
					.setBackgroundResource(m_list.get(position).image);
			return convertView;
		}
	}

	// 进度条
	private void startProgressDialog() {
		// Closes any dialog still open, so progressDialog only ever holds one.
		stopProgressDialog();
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("正在加载中...");
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
