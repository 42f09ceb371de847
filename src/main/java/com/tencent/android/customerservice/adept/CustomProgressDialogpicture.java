package com.tencent.android.customerservice.adept;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tencent.android.customerservice.activity.R;

/**
 * @Description: 图片显示框，点击后关闭
 */
public class CustomProgressDialogpicture extends Dialog{

	private Context context = null;
	private static CustomProgressDialogpicture customProgressDialog = null;

	public CustomProgressDialogpicture(Context context){
		super(context);
		this.context = context;
	}

	public CustomProgressDialogpicture(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Reuses one static dialog for the whole process, so the context and theme from the first call
	 * are kept; later calls only reload the layout and swap in the new bitmap.
	 */
	public static CustomProgressDialogpicture createDialog(Context context, Bitmap bm){
		// 复用已创建的对话框，只更新显示的图片
		if (customProgressDialog == null){
			customProgressDialog = new CustomProgressDialogpicture(context,R.style.CustomProgressDialog);
		}
		// The layout is set again on every call, so findViewById below returns the image view of
		// the current layout.
		customProgressDialog.setContentView(R.layout.customprogressdialogpicture);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		
		ImageView propImage = (ImageView) customProgressDialog.findViewById(R.id.loadingImageViews);
		propImage.setImageBitmap(bm);
		return customProgressDialog;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		if (customProgressDialog == null){
			return;
		}
	}

	/**
	 * 不设置标题，直接返回当前对话框
	 */
	public CustomProgressDialogpicture setTitile(String strTitle){
		// The argument is ignored; this returns the shared static dialog, which need not be this
		// instance.
		return customProgressDialog;
	}
	/**
	 * 不设置内容，直接返回当前对话框
	 */
	public CustomProgressDialogpicture setMessage(String strMessage){
		return customProgressDialog;
	}
	/**
	 * Any touch closes the dialog; the default touch handling still runs afterwards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		return super.onTouchEvent(event);
	}	
}
