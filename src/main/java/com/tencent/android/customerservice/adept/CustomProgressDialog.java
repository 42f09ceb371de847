/*
 * Builds the centered loading dialog used by the list and login screens: a rotating image above a
 * message line.
 */
package com.tencent.android.customerservice.adept;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.tencent.android.customerservice.activity.R;

/**
 * @Description: 加载中提示框（旋转图标加文字）
 */
public class CustomProgressDialog extends Dialog{

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 每次调用都创建新的对话框，调用者关闭旧框后再重新创建
	 */
	public static CustomProgressDialog createDialog(Context context){
		// setMessage looks up its text view in this layout, so it only works after this
		// setContentView.
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		// 显示时让图标旋转
		if (hasFocus){
			// The rotation starts each time the dialog gains window focus, so it restarts when
			// focus returns.
			findViewById(R.id.loadingImageViews).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.round_loading));
		}
	}

	/**
	 * 设置提示文字
	 */
	public CustomProgressDialog setMessage(String strMessage){
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		tvMsg.setText(strMessage);
		return this;
	}
}
