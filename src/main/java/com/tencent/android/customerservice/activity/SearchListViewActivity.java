/*
 * Shows the search results for a query as a paged list, lets the user search again, and shows a
 * tapped result's answer in a dialog. The first page comes as JSON in the launching intent. Later
 * pages and new searches arrive as 120119 replies and answers as 1201191 replies, all on
 * m_searchhander, which also receives message 1 from ListPageLoader to fetch the next page.
 * AnayBufferSearch fills m_list, which is shared with the adapter and the loader's more-data test,
 * and showAnswer builds the answer dialog and loads its images on background threads.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.adept.ListPageLoader;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.ImageDownLoad;
import com.tencent.android.customerservice.common.SearchBuffer;
import com.tencent.android.customerservice.pack.P1201191search;
import com.tencent.android.customerservice.pack.P1201191searchResult;
import com.tencent.android.customerservice.pack.P120119search;
import com.tencent.android.customerservice.pack.PackBase;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 搜索结果列表 展示类
 */
public class SearchListViewActivity extends Activity {
	private ArrayList<SearchBuffer> m_list = new ArrayList<SearchBuffer>();
	private Context m_comtext;
	private SearchListAdetp adapter;
	private EditText sosotext;
	/**
	 * Changed only by a non-empty new search; next-page and answer requests reuse it.
	 */
	private String query;// 当前查询词
	/**
	 * pageno of the last successful reply; page 1 resets the list.
	 */
	private int currpage;// 当前页
	private ListPageLoader loader;
	private String smallbiaoti;// 点开的问题标题
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchlistviewactivity);
		m_comtext = this;
		Intent intent = getIntent();
		query = intent.getStringExtra("eidt");
		// m_comtext is set first because the parser may show a toast for a failed result.
		AnayBufferSearch(intent.getStringExtra("anaystring"));
		sosotext = (EditText) findViewById(R.id.listsosotext);
		sosotext.setText(query);

		ListView list = (ListView) findViewById(R.id.searchsmalllistView);
		adapter = new SearchListAdetp();
		// Same more-data test as the question list: the row count is compared with the first row's
		// numFound, so 10 rows of "37" keeps the footer.
		loader = new ListPageLoader(this, list, m_searchhander) {
			@Override
			protected boolean reStatus() {
				return m_list.size() > 0
						&& m_list.size() < Integer.valueOf(m_list.get(0).numFound);
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// 点击搜索结果 取答案
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点到加载条时不处理
				if (m_list.size() == position) {
					return;
				}
				// The tapped row is marked read at once; the new icon shows the next time that row
				// is drawn.
				SearchBuffer sb = m_list.get(position);
				smallbiaoti = sb.faqtitle;
				sb.image = R.drawable.readhou;
				P1201191search p1191 = new P1201191search();
				// The answer request carries the current query, the row's title as name and its
				// Faqid, and asks for page 1 of 10.
				p1191.Setsearchstr(query);
				p1191.Setname(sb.faqtitle);
				p1191.Setpagesize("10");
				p1191.Setpage("1");
				p1191.Setfid(sb.Faqid);
				sendSearch(p1191);
			}
		});
		Button searchbt = (Button) findViewById(R.id.listfindsosofaq);
		searchbt.setOnClickListener(new View.OnClickListener() {

			// 重新搜索
			public void onClick(View v) {
				String str = sosotext.getText().toString();
				// An empty box keeps the old query and only shows a toast; otherwise page 1 of the
				// new query is requested, and its reply replaces the list.
				if (str.length() > 0) {
					query = str;
					sendSearch(searchPage(1));
				} else {
					Toast.makeText(m_comtext, "输入框不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		Button back = (Button) findViewById(R.id.listfindonepassback);
		back.setOnClickListener(new View.OnClickListener() {

			// 返回按钮 监听
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 当前查询词第 page 页的搜索请求
	 */
	private P120119search searchPage(int page) {
		// fid stays empty for a plain search; answer requests use P1201191search with a Faqid
		// instead.
		P120119search p119 = new P120119search();
		p119.Setsearchstr(query);
		p119.Setpagesize("10");
		p119.Setpage(String.valueOf(page));
		p119.Setfid("");
		return p119;
	}

	private void sendSearch(PackBase pack) {
		BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
		// The handler is attached before the offline check, and the progress dialog opens only
		// when a request is actually sent.
		pack.setHandler(m_searchhander);
		if (!mp.isConnectInternet()) {
			mp.showNetworkError();
		} else {
			startProgressDialog();
			mp.SetHandle(m_searchhander, m_comtext);
			mp.sendMsf(pack, "0");
		}
	}

	/**
	 * 解析 120119 搜索返回, 第1页替换列表, 以后各页追加:
	 * {"result":0,"pageno":n,"numFound":n,"docs":[{"Faqid","faqtitle"(urlenc)}]}
	 */
	private void AnayBufferSearch(String str) {
		try {
			JsonObject obj = new JsonParser().parse(str).getAsJsonObject();
			// Quotes are stripped before comparing, so both 0 and "0" count as success; any other
			// result shows a toast and leaves the list and currpage untouched.
			if (!obj.get("result").toString().replace("\"", "").equals("0")) {
				Toast.makeText(m_comtext, "请求失败", Toast.LENGTH_LONG).show();
				return;
			}
			currpage = obj.get("pageno").getAsInt();
			// Page 1 means a fresh search, so old rows are dropped; later pages append, so pageno
			// 3 adds its docs after the rows of pages 1 and 2.
			if (currpage == 1) {
				m_list.clear();
			}
			Iterator<JsonElement> it = obj.get("docs").getAsJsonArray()
					.iterator();
			while (it.hasNext()) {
				JsonObject doc = it.next().getAsJsonObject();
				SearchBuffer sb = new SearchBuffer();
				// The top-level numFound is copied into every row because reStatus reads it from
				// the first row.
				sb.numFound = obj.get("numFound").toString().replace("\"", "");
				sb.Faqid = doc.get("Faqid").toString().replace("\"", "");
				// Titles arrive URL-encoded and are decoded with the platform default charset.
				sb.faqtitle = URLDecoder.decode(doc.get("faqtitle").toString()
						.replace("\"", ""));
				sb.image = R.drawable.ap_icon_page;
				m_list.add(sb);
			}
		} catch (Exception e) {
			// A parse error partway through leaves the rows already added in m_list.
			e.printStackTrace();
		}
	}

	/**
	 * 在对话框中显示一条答案 (layout searchlastresult)
	 */
	private void showAnswer(String str) {
		// urls is handed to the result parser before unpack and read afterwards for image
		// addresses; an empty list means no images.
		ArrayList<String> urls = new ArrayList<String>();
		P1201191searchResult p1191r = new P1201191searchResult();
		p1191r.seturlstr(urls);
		try {
			p1191r.unpack(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// When getstr is still null after unpack, a toast is shown instead of the dialog.
		if (p1191r.getstr() == null) {
			Toast.makeText(m_comtext, "请求失败", Toast.LENGTH_LONG).show();
			return;
		}
		Dialog answer = new Dialog(this);
		answer.setContentView(R.layout.searchlastresult);
		((TextView) answer.findViewById(R.id.wentisearchresultid))
				.setText(smallbiaoti);
		((TextView) answer.findViewById(R.id.searchresultid)).setText(URLDecoder
				.decode(p1191r.getstr()));
		LinearLayout icons = (LinearLayout) answer
				.findViewById(R.id.searchuinlevelicon);
		// 图片在后台线程下载
		for (final String url : urls) {
			// Each image view is added right away in list order, so the images keep that order
			// whichever download finishes first; a failed download leaves its view empty.
			final ImageView iv = new ImageView(this);
			icons.addView(iv);
			new Thread() {
				public void run() {
					try {
						byte[] b = ImageDownLoad.getImage(url);
						final Bitmap bm = BitmapFactory.decodeByteArray(b, 0, b.length);
						// The bitmap is set through iv.post because views may only be changed on
						// the UI thread.
						iv.post(new Runnable() {
							public void run() {
								iv.setImageBitmap(bm);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
		answer.show();
	}

	/**
	 * 消息接收器 通道 负责接收 解析 工作
	 */
	Handler m_searchhander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 请求下一页, 与问题列表一样不弹进度框
				// Unlike sendSearch, the next-page request opens no progress dialog and does not
				// check the connection.
				P120119search next = searchPage(currpage + 1);
				next.setHandler(m_searchhander);
				BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
				mp.SetHandle(m_searchhander, m_comtext);
				mp.sendMsf(next, "0");
				break;
			case 120119:// 重新搜索或下一页返回
			case 1201191:// 答案返回
				// Both replies close the dialog, but only 120119 frees the loader, because answers
				// are not list pages.
				stopProgressDialog();
				if (msg.what == 120119) {
					loader.pageArrived();
				}
				switch (msg.arg1) {
				case 0:
					if (msg.what == 120119) {
						AnayBufferSearch((String) msg.obj);
						// The new row count lets the loader scroll near the new page and drop or
						// restore its footer; for example, 20 rows selects row 10.
						loader.pageAdded(m_list.size());
						adapter.notifyDataSetChanged();
					} else {
						showAnswer((String) msg.obj);
					}
					break;
				case -1002:
					Toast.makeText(m_comtext, "网络超时,请重试", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			}
		}
	};

	/**
	 * 适配器
	 */
	public class SearchListAdetp extends BaseAdapter {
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
			// Rows reuse convertView, so the title and the icon are both set on every call.
			if (convertView == null) {
				convertView = mInflate.inflate(R.layout.onehelpaddheadbiglayout,
						null);
			}
			((TextView) convertView.findViewById(R.id.textone)).setText(m_list
					.get(position).faqtitle);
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
