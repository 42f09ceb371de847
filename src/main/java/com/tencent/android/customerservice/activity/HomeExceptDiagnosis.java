/*
 * Runs an account health check for the logged-in user and shows the results in three expandable
 * sections: frozen services, restricted games and a QQ Zone login check. A tap on the start button
 * inflates the result layout and sends a combined service-and-game query. Its reply fills the
 * C4BList singleton, from which a worker thread posts one row per entry to the handler with
 * half-second pauses, and the end of the game rows triggers the QQ Zone query. A separate progress
 * thread polls three volatile flags that the handler sets as each stage finishes, turns them into
 * progress messages and ends with a summary built from exceptNum. Row buttons carry ids and tags
 * that onClick uses to open RestrictiveProcess with the details of the chosen problem.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qq.taf.jce.HexUtil;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.BusniessResourceMap;
import com.tencent.android.customerservice.common.C4BList;
import com.tencent.android.customerservice.common.ImageDownLoad;
import com.tencent.android.customerservice.entity.AccountInfoEntity;
import com.tencent.android.customerservice.network.MsfUtil;
import com.tencent.android.customerservice.pack.P12001QueryC4BandGame;
import com.tencent.android.customerservice.pack.P12001QueryC4BandGameResult;
import com.tencent.android.customerservice.pack.P12006QueryUserInfo;
import com.tencent.android.customerservice.pack.P12006QueryUserInfoResult;
import com.tencent.android.customerservice.pack.P13001QueryQzoneExcept;
import com.tencent.android.customerservice.pack.P13001QueryQzoneExceptResult;
import com.tencent.android.customerservice.pack.PackManager;
import com.tencent.android.customerservice.pack.util.GameStatusEntity;
import com.tencent.android.customerservice.pack.util.MobileBusniessEntity;
import com.tencent.android.customerservice.view.MyDialog;
import com.tencent.android.customerservice.view.ReboundScrollview;

import java.lang.Thread.State;
import java.net.URLDecoder;
import java.util.List;

/**
 * Also the click listener for the start, recheck and row detail buttons; onClick dispatches on the
 * clicked view's id.
 */
public class HomeExceptDiagnosis extends Activity implements OnClickListener {
	/**
	 * Set in onCreate and used for account data, network sends, connectivity checks and handler
	 * registration.
	 */
	protected BaseApplicationImpl app;
	/**
	 * These three values are given to dynamically inflated row buttons with setId, so onClick can
	 * tell the three kinds of detail button apart from the layout ids.
	 */
	private final int UNFRZEEBUSSNIESS = 1001;
	private final int GAMEEXCEPTINFO = 1002;
	private final int QZONEEXCEPTINFO = 1003;
	private LinearLayout bodylayout = null;
	Button retlogin;
	/**
	 * Running count of problems: frozen services plus restricted games plus one for a blocked QQ
	 * Zone. The 12001 timeout sets it to -1, which the summary reports as a timeout. Only the
	 * recheck branch resets it to 0.
	 */
	private int exceptNum = 0;
	/**
	 * Progress-polling thread from dealwithMybar. It is interrupted by clearResultView and
	 * onDestroy, and the 12001 timeout branch acts only when it is non-null, meaning a diagnosis
	 * has been started.
	 */
	private Thread processTask = null;
	LinearLayout linearLayout2 = null;
	LinearLayout displayexpect_01 = null;
	LinearLayout displayexpect_02 = null;
	LinearLayout displayexpect_03 = null;
	LinearLayout display_01 = null;
	LinearLayout display_02 = null;
	LinearLayout display_03 = null;
	// 三个检测项的标题布局
	LinearLayout displayhead_01 = null;
	LinearLayout displayhead_02 = null;
	LinearLayout displayhead_03 = null;
	LinearLayout displayok_01 = null;
	LinearLayout displayok_02 = null;
	LinearLayout displayok_03 = null;
	TextView descView1 = null;
	TextView descView2 = null;
	TextView descView3 = null;
	Button arrowButton1 = null;
	Button arrowButton2 = null;
	Button arrowButton3 = null;
	Button btnrotation;
	LinearLayout servicedianosis_01 = null;
	LinearLayout servicedianosis_02 = null;
	LinearLayout servicedianosis_03 = null;
	LinearLayout recheck_layout = null;
	TextView check_info = null;
	private Animation anim;
	ImageView leidabg = null;
	ReboundScrollview mScrollView = null;
	/**
	 * Increment used by messages 200, 104 and 105.
	 */
	private int progressStep = 10;
	private ProgressBar mybar = null;
	private TextView title_result_view = null;
	private Button repeatBtn = null;

	/**
	 * Written by the handler on the UI thread and read and cleared by the progress thread, hence
	 * volatile; each flag that is set means one more stage has finished.
	 */
	private volatile boolean isC4BChanged = false;
	private volatile boolean isQZONEChanged = false;
	private volatile boolean isLoadOK = false;

	/**
	 * Without a logged-in account only the tourist layout with a login button is shown. Otherwise
	 * the diagnosis home page is shown and the user-info query is sent at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (BaseApplicationImpl) getApplication();
		app.addActivity(this);

		anim = AnimationUtils.loadAnimation(this, R.anim.round_loading);
		if (app.getUinAccount() == null) {
			setContentView(R.layout.touristslogin);
			retlogin = (Button) findViewById(R.id.retlogin);
			retlogin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing login
					// activity in the task instead of stacking a new one on top.
					Intent intent = new Intent(HomeExceptDiagnosis.this, LoginCustomerServiceActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					HomeExceptDiagnosis.this.startActivity(intent);
				}
			});
		} else {
			setContentView(R.layout.except_home);
			Button gotoDiagnosis = (Button) findViewById(R.id.gotodiagnosis);
			gotoDiagnosis.setOnClickListener(this);
			app = (BaseApplicationImpl) getApplication();
			paddingUserInfo();
			bodylayout = (LinearLayout) findViewById(R.id.frameLayout1);

			LinearLayout switch_account = (LinearLayout) findViewById(R.id.switch_account);
			switch_account.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirmation dialog; only its OK action switches account, and it dismisses
					// the dialog first.
					final MyDialog dialog = new MyDialog(HomeExceptDiagnosis.this).setTitle("切换帐号").setMessage("您将退出当前帐号，是否继续?");
					dialog.setOkEvent(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
							app.switchAccount();

						}

					}).show();

				}
			});
		}
	}

	/**
	 * Stops the progress thread so it no longer posts progress messages once the activity is
	 * destroyed; any failure here is only logged.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (this.processTask != null && this.processTask.getState() != State.TERMINATED) {
				this.processTask.interrupt();
			}
		} catch (Exception e) {
			Log.w("exceptdiagnosis", "onDestroy failed", e);
		}
		super.onDestroy();
	}

	/**
	 * Cuts a string longer than length to its first length characters plus three dots. With length
	 * 8, a 10-character nickname becomes 8 characters and an ellipsis, while an 8-character one is
	 * returned unchanged.
	 */
	private String subString(String nickname, int length) {
		return nickname.length() > length ? nickname.substring(0, length) + "..." : nickname;
	}

	/**
	 * Shows the cached nickname right away, then asks the server for the icon URL and level; the
	 * reply arrives in the handler as message 12006.
	 */
	private void paddingUserInfo() {
		TextView textview = (TextView) findViewById(R.id.uin_nickname);
		AccountInfoEntity entity = app.getUinAccount();
		String nickname = entity.getNickName();
		textview.setText(subString(nickname, 8));

		app.SetHandle(handler, this);
		P12006QueryUserInfo pack = new P12006QueryUserInfo();
		pack.setUin(app.getUin());
		pack.setHandler(handler);
		// The session key sent with the query is the hex text of the account's getMiniA2 bytes.
		String hexmini = HexUtil.bytes2HexStr(app.getUinAccount().getMiniA2());
		pack.setSkey(hexmini);
		app.sendMsf(pack);
	}

	/**
	 * Every click first checks network access. Without it only a network error is shown, so
	 * neither the diagnosis nor the row detail buttons act offline.
	 */
	@Override
	public void onClick(View v) {
		if (!app.isConnectInternet()) {
			app.showNetworkError();
		} else {
			int vid = v.getId();
			if (vid == R.id.gotodiagnosis) {
				// Replaces the home body with the result layout. All the view fields bound below
				// are only non-null after this branch has run, and later branches and the handler
				// rely on them.
				LinearLayout resultlayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.checkexcept_result,
						null);
				bodylayout.removeAllViewsInLayout();
				bodylayout.addView(resultlayout);
				bodylayout.setBackgroundResource(0);

				btnrotation = (Button) findViewById(R.id.loadingBtn);
				btnrotation.startAnimation(anim);
				mybar = (ProgressBar) findViewById(R.id.progressBar1);
				title_result_view = (TextView) findViewById(R.id.result_title);
				check_info = (TextView) findViewById(R.id.check_info);

				repeatBtn = (Button) findViewById(R.id.recheck);
				servicedianosis_01 = (LinearLayout) findViewById(R.id.servicedianosis_01);
				servicedianosis_02 = (LinearLayout) findViewById(R.id.servicedianosis_02);
				servicedianosis_03 = (LinearLayout) findViewById(R.id.servicedianosis_03);
				displayexpect_01 = (LinearLayout) findViewById(R.id.displayexpect_01);
				displayexpect_02 = (LinearLayout) findViewById(R.id.displayexpect_02);
				displayexpect_03 = (LinearLayout) findViewById(R.id.displayexpect_03);
				displayok_01 = (LinearLayout) findViewById(R.id.displayok_01);
				displayok_02 = (LinearLayout) findViewById(R.id.displayok_02);
				displayok_03 = (LinearLayout) findViewById(R.id.displayok_03);
				display_01 = (LinearLayout) findViewById(R.id.display_01);
				display_02 = (LinearLayout) findViewById(R.id.display_02);
				display_03 = (LinearLayout) findViewById(R.id.display_03);
				displayhead_01 = (LinearLayout) findViewById(R.id.displayhead_01);
				displayhead_02 = (LinearLayout) findViewById(R.id.displayhead_02);
				displayhead_03 = (LinearLayout) findViewById(R.id.displayhead_03);
				descView1 = (TextView) findViewById(R.id.desc_01);
				descView2 = (TextView) findViewById(R.id.desc_02);
				descView3 = (TextView) findViewById(R.id.desc_03);
				arrowButton1 = (Button) findViewById(R.id.imageButton1);
				arrowButton2 = (Button) findViewById(R.id.imageButton2);
				arrowButton3 = (Button) findViewById(R.id.imageButton3);
				// The arrow buttons take no taps themselves; the row listeners below toggle the
				// sections and swap the arrow icon.
				arrowButton1.setClickable(false);
				arrowButton2.setClickable(false);
				arrowButton3.setClickable(false);

				leidabg = (ImageView) findViewById(R.id.bdimg);
				mScrollView = (ReboundScrollview) findViewById(R.id.scrollView1);
				linearLayout2 = (LinearLayout) findViewById(R.id.linearLayout2);
				recheck_layout = (LinearLayout) findViewById(R.id.recheck_layout);
				// Row 1 decides from the visibility of displayok_01: GONE expands all three parts,
				// anything else collapses them.
				servicedianosis_01.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayok_01.getVisibility() == View.GONE) {
							displayok_01.setVisibility(View.VISIBLE);
							display_01.setVisibility(View.VISIBLE);
							displayhead_01.setVisibility(View.VISIBLE);

							arrowButton1.setBackgroundResource(R.drawable.ap_icon_spread_up);
						} else {
							arrowButton1.setBackgroundResource(R.drawable.ap_icon_spread_down);
							displayok_01.setVisibility(View.GONE);
							display_01.setVisibility(View.GONE);
							displayhead_01.setVisibility(View.GONE);
						}
					}
				});
				servicedianosis_02.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayok_02.getVisibility() == View.GONE) {
							arrowButton2.setBackgroundResource(R.drawable.ap_icon_spread_up);
							displayok_02.setVisibility(View.VISIBLE);
							displayhead_02.setVisibility(View.VISIBLE);
							display_02.setVisibility(View.VISIBLE);
						} else {
							display_02.setVisibility(View.GONE);
							displayok_02.setVisibility(View.GONE);
							displayhead_02.setVisibility(View.GONE);
							arrowButton2.setBackgroundResource(R.drawable.ap_icon_spread_down);
						}
						// Scrolls to the bottom 350 ms later, after the visibility change has been
						// laid out. Rows 2 and 3 do this, row 1 does not.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mScrollView.fullScroll(View.FOCUS_DOWN);
							}
						}, 350);

					}
				});
				servicedianosis_03.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (displayok_03.getVisibility() == View.GONE) {
							display_03.setVisibility(View.VISIBLE);
							displayhead_03.setVisibility(View.VISIBLE);
							displayok_03.setVisibility(View.VISIBLE);
							arrowButton3.setBackgroundResource(R.drawable.ap_icon_spread_up);
						} else {
							arrowButton3.setBackgroundResource(R.drawable.ap_icon_spread_down);
							display_03.setVisibility(View.GONE);
							displayhead_03.setVisibility(View.GONE);
							displayok_03.setVisibility(View.GONE);
						}
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								mScrollView.fullScroll(View.FOCUS_DOWN);
							}
						}, 350);
					}
				});

				// clearResultView must run before dealwithMybar, because it resets the flags and
				// interrupts the old progress thread before a new one is started.
				clearResultView();
				dealwithMybar();
			} else if (vid == this.UNFRZEEBUSSNIESS) {
				// The tag is the business code string set in case 101; the entity is then looked
				// up again in C4BList by that code.
				String busniesscode = (String) v.getTag();
				MobileBusniessEntity entity = C4BList.getInstance().getBusniessEntity(busniesscode);
				Intent intent = new Intent();
				intent.putExtra("s_code", entity.getS_code());
				intent.putExtra("s_subcode", entity.getS_subcode());
				intent.putExtra("s_name", entity.getS_name());
				intent.putExtra("s_exceptcode", String.valueOf(entity.getS_exceptCode()));
				intent.putExtra("s_status", entity.getS_status());
				intent.putExtra("s_mobile", entity.getS_bindPhoneNum());
				intent.putExtra("s_binduin", entity.getS_bindUin());
				// Except codes 1 to 4 send the except name and the code as the error type; any
				// other code sends the status name and the status. For example, code 3 sends
				// s_errortype "3", and code 0 sends the status value.
				if (entity.getS_exceptCode() > 0 && entity.getS_exceptCode() < 5) {
					intent.putExtra("s_desc", entity.getS_exceptName());
					intent.putExtra("s_errortype", String.valueOf(entity.getS_exceptCode()));
				} else {
					intent.putExtra("s_desc", MobileBusniessEntity.getS_statusName(entity.getS_status()));
					intent.putExtra("s_errortype", entity.getS_status());
				}
				intent.setClass(this, RestrictiveProcess.class);
				startActivity(intent);
			} else if (vid == this.GAMEEXCEPTINFO) {
				// The tag holds the whole GameStatusEntity, which case 102 sets only on
				// restricted-game rows.
				GameStatusEntity entity = (GameStatusEntity) v.getTag();
				Intent intent = new Intent();
				intent.putExtra("s_code", entity.getBcode());
				intent.putExtra("s_name", MobileBusniessEntity.getS_name(entity.getBcode()));
				// Game problems always go out with error type D, and QQ Zone problems below with Q
				// and no further detail.
				intent.putExtra("s_errortype", "D");
				intent.putExtra("s_desc", entity.getStatusName());
				intent.setClass(this, RestrictiveProcess.class);
				startActivity(intent);
			} else if (vid == this.QZONEEXCEPTINFO) {
				Intent intent = new Intent();
				intent.putExtra("s_errortype", "Q");
				intent.setClass(this, RestrictiveProcess.class);
				startActivity(intent);
			}
			/*********************** 检测页面 **************************************** */
			else if (vid == R.id.recheck) {
				// Recheck restores the spinner, hides the recheck area and zeroes exceptNum before
				// the same reset-and-start pair that the first run uses.
				btnrotation.setVisibility(View.VISIBLE);
				btnrotation.startAnimation(anim);
				repeatBtn.setVisibility(View.GONE);
				recheck_layout.setVisibility(View.GONE);
				linearLayout2.setOrientation(LinearLayout.VERTICAL);
				exceptNum = 0;
				title_result_view.setText("正在检测...");
				check_info.setText("");
				clearResultView();
				dealwithMybar();
			}
		}
	}

	/********************* 清理页面 *******************************************************************************/

	void clearResultView() {
		// All three items become clickable again here, undoing an earlier timeout.
		servicedianosis_01.setClickable(true);
		servicedianosis_02.setClickable(true);
		servicedianosis_03.setClickable(true);
		// Rows from the previous run are removed here, so a recheck doesn't append to them.
		displayexpect_01.removeAllViews();
		displayexpect_02.removeAllViews();
		displayexpect_03.removeAllViews();
		displayexpect_01.setVisibility(View.GONE);
		displayexpect_02.setVisibility(View.GONE);
		displayexpect_03.setVisibility(View.GONE);
		display_01.setVisibility(View.GONE);
		display_02.setVisibility(View.GONE);
		display_03.setVisibility(View.GONE);
		displayhead_01.setVisibility(View.GONE);
		displayhead_02.setVisibility(View.GONE);
		displayhead_03.setVisibility(View.GONE);
		leidabg.setImageResource(R.drawable.leidabg);

		displayok_01.removeAllViews();
		displayok_02.removeAllViews();
		displayok_03.removeAllViews();
		descView1.setVisibility(View.VISIBLE);
		descView2.setVisibility(View.VISIBLE);
		descView3.setVisibility(View.VISIBLE);
		// Section 1 is shown as being checked and the other two as waiting, matching the order in
		// which the stages run.
		descView1.setText("正在检测");
		descView2.setText("等待检测");
		descView3.setText("等待检测");
		descView1.setTextColor(Color.parseColor("#999999"));
		descView2.setTextColor(Color.parseColor("#999999"));
		descView3.setTextColor(Color.parseColor("#999999"));

		arrowButton1.setVisibility(View.GONE);
		arrowButton2.setVisibility(View.GONE);
		arrowButton3.setVisibility(View.GONE);

		arrowButton1.setBackgroundResource(R.drawable.ap_icon_spread_down);
		arrowButton2.setBackgroundResource(R.drawable.ap_icon_spread_down);
		arrowButton3.setBackgroundResource(R.drawable.ap_icon_spread_down);
		displayok_01.setVisibility(View.GONE);
		displayok_02.setVisibility(View.GONE);
		displayok_03.setVisibility(View.GONE);

		check_info.setVisibility(View.VISIBLE);
		title_result_view.setTextColor(Color.parseColor("#555555"));
		title_result_view.setLineSpacing(1, 1f);

		// Clearing the flags keeps a stage finished in an earlier run from advancing the new run's
		// bar.
		isC4BChanged = false;
		isQZONEChanged = false;
		isLoadOK = false;
		if (this.processTask != null && this.processTask.getState() != State.TERMINATED) {
			this.processTask.interrupt();
		}
	}

	/**
	 * Resets the bar to 0 of 100, sends the combined service-and-game query (reply: message 12001)
	 * and starts the polling thread.
	 */
	private void dealwithMybar() {
		mybar.setIndeterminate(false);
		mybar.setVisibility(View.VISIBLE);
		mybar.setMax(100);
		mybar.setProgress(0);

		P12001QueryC4BandGame pack = new P12001QueryC4BandGame();
		pack.setUin(app.getUin());
		pack.setHandler(handler);

		app.SetHandle(handler, this);

		app.sendMsf(pack);
		// On each 500 ms tick the thread sends at most one message, chosen in priority order: keep
		// filling while below 30, else one message for the first flag that is set. isLoadOK ends
		// the loop after 203 is sent.
		this.processTask = new Thread() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// 保留中断标记，使循环结束
						Thread.currentThread().interrupt();
					}
					// While progress is below 30, message 200 adds progressStep (10) each tick, so
					// 0→10→20→30 takes about three ticks. Meanwhile the flags wait. Message 201
					// then adds 40 and 202 adds 10. Messages 104 and 105 each add another 10, so
					// the bar nears 100 before 203 pins it there.
					if (mybar.getProgress() < 30) {
						handler.sendEmptyMessage(200);
					} else if (isC4BChanged) {
						isC4BChanged = false;
						handler.sendEmptyMessage(201);
					} else if (isQZONEChanged) {
						isQZONEChanged = false;
						handler.sendEmptyMessage(202);
					} else if (isLoadOK) {
						isLoadOK = false;
						handler.sendEmptyMessage(203);
						break;
					}
				}
			}
		};
		processTask.start();
	}

	/**
	 * Called by both the success and the unpack-failure branches of message 12001.
	 */
	private void displayExceptList() {
		paddingFrezee();
	}

	/**
	 * A worker thread walks the lists in C4BList and posts one row message per entry, pausing 500
	 * ms between rows so they appear one by one. The order is frozen services, normal services,
	 * 104, restricted games, normal games, 105; arg2 is 0 for a problem and 1 for normal, and arg1
	 * is the index within its list.
	 */
	private void paddingFrezee() {
		new Thread() {
			@Override
			public void run() {
				int index = 0;
				// With no service map, a single 107 row reports that no services are open. 104
				// still follows, and the game lists are still walked.
				if (C4BList.getInstance().getC4bmap() == null || C4BList.getInstance().getC4bmap().size() == 0) {
					sendMsg(107, "", 0, 0);
				} else {
					List<MobileBusniessEntity> frezeelist = C4BList.getInstance().getFrezeeList();
					// Each frozen service counts once. With 2 frozen services and 1 restricted
					// game, exceptNum is 3 before the QQ Zone check.
					exceptNum += frezeelist.size();
					List<MobileBusniessEntity> normalList = C4BList.getInstance().getOkList();
					for (MobileBusniessEntity entity : frezeelist) {
						sendMsg(101, entity, 0, index++);
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					index = 0;
					for (MobileBusniessEntity entity : normalList) {
						sendMsg(101, entity, 1, index++);
						try {
							Thread.sleep(500L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				sendMsg(104, "", 0, 0);
				index = 0;

				List<GameStatusEntity> gamelist = C4BList.getInstance().getRestrictGames();
				exceptNum += gamelist.size();
				for (GameStatusEntity entity : gamelist) {
					sendMsg(102, entity, 0, index++);
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				index = 0;
				List<GameStatusEntity> oklist = C4BList.getInstance().getOkGames();
				for (GameStatusEntity entity : oklist) {
					sendMsg(102, entity, 1, index++);
					try {
						Thread.sleep(500L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// 105 is what starts the QQ Zone query, so it has to come after all game rows.
				sendMsg(105, "", 0, 0);
			}
		}.start();
	}

	/**
	 * Adds the single QQ Zone row from the 13001 reply. A ret of -101 shows a blocked row, counts
	 * one problem and adds a detail button with id QZONEEXCEPTINFO; any other ret is shown as
	 * normal, with the trimmed ret name as title. It ends by setting isQZONEChanged for the
	 * progress thread.
	 */
	private void paddingQzone(int ret, String result) {

		descView3.setVisibility(View.VISIBLE);
		descView3.setText("正在检测");
		check_info.setText("QQ空间登录异常情况");
		arrowButton3.setVisibility(View.VISIBLE);

		LinearLayout linelayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.home_except_listview, null);
		// The height is first given as 38 dp and then replaced with 36 dp, so the row ends up 36
		// dp tall.
		android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, dip2px(this, 38));
		params.height = dip2px(this, 36);
		linelayout.setLayoutParams(params);
		LinearLayout l = (LinearLayout) linelayout.findViewById(R.id.linearLayout1);
		l.setBackgroundResource(0);
		ImageView img = (ImageView) linelayout.findViewById(R.id.img);
		TextView title = (TextView) linelayout.findViewById(R.id.title);
		Button viewBtn = (Button) linelayout.findViewById(R.id.view_btn);

		img.setImageResource(R.drawable.qzone_logo);
		if (ret == -101) {
			display_03.setVisibility(View.VISIBLE);
			displayhead_03.setVisibility(View.VISIBLE);
			displayexpect_03.setVisibility(View.VISIBLE);
			descView3.setText("1项异常");
			descView3.setTextColor(Color.parseColor("#dc0000"));
			title.setText("空间被封");
			displayexpect_03.addView(linelayout);
			exceptNum++;
			viewBtn.setText("详情");
			viewBtn.setId(QZONEEXCEPTINFO);
			viewBtn.setOnClickListener(this);
		} else {
			descView3.setText("正常");
			descView3.setTextColor(Color.parseColor("#009600"));
			title.setText(result.trim());
			viewBtn.setVisibility(View.GONE);
			displayok_03.addView(linelayout);
		}
		isQZONEChanged = true;
	}

	/**
	 * Packs a command and payload into a Message with arg1 as the index within its list and arg2
	 * as the status, 0 problem or 1 normal; the handler reads them the same way.
	 */
	void sendMsg(int cmd, Object message, int status, int index) {
		Message msg = new Message();
		msg.what = cmd;
		msg.arg2 = status;
		msg.arg1 = index;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Does all view work on the UI thread. Codes 101 to 107 come from paddingFrezee and 200 to 203
	 * from the progress thread; 12006, 12001 and 13001 are server replies, where arg1 and arg2
	 * both -1002 marks a timed-out request.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive once the activity is finishing are dropped, so its views are no
			// longer changed.
			if (HomeExceptDiagnosis.this == null || HomeExceptDiagnosis.this.isFinishing()) {
				return;
			}
			switch (msg.what) {
				// 显示已经开通的业务，异常/正常
				case 101 :
					MobileBusniessEntity entity = (MobileBusniessEntity) msg.obj;
					int status = msg.arg2;
					check_info.setText(entity.getS_name() + "冻结");
					LinearLayout linelayout = (LinearLayout) LayoutInflater.from(HomeExceptDiagnosis.this).inflate(
							R.layout.home_except_listview, null);
					// The first frozen row (index 0, status 0) gets no background and a fixed 42
					// dp height.
					if (msg.arg1 == 0 && msg.arg2 == 0) {
						LinearLayout l = (LinearLayout) linelayout.findViewById(R.id.linearLayout1);
						l.setBackgroundResource(0);
						descView1.setText("正在检测");
						android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT, dip2px(HomeExceptDiagnosis.this, 42));
						linelayout.setLayoutParams(params);
					}
					ImageView img = (ImageView) linelayout.findViewById(R.id.img);
					TextView title = (TextView) linelayout.findViewById(R.id.title);
					Button viewBtn = (Button) linelayout.findViewById(R.id.view_btn);
					try {
						img.setImageResource(BusniessResourceMap.getBusniessPicResouce(
								entity.getS_code(), 30));
					} catch (Exception e) {
						Log.w("service_code", "s_code=" + entity.getS_code(), e);
					}

					viewBtn.setTag(entity.getS_code());
					if (status == 0) {
						displayexpect_01.setVisibility(View.VISIBLE);
						display_01.setVisibility(View.VISIBLE);
						displayhead_01.setVisibility(View.VISIBLE);

						viewBtn.setText("解冻");
						viewBtn.setTag(entity.getS_code());
						title.setText(entity.getS_name() + "业务被冻结");
						viewBtn.setId(UNFRZEEBUSSNIESS);
						viewBtn.setOnClickListener(HomeExceptDiagnosis.this);
						displayexpect_01.addView(linelayout);
					} else if (status == 1) {
						// The first normal row gets the same flat 42 dp style only when no frozen
						// row was added above it.
						if (msg.arg1 == 0 && displayexpect_01.getChildCount() == 0) {
							LinearLayout l = (LinearLayout) linelayout.findViewById(R.id.linearLayout1);
							l.setBackgroundResource(0);
							android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
									android.view.ViewGroup.LayoutParams.FILL_PARENT, dip2px(HomeExceptDiagnosis.this,
											42));
							linelayout.setLayoutParams(params);
						}
						title.setText(entity.getS_name() + "业务正常");
						viewBtn.setVisibility(View.GONE);
						displayok_01.addView(linelayout);
					}
					break;
				// 显示账号异常游戏，异常/正常
				case 102 :
					GameStatusEntity game = (GameStatusEntity) msg.obj;
					check_info.setText(MobileBusniessEntity.getS_name(game.getBcode()));
					linelayout = (LinearLayout) LayoutInflater.from(HomeExceptDiagnosis.this).inflate(
							R.layout.home_except_listview, null);
					// In the game lists the first row of either list gets the flat style, without
					// the frozen-row check used in case 101.
					if (msg.arg1 == 0) {
						LinearLayout l = (LinearLayout) linelayout.findViewById(R.id.linearLayout1);
						l.setBackgroundResource(0);
						descView2.setText("正在检测");
						android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
								android.view.ViewGroup.LayoutParams.FILL_PARENT, dip2px(HomeExceptDiagnosis.this, 38));
						params.height = dip2px(HomeExceptDiagnosis.this, 42);
						linelayout.setLayoutParams(params);
					}
					img = (ImageView) linelayout.findViewById(R.id.img);
					title = (TextView) linelayout.findViewById(R.id.title);
					viewBtn = (Button) linelayout.findViewById(R.id.view_btn);
					try {
						img.setImageResource(BusniessResourceMap.getBusniessPicResouce(game.getBcode(), 30));
					} catch (Exception ex) {
						Log.w("service_code", "s_code=" + game, ex);
					}
					title.setText(MobileBusniessEntity.getS_name(game.getBcode()) + game.getStatusName());
					viewBtn.setTag(game.getBcode());
					status = msg.arg2;
					if (status == 0) {
						displayexpect_02.setVisibility(View.VISIBLE);
						display_02.setVisibility(View.VISIBLE);
						displayhead_02.setVisibility(View.VISIBLE);
						viewBtn.setText("详情");
						viewBtn.setId(GAMEEXCEPTINFO);
						// On problem rows the tag is replaced by the GameStatusEntity itself,
						// which the GAMEEXCEPTINFO click reads; normal rows keep the code string.
						viewBtn.setTag(game);
						viewBtn.setOnClickListener(HomeExceptDiagnosis.this);
						displayexpect_02.addView(linelayout);
					} else {
						viewBtn.setVisibility(View.GONE);
						displayok_02.addView(linelayout);
					}
					break;
				// 业务检测完成，显示业务检测结果
				case 104 :
					// The service section has finished. Its count is taken again from the frozen
					// list size, not from exceptNum.
					arrowButton1.setVisibility(View.VISIBLE);
					if (C4BList.getInstance().getFrezeeList().size() > 0) {
						descView1.setText(C4BList.getInstance().getFrezeeList().size() + "项异常");
						descView1.setTextColor(Color.parseColor("#dc0000"));
					} else {
						descView1.setText("正常");
						descView1.setTextColor(Color.parseColor("#009600"));
					}
					mybar.setProgress(mybar.getProgress() + progressStep);
					break;
				// 未开通任何业务
				case 107 :
					linelayout = (LinearLayout) LayoutInflater.from(HomeExceptDiagnosis.this).inflate(
							R.layout.home_except_listview, null);
					android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT, dip2px(HomeExceptDiagnosis.this, 38));
					params.height = dip2px(HomeExceptDiagnosis.this, 36);
					linelayout.setLayoutParams(params);

					img = (ImageView) linelayout.findViewById(R.id.img);
					title = (TextView) linelayout.findViewById(R.id.title);
					viewBtn = (Button) linelayout.findViewById(R.id.view_btn);
					img.setVisibility(View.GONE);
					viewBtn.setVisibility(View.GONE);
					title.setText("该检测项未开通任何服务");
					LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					paramss.setMargins(0, 0, 0, 0);
					title.setLayoutParams(paramss);

					// Section 1 is reported as normal when no service is open.
					descView1.setText("正常");
					descView1.setTextColor(Color.parseColor("#009600"));
					arrowButton1.setVisibility(View.VISIBLE);
					displayok_01.addView(linelayout);
					break;
				// 游戏检测完成，开始查询QQ空间
				case 105 :
					arrowButton2.setVisibility(View.VISIBLE);
					if (C4BList.getInstance().getRestrictGames().size() > 0) {
						descView2.setText(C4BList.getInstance().getRestrictGames().size() + "项异常");
						descView2.setTextColor(Color.parseColor("#dc0000"));
					} else {
						descView2.setText("正常");
						descView2.setTextColor(Color.parseColor("#009600"));
					}
					// Marks stage one as done for the progress thread, which then adds 40; this
					// message also adds its own step to the bar.
					isC4BChanged = true;
					mybar.setProgress(mybar.getProgress() + progressStep);
					// The QQ Zone query is packed to bytes and registered with MsfUtil before the
					// bytes are sent; its reply comes back to this handler as 13001.
					P13001QueryQzoneExcept p13001 = new P13001QueryQzoneExcept();
					p13001.setFuncName("getRightCheckNew");
					p13001.setServantName("QzoneServer");
					p13001.setUin(app.getUin());
					p13001.setHandler(handler);
					byte[] buffer = p13001.packByte();
					MsfUtil.getInstance().add(p13001);
					app.sendQzoneMessage(buffer, app.getUin());
					break;
				// 进度条推进
				case 200 :
					mybar.setProgress(mybar.getProgress() + progressStep);
					break;
				case 201 :
					mybar.setProgress(mybar.getProgress() + 40);
					break;
				case 202 :
					mybar.setProgress(mybar.getProgress() + 10);
					break;
				// 检测结束，显示汇总结果
				case 203 :
					btnrotation.setVisibility(View.GONE);
					btnrotation.clearAnimation();
					mybar.setProgress(100);
					mybar.setVisibility(View.GONE);
					check_info.setVisibility(View.GONE);
					repeatBtn.setVisibility(View.VISIBLE);

					String result_sum;
					// exceptNum picks the summary: 0 means all clear, below 0 means the timeout
					// set by 12001, and above 0 gives an HTML line with the count in large red
					// text. For example, 4 shows a big red 4 inside the fixed sentence.
					if (exceptNum == 0) {
						result_sum = "恭喜您，您的帐号无任何异常。";
						leidabg.setImageResource(R.drawable.leidabg_ok);

					} else if (exceptNum < 0) {
						result_sum = "抱歉，诊断超时。";
						leidabg.setImageResource(R.drawable.leidabg_except);
						title_result_view.setTextColor(Color.parseColor("#cc0000"));
					} else {
						String expectNumStr = String.valueOf(exceptNum);
						result_sum = "检测完成，您的帐号有<font color=\"#cc0000\"><big><big><big>" + expectNumStr
								+ "</big></big></big></font>项异常。";
						leidabg.setImageResource(R.drawable.leidabg_except);
					}
					title_result_view.setText(Html.fromHtml(result_sum));
					recheck_layout.setVisibility(View.VISIBLE);
					repeatBtn.setOnClickListener(HomeExceptDiagnosis.this);
					break;
				// 用户信息查询结果
				case 12006 :
					P12006QueryUserInfoResult resultPack;
					AccountInfoEntity accountEntity = app.getUinAccount();
					// A timed-out user-info request is ignored, and the cached nickname and icon
					// stay as they are.
					if (msg.arg1 == -1002 && msg.arg2 == -1002) {
					} else {
						String userinfo_josn = (String) msg.obj;
						// The result pack comes from PackManager by command number, and the icon
						// URL is URL-decoded before it is stored in the account.
						resultPack = (P12006QueryUserInfoResult) PackManager.getResultPack(12006);
						try {
							resultPack.unpack(userinfo_josn);
							accountEntity.setIconUrl(URLDecoder.decode(resultPack.getUrl()));
							accountEntity.setLevel(resultPack.getLevelflag());
							app.setUinAccount(accountEntity);
						} catch (Exception e1) {
							Log.w("pack[return]", "[12006]解包失败：" + e1.getMessage());
							// Leaving the case on an unpack failure also skips the icon download
							// below.
							break;
						}

						// The icon is downloaded on a worker thread, off the UI thread, and set on
						// the UI thread. A null or empty result leaves the current picture in place.
						final String iconUrl = accountEntity.getIconUrl();
						new Thread() {
							@Override
							public void run() {
								try {
									final byte[] data = ImageDownLoad.getImage(iconUrl);
									if (data != null && data.length > 0) {
										final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((ImageView) findViewById(R.id.uin_icon)).setImageBitmap(bitmap);
											}
										});
									}
								} catch (Exception e2) {
									Log.w("exceptdiagnosis", "加载用户信息失败 ：", e2);
								}
							}
						}.start();
					}
					break;
				// 业务与游戏状态查询结果
				case 12001 :
					if (msg.arg1 == -1002 && msg.arg2 == -1002) {// 请求超时
						// Only a started diagnosis reacts. Setting isC4BChanged and isLoadOK
						// together makes the progress thread send 201 and then 203, since
						// isQZONEChanged stays false, and exceptNum -1 selects the timeout
						// summary. The rows are made unclickable because they have nothing to
						// expand.
						if (HomeExceptDiagnosis.this.processTask != null) {
							isC4BChanged = true;
							isLoadOK = true;
							exceptNum = -1;
							servicedianosis_01.setClickable(false);
							servicedianosis_02.setClickable(false);
							servicedianosis_03.setClickable(false);
							descView1.setText("检测超时");
							descView1.setTextColor(Color.parseColor("#dc0000"));
							descView2.setText("检测超时");
							descView2.setTextColor(Color.parseColor("#dc0000"));
							descView3.setText("检测超时");
							descView3.setTextColor(Color.parseColor("#dc0000"));
						}
					} else {
						String result = (String) msg.obj;
						P12001QueryC4BandGameResult resultpack = new P12001QueryC4BandGameResult();
						try {
							resultpack.unpack(result);
						} catch (Exception e1) {
							// On an unpack failure, setC4bmap and setGamemap are skipped, so the
							// row walk runs on whatever C4BList already holds.
							Log.w("pack[return]", result, e1);
							isC4BChanged = true;
							displayExceptList();
							break;
						}
						C4BList.getInstance().setC4bmap(resultpack.getServiceMap());
						C4BList.getInstance().setGamemap(resultpack.getGameMap());

						C4BList.getInstance().registerStatus(true);

						displayExceptList();
					}
					break;
				// QQ空间异常查询结果
				case 13001 :
					// A QQ Zone timeout marks only section 3. It finishes the run without setting
					// isQZONEChanged, so 202 never goes out, and 203 pins the bar at 100 anyway.
					if (msg.arg1 == -1002 && msg.arg2 == -1002) {// 请求超时
						servicedianosis_03.setClickable(false);
						descView3.setText("检测超时");
						descView3.setTextColor(Color.parseColor("#dc0000"));
						isLoadOK = true;
					} else {
						String result = (String) msg.obj;
						P13001QueryQzoneExceptResult result13001 = new P13001QueryQzoneExceptResult();
						result13001.unpack(result);
						paddingQzone(result13001.getRet(), result13001.getRetName());
						// isLoadOK is set after paddingQzone, so the QQ Zone flag is already up
						// when the progress thread sees the end.
						isLoadOK = true;
					}
					break;
			}
		}
	};

	/**
	 * Back moves this task, and the tab activity's task when there is one, to the background
	 * instead of finishing the activity; other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.moveTaskToBack(true);
			if (app.getTabActivity() != null) {
				app.getTabActivity().moveTaskToBack(true);
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Scales by display density and adds 0.5 before truncating, to round to the nearest pixel. For
	 * example, 42 dp at density 2.75 is 115.5, plus 0.5 gives 116.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px with the same rounding: 57 px at density 1.5 is 38, plus 0.5 truncates
	 * back to 38.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
