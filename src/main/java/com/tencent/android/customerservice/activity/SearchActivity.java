/*
 * Runs a search screen that asks for a keyword list on creation, and again whenever its refresh
 * broadcast arrives, then shows up to fourteen returned keywords as tappable labels. Tapping a
 * label, or pressing the search button with non-empty text, sends a search request. The reply to
 * that request goes to the same Handler, which opens SearchListViewActivity with the raw reply
 * text. Every request first registers m_Homepagehander with the application object and shows a
 * progress dialog. Replies with status 0 or -1002 close that dialog. KeyArray and m_bigbuffer are
 * filled in place by the reply parser, and titlename carries the last searched text into the
 * result screen.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.FaQbigbuffer;
import com.tencent.android.customerservice.pack.P120119search;
import com.tencent.android.customerservice.pack.P12013Onliner;
import com.tencent.android.customerservice.pack.P12013OnlinerResult;
import com.tencent.android.customerservice.view.MyDialog;

import java.util.ArrayList;

/***********************************************************************************
 * 类作用：搜索页面
 ***********************************************************************************/
public class SearchActivity extends Activity {
	/**
	 * Holds at most one dialog at a time; null means none exists, which isDialogshowing relies on.
	 */
	private CustomProgressDialog progressDialog = null; // 进度条
	/**
	 * Text of the last search sent, passed to the result screen under the extra eidt.
	 */
	private String titlename;
	/**
	 * Filled by P12013OnlinerResult during unpack and cleared before each parse, so keywords from
	 * an earlier reply do not linger in the list.
	 */
	private ArrayList<String> KeyArray = new ArrayList<String>();
	/**
	 * Passed to the keyword parser alongside KeyArray and cleared with it on each keyword reply.
	 */
	private ArrayList<FaQbigbuffer> m_bigbuffer = new ArrayList<FaQbigbuffer>();
	private BitmapDrawable logoDrawable;
	/**
	 * Taken from the logo drawable in onCreate and handed to each keyword parser.
	 */
	private Bitmap logoBitmap;
	private Context mcont;

	/**
	 * Re-requests the keyword list when the broadcast registered in onCreate arrives, pointing the
	 * application's handler back at this screen so the reply is delivered here.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
			P12013Onliner p13online = new P12013Onliner();
			p13online.setHandler(m_Homepagehander);
			mp.SetHandle(m_Homepagehander, mcont);
			mp.sendMsf(p13online, "0");
			startProgressDialog();
		}
	};

	/***********************************************************************************
	 * 函数名称：触发网络
	 ***********************************************************************************/
	protected void sendmessageservice(String str) {
		// Builds a request for the first page of ten results for the given text. Unlike the search
		// button's inline request, this path also calls Setsearch("2").
		BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
		P120119search p119 = new P120119search();
		p119.Setsearchstr(str);
		p119.Setpagesize("10");
		p119.Setpage("1");
		p119.Setfid("");
		p119.Setsearch("2");
		p119.setHandler(m_Homepagehander);
		// The handler is registered with the application only when a request is actually sent;
		// with no connection the caller's progress dialog closes here.
		if (!mp.isConnectInternet()) {
			stopProgressDialog();
			mp.showNetworkError();
		} else {
			mp.SetHandle(m_Homepagehander, mcont);
			mp.sendMsf(p119, "0");
		}
	}

	/***********************************************************************************
	 * 显示返回的关键词
	 ***********************************************************************************/
	protected void showKeywords() {
		// The keyword area, hidden in onCreate, becomes visible only once a keyword reply has been
		// parsed.
		LinearLayout layout = (LinearLayout) findViewById(R.id.konglayout);
		layout.setVisibility(View.VISIBLE);
		// Labels are filled in fixed order from index 0. With num of 3, only the first three
		// labels change and the other eleven keep their earlier text. Entries past the fourteenth
		// are not shown.
		int num = KeyArray.size();
		TextView findtxt1 = (TextView) findViewById(R.id.findoneftextleft);
		if (num >= 1) {
			findtxt1.setText(KeyArray.get(0));
		}

		TextView findtxt2 = (TextView) findViewById(R.id.findoneftextright);
		if (num >= 2) {
			findtxt2.setText(KeyArray.get(1));
		}

		TextView findtxt3 = (TextView) findViewById(R.id.findtwoftextleft);
		if (num >= 3) {
			findtxt3.setText(KeyArray.get(2));
		}

		TextView findtxt4 = (TextView) findViewById(R.id.findtwoftextright);
		if (num >= 4) {
			findtxt4.setText(KeyArray.get(3));
		}

		TextView findtxt5 = (TextView) findViewById(R.id.findthereftextleft);
		if (num >= 5) {
			findtxt5.setText(KeyArray.get(4));
		}

		TextView findtxt6 = (TextView) findViewById(R.id.findthereftextright);
		if (num >= 6) {
			findtxt6.setText(KeyArray.get(5));
		}

		TextView findtxt7 = (TextView) findViewById(R.id.findfourftextleft);
		if (num >= 7) {
			findtxt7.setText(KeyArray.get(6));
		}

		TextView findtxt8 = (TextView) findViewById(R.id.findfourftextright);
		if (num >= 8) {
			findtxt8.setText(KeyArray.get(7));
		}

		TextView findtxt9 = (TextView) findViewById(R.id.findfiveftextleft);
		if (num >= 9) {
			findtxt9.setText(KeyArray.get(8));
		}

		TextView findtxt10 = (TextView) findViewById(R.id.findfiveftextright);
		if (num >= 10) {
			findtxt10.setText(KeyArray.get(9));
		}

		// The last four labels take indices 10 to 13, after the ten labels above.
		TextView findtxt11 = (TextView) findViewById(R.id.findtwoftextrightthere);
		if (num >= 11) {
			findtxt11.setText(KeyArray.get(10));
		}

		TextView findtxt12 = (TextView) findViewById(R.id.findthereftextrightthere);
		if (num >= 12) {
			findtxt12.setText(KeyArray.get(11));
		}

		TextView findtxt13 = (TextView) findViewById(R.id.findfourftextrightthere);
		if (num >= 13) {
			findtxt13.setText(KeyArray.get(12));
		}

		TextView findtxt14 = (TextView) findViewById(R.id.findfiveftextrightthere);
		if (num >= 14) {
			findtxt14.setText(KeyArray.get(13));
		}

	}

	/***********************************************************************************
	 * 按键监听
	 ***********************************************************************************/
	protected void setTextViewsetOnListen() {
		// Each listener reads its label's text at click time, so it searches whatever keyword
		// showKeywords last placed there.
		final TextView oneleft = (TextView) findViewById(R.id.findoneftextleft);
		oneleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The dialog is started before sendmessageservice, which closes it again when
				// there is no connection.
				startProgressDialog();
				sendmessageservice(oneleft.getText().toString());
				titlename = oneleft.getText().toString();
			}
		});

		final TextView oneright = (TextView) findViewById(R.id.findoneftextright);
		oneright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(oneright.getText().toString());
				titlename = oneright.getText().toString();
			}
		});

		final TextView twoleft = (TextView) findViewById(R.id.findtwoftextleft);
		twoleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(twoleft.getText().toString());
				titlename = twoleft.getText().toString();
			}
		});

		final TextView tworight = (TextView) findViewById(R.id.findtwoftextright);
		tworight.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(tworight.getText().toString());
				titlename = tworight.getText().toString();
			}
		});

		final TextView thereleft = (TextView) findViewById(R.id.findthereftextleft);
		thereleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(thereleft.getText().toString());
				titlename = thereleft.getText().toString();
			}
		});

		final TextView thereright = (TextView) findViewById(R.id.findthereftextright);
		thereright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(thereright.getText().toString());
				titlename = thereright.getText().toString();
			}
		});

		final TextView fourleft = (TextView) findViewById(R.id.findfourftextleft);
		fourleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(fourleft.getText().toString());
				titlename = fourleft.getText().toString();
			}
		});

		final TextView fourright = (TextView) findViewById(R.id.findfourftextright);
		fourright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(fourright.getText().toString());
				titlename = fourright.getText().toString();
			}
		});

		final TextView fiveleft = (TextView) findViewById(R.id.findfiveftextleft);
		fiveleft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(fiveleft.getText().toString());
				titlename = fiveleft.getText().toString();
			}
		});

		final TextView fiveright = (TextView) findViewById(R.id.findfiveftextright);
		fiveright.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(fiveright.getText().toString());
				titlename = fiveright.getText().toString();
			}
		});

		final TextView findtxt11 = (TextView) findViewById(R.id.findtwoftextrightthere);
		findtxt11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(findtxt11.getText().toString());
				titlename = findtxt11.getText().toString();
			}
		});

		final TextView findtxt12 = (TextView) findViewById(R.id.findthereftextrightthere);
		findtxt12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(findtxt12.getText().toString());
				titlename = findtxt12.getText().toString();
			}
		});

		final TextView findtxt13 = (TextView) findViewById(R.id.findfourftextrightthere);
		findtxt13.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(findtxt13.getText().toString());
				titlename = findtxt13.getText().toString();
			}
		});

		final TextView findtxt14 = (TextView) findViewById(R.id.findfiveftextrightthere);
		findtxt14.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startProgressDialog();
				sendmessageservice(findtxt14.getText().toString());
				titlename = findtxt14.getText().toString();
			}
		});

		// The search button builds its request inline rather than through sendmessageservice, so
		// it sends no Setsearch value.
		Button searchbt = (Button) findViewById(R.id.findsosofaq);
		searchbt.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				EditText input = (EditText) findViewById(R.id.sosotext);
				String str = input.getText().toString();
				// Empty input only shows a toast; no dialog is started and nothing is sent.
				if (str.length() > 0) {
					startProgressDialog();
					BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
					titlename = str;
					P120119search p119 = new P120119search();
					p119.Setsearchstr(str);
					p119.Setpagesize("10");
					p119.Setpage("1");
					p119.Setfid("");
					p119.setHandler(m_Homepagehander);

					if (!mp.isConnectInternet()) {
						stopProgressDialog();
						mp.showNetworkError();
					} else {
						mp.SetHandle(m_Homepagehander, mcont);
						mp.sendMsf(p119, "0");
					}

				} else {
					Toast.makeText(mcont, "输入框不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/***********************************************************************************
	 * 初始化数据现实界面
	 ***********************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchonline);

		// mcont must be set before the receiver or any listener fires, since they pass it to
		// SetHandle and Toast.
		mcont = this;
		logoDrawable = (BitmapDrawable) mcont.getResources().getDrawable(
				R.drawable.ap_logo_tencent);
		logoBitmap = logoDrawable.getBitmap();

		IntentFilter filter = new IntentFilter();
		filter
				.addAction("com.tencent.android.customerserivce.broadcast.faqclassonlineactivity");
		// Registered with no permission and no scheduler handler, so onReceive runs on the main
		// thread; onDestroy unregisters it.
		registerReceiver(refreshReceiver, filter, null, null);

		BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
		mp.addActivity(this);

		// The keywords are requested at startup. showKeywords runs only after the 12013 reply
		// arrives, by which time the listeners set up below are already in place.
		P12013Onliner p13online = new P12013Onliner();
		p13online.setHandler(m_Homepagehander);
		mp.SetHandle(m_Homepagehander, this);
		mp.sendMsf(p13online, "0");
		startProgressDialog();

		setTextViewsetOnListen();

		// Stays hidden until showKeywords reveals it after a parsed keyword reply.
		LinearLayout layout = (LinearLayout) findViewById(R.id.konglayout);
		layout.setVisibility(View.GONE);

	}

	/***********************************************************************************
	 * 按键相应事件
	 ***********************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back sends this task to the background instead of finishing the activity. It does the
		// same for the tab host's task when the application has one. Other keys get the default
		// handling.
		if ((keyCode) == KeyEvent.KEYCODE_BACK) {
			moveTaskToBack(true);
			BaseApplicationImpl app = (BaseApplicationImpl) getApplication();
			if (app.getTabActivity() != null) {
				app.getTabActivity().moveTaskToBack(true);
			}
			return handled;
		}
		handled = super.onKeyDown(keyCode, event);
		return handled;
	}

	/***********************************************************************************
	 * 注销广播接收器
	 ***********************************************************************************/
	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; without it the receiver would stay registered
		// past the activity's life.
		unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	/***********************************************************************************
	 * 进度条函数
	 ***********************************************************************************/
	private void startProgressDialog() {
		// An existing dialog is dismissed and replaced rather than reused, so repeated taps never
		// stack dialogs.
		if (progressDialog == null) {
			// The dialog is built on the grandparent activity, so this screen must be hosted two
			// levels deep; getParent() returns null for a top-level activity.
			progressDialog = CustomProgressDialog
					.createDialog(getParent().getParent());
			progressDialog.setMessage("正在加载中...");

		} else {
			progressDialog.dismiss();
			progressDialog = null;
			progressDialog = CustomProgressDialog
					.createDialog(getParent().getParent());
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Lets the search reply tell whether a search is still waiting; returns false when no dialog
	 * exists.
	 */
	private boolean isDialogshowing() {
		return progressDialog != null ? progressDialog.isShowing() : false;
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that builds
	 * the activity. Keyword replies, search replies, and the retry and close messages all arrive
	 * here.
	 */
	Handler m_Homepagehander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 12013:
				// Keyword reply statuses other than 0 and -1002 match no case and leave the dialog
				// open.
				switch (msg.arg1) {
				case 0:
					// Both lists are cleared before the parser adds to them, so a reply with no
					// keywords leaves KeyArray empty.
					m_bigbuffer.clear();
					KeyArray.clear();
					String str = (String) msg.obj;
					P12013OnlinerResult pt = new P12013OnlinerResult();
					pt.SetBitmap(logoBitmap);
					pt.SetFaAbigbuff(m_bigbuffer);
					pt.SetKeycode(KeyArray);
					try {
						// If unpack throws, showKeywords is skipped and the keyword area keeps its
						// previous state, but the progress dialog is still stopped below.
						pt.unpack(str);
						showKeywords();

					} catch (Exception e) {
						e.printStackTrace();
					}
					stopProgressDialog();
					break;
				/************************************
				 * 网络通信超时
				 **********************************/
				case -1002:
					stopProgressDialog();
					// The timeout dialog offers retry or close. Each button posts a message back
					// to this Handler: 102 resends the keyword request and 101 finishes the
					// screen.
					final MyDialog mydialog = new MyDialog(getParent()
							.getParent()).setMessage("网络超时,请重试");
					mydialog.setOkEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							Message msg = new Message();
							msg.what = 102;
							m_Homepagehander.sendMessage(msg);
						}
					});

					mydialog.setCancelEvent(new OnClickListener() {
						@Override
						public void onClick(View v) {
							mydialog.dismiss();
							Message msg = new Message();
							msg.what = 101;
							m_Homepagehander.sendMessage(msg);
						}
					});
					mydialog.show();
					break;
				}
				break;
			/*************************************************
			 * 关闭页面
			 *************************/
			case 101:
				// Reached only from the cancel button of the keyword timeout dialog.
				finish();
				break;
			/*************************************************
			 * 重新请求数据
			 *************************/
			case 102:
				// Repeats the startup keyword request, re-registering this Handler with the
				// application first, as every request path does.
				BaseApplicationImpl mp = (BaseApplicationImpl) getApplication();
				mp.SetHandle(m_Homepagehander, mcont);
				P12013Onliner p13online = new P12013Onliner();
				p13online.setHandler(m_Homepagehander);
				mp.sendMsf(p13online, "0");
				startProgressDialog();
				break;

			/***********************************
			 * 查询返回发送
			 **********************************/
			case 120119:
				String reply = (String) msg.obj;
				switch (msg.arg1) {
				case 0:
					// A search reply opens the result screen only while a progress dialog is
					// showing. If the dialog was closed first, the reply is dropped.
					if (isDialogshowing()) {
						Intent intent = new Intent(SearchActivity.this,
								SearchListViewActivity.class);
						// The raw, unparsed reply goes in both anaystring and name, and the
						// searched text goes in eidt.
						intent.putExtra("anaystring", reply);
						intent.putExtra("name", reply);
						intent.putExtra("eidt", titlename);
						startActivity(intent);
						// The dialog is stopped after startActivity, so a later second reply finds
						// no dialog and is ignored.
						stopProgressDialog();
					}

					break;
				/************************************
				 * 网络通信超时
				 **********************************/
				case -1002:
					// Unlike the keyword timeout, a search timeout only shows a toast and leaves
					// the screen open for another try.
					stopProgressDialog();
					Toast.makeText(mcont, "网络超时,请重试", Toast.LENGTH_SHORT).show();
					break;
				}
				break;
			}
		}
	};
}
