/*
 * Runs the sign-in screen. The account and password go to LoginHelper, and listener turns its
 * callbacks into messages for handler so all UI work runs on the thread that owns handler. On
 * success the account and helper are stored in the application and TabDemoActivity opens; a
 * verification picture opens a code dialog; a general failure starts a 12009 lock query for the
 * same uin, whose reply picks one of two lock pages or a toast. Saved accounts from the helper can
 * be picked or deleted in a drop-down, and the guest and forgot-password buttons open
 * TabDemoActivity with a role instead.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.AppCommon;
import com.tencent.android.customerservice.entity.AccountInfoEntity;
import com.tencent.android.customerservice.pack.P12009QueryLockInfo;
import com.tencent.android.customerservice.pack.P12009QueryLockInfoResult;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.LoginHelper;
import com.tencent.qphone.base.util.MD5;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录页（启动页）：帐号密码登录、已保存帐号下拉、游客访问、忘记密码。
 * 登录失败（非密码错误）时用12009查询锁定信息，按结果打开锁定页。
 */
public class LoginCustomerServiceActivity extends Activity implements View.OnClickListener {

	private BaseApplicationImpl app;
	private LoginHelper helper;
	private EditText username;
	private EditText password;
	private CheckBox savepassword;
	private Button popow;
	private PopupWindow pop;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Saved account names from helper; refreshed each time the drop-down opens and edited in place
	 * when a row is deleted.
	 */
	private List<String> users = new ArrayList<String>();
	/**
	 * Account of the current attempt; set on each login tap and reused by the lock query and the
	 * verification-code calls.
	 */
	private String uin = "";
	/**
	 * Text of the last general failure, kept so the 12009 branch can still show it when the
	 * account is not locked or the query fails.
	 */
	private String failMsg = "";

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppCommon.LOGIN_SUCCESS:
				// Hands the account, the helper and this activity to the application, then starts
				// the tab page before this screen finishes.
				closeProgressDialog();
				app.setUinAccount(new AccountInfoEntity((SimpleAccount) msg.obj));
				app.setHelper(helper);
				app.setLoginActivity(LoginCustomerServiceActivity.this);
				app.addActivity(LoginCustomerServiceActivity.this);
				startTab("");
				finish();
				break;
			case AppCommon.LOGIN_VERFICODE:
				closeProgressDialog();
				// obj is the two-element array built by listener: the picture bytes first, the
				// note text second.
				showVerifyCode((byte[]) ((Object[]) msg.obj)[0], (String) ((Object[]) msg.obj)[1]);
				break;
			// The progress dialog stays open here and is closed only when the 12009 reply arrives.
			case AppCommon.LOGIN_FAIL:
				// 密码以外的失败：先查询帐号是否被锁定
				failMsg = (String) msg.obj;
				// Queries the lock state of the uin that just failed; the pack carries handler,
				// whose 12009 case handles the reply.
				P12009QueryLockInfo pack = new P12009QueryLockInfo();
				pack.setUin(uin);
				pack.setHandler(handler);
				app.SetHandle(handler, LoginCustomerServiceActivity.this);
				app.sendMsf(pack, "0");
				break;
			case 12009:
				closeProgressDialog();
				// A -1002 in both arg1 and arg2 is treated as no answer, so only the saved failure
				// text is shown.
				if (msg.arg1 == -1002 && msg.arg2 == -1002) {
					showMessage(failMsg);
					break;
				}
				P12009QueryLockInfoResult result = new P12009QueryLockInfoResult();
				// A reply that cannot be parsed also falls back to the saved failure text.
				try {
					result.unpack((String) msg.obj);
				} catch (Exception e) {
					Log.w("login", "12009返回包解析异常", e);
					showMessage(failMsg);
					break;
				}
				// Order matters: a nonzero unban id wins over a ban reason, so unban 3 with reason
				// 5 opens SealQQLockInfoActivity; when both are zero the login failure text is
				// shown.
				if (result.getUnban_id() != 0) {
					// 可自助解封
					Intent intent = new Intent(LoginCustomerServiceActivity.this, SealQQLockInfoActivity.class);
					intent.putExtra("uin", uin);
					intent.putExtra("dw_display", result.getDw_display());
					intent.putExtra("pws_display", result.getPws_display());
					startActivity(intent);
				} else if (result.getBan_reason_id() != 0) {
					Intent intent = new Intent(LoginCustomerServiceActivity.this, SealQQUnlockInfoActivity.class);
					intent.putExtra("uin", uin);
					startActivity(intent);
				} else {
					showMessage(failMsg);
				}
				break;
			// Any what not matched above lands here and shows obj as its text.
			default:
				// 密码错误、超时、发送失败
				closeProgressDialog();
				showMessage((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Forwards each LoginHelper callback to handler as a message instead of touching views inside
	 * the callback.
	 */
	private LoginActionListener listener = new LoginActionListener() {
		public void onLoginSucc(SimpleAccount account) {
			handler.obtainMessage(AppCommon.LOGIN_SUCCESS, account).sendToTarget();
		}

		public void onLoginFailed(String uin, int code, String msg) {
			// Builds the failure text from code and msg, so code 5 with msg "x" gives 登录失败(5)x;
			// what LOGIN_FAIL is the case that starts the lock query.
			handler.obtainMessage(AppCommon.LOGIN_FAIL, "登录失败(" + code + ")" + msg).sendToTarget();
		}

		public void onLoginPassError(String uin, String msg) {
			// Password errors, timeouts and send failures post what 0 with a fixed text instead of
			// the LOGIN_FAIL code.
			handler.obtainMessage(0, "密码错误，请重新输入").sendToTarget();
		}

		public void onLoginTimeout(String uin) {
			handler.obtainMessage(0, "登录超时，请稍后重试").sendToTarget();
		}

		public void onSendLoginMsgError(String uin, int code, String msg) {
			handler.obtainMessage(0, "发送登录信息失败，请检查网络").sendToTarget();
		}

		public void onLoginRecvVerifyCode(String uin, byte[] pic, String note) {
			handler.obtainMessage(AppCommon.LOGIN_VERFICODE, new Object[] { pic, note }).sendToTarget();
		}

		// Does nothing on this screen.
		public void onChangeTokenSucc(ToServiceMsg to, FromServiceMsg from) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginbegin);
		app = (BaseApplicationImpl) getApplication();
		// One helper serves the whole screen: login, verification code, the saved-user list and
		// deletion all go through it, and it is handed to the application after success.
		helper = new LoginHelper(BaseApplicationImpl.appid, listener);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		savepassword = (CheckBox) findViewById(R.id.savepassword);
		popow = (Button) findViewById(R.id.popow);
		popow.setOnClickListener(this);
		findViewById(R.id.login).setOnClickListener(this);
		findViewById(R.id.forget).setOnClickListener(this);
		findViewById(R.id.tourists).setOnClickListener(this);
		// Restores the remember-password choice kept in the application; the login tap writes it
		// back.
		savepassword.setChecked(app.isChecked());
		users = helper.getUserList();
		// The first saved account, if any, prefills the account field.
		if (users.size() > 0)
			username.setText(users.get(0));
		// When the launching intent marks an expired login, the user is told and focus moves to
		// the password field.
		if ("pwdupdate".equals(getIntent().getStringExtra("userstatus"))) {
			Toast.makeText(this, "登录已失效，请重新输入密码", Toast.LENGTH_LONG).show();
			password.requestFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// Trimmed so stray spaces do not change the account sent to login or to the lock
			// query.
			uin = username.getText().toString().trim();
			app.setChecked(savepassword.isChecked());
			showProgressDialog();
			try {
				// Only the MD5 digest of the password bytes, in the platform default encoding, is
				// sent. A thrown exception closes the dialog and shows a generic message; normal
				// results arrive through listener.
				helper.login(uin, MD5.toMD5Byte(password.getText().toString().getBytes()));
			} catch (Exception e) {
				Log.w("login", "login", e);
				closeProgressDialog();
				showMessage("登录失败，请检查帐号和密码");
			}
			break;
		case R.id.tourists:
			// Guest and forgot-password both open the tab page and differ only in the role extra;
			// the success path passes an empty role.
			startTab("tourists");
			break;
		case R.id.forget:
			startTab("forget");
			break;
		case R.id.popow:
			showUsers();
			break;
		}
	}

	private void startTab(String role) {
		Intent intent = new Intent(this, TabDemoActivity.class);
		intent.putExtra("role", role);
		startActivity(intent);
	}

	/**
	 * 已保存帐号下拉列表，点击填入帐号，删除按钮删除保存的帐号
	 */
	private void showUsers() {
		// A second tap on the arrow closes the open drop-down instead of opening another.
		if (pop != null) {
			pop.dismiss();
			pop = null;
			return;
		}
		users = helper.getUserList();
		ListView listView = (ListView) LayoutInflater.from(this).inflate(R.layout.listviewlogin, null);
		final BaseAdapter adapter = new BaseAdapter() {
			public int getCount() {
				return users.size();
			}

			public Object getItem(int position) {
				return users.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(final int position, View convertView, ViewGroup parent) {
				// Each row is inflated fresh rather than reused, and its delete button is bound to
				// that row's position.
				View row = LayoutInflater.from(LoginCustomerServiceActivity.this).inflate(R.layout.itemlogin, null);
				((TextView) row.findViewById(R.id.tx)).setText(users.get(position));
				row.findViewById(R.id.deleqq).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Removes the name from users, passes that same name to helper.delUser,
						// then redraws so the later rows shift up.
						helper.delUser(users.remove(position));
						notifyDataSetChanged();
					}
				});
				return row;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Fills the account field with the chosen name and clears pop, so the next arrow
				// tap opens a new drop-down.
				username.setText(users.get(position));
				pop.dismiss();
				pop = null;
			}
		});
		// As wide as the account field and the arrow button together, and placed under the account
		// field.
		pop = new PopupWindow(listView, username.getWidth() + popow.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.showAsDropDown(username);
	}

	/**
	 * 登录需要验证码时弹出，确定提交验证码，刷新换一张
	 */
	private void showVerifyCode(byte[] pic, String note) {
		// Decodes the picture bytes from the login callback into the image and shows the
		// accompanying note.
		View view = LayoutInflater.from(this).inflate(R.layout.verifycode, null);
		((ImageView) view.findViewById(R.id.verifycode_img1)).setImageBitmap(BitmapFactory.decodeByteArray(pic, 0, pic.length));
		((TextView) view.findViewById(R.id.verifyview)).setText(note);
		final EditText input = (EditText) view.findViewById(R.id.input_edit1);
		new AlertDialog.Builder(this).setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Both buttons reopen the progress dialog before calling helper; the
						// result comes back through listener.
						showProgressDialog();
						helper.sendLoginVerifyCode(uin, input.getText().toString());
					}
				}).setNeutralButton("刷新", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						helper.refreshLoginVerifyCode(uin);
					}
				}).show();
	}

	private void showMessage(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	private void showProgressDialog() {
		// Reuses an open dialog, so a login followed by a verification code never stacks two
		// dialogs; closeProgressDialog clears the field so the next call creates a fresh one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在登录中...");
		}
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
