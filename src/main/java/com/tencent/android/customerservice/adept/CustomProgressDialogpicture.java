/*
 * Shows a bitmap centred in a themed dialog and closes the dialog on any touch event the dialog
 * receives. createDialog builds the instance with the CustomProgressDialog style, inflates the
 * layout and places the bitmap in its image view. The title and message setters only return the
 * same instance, so calls can be chained.
 */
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
	/**
	 * Refers to this instance from construction, so setTitile and setMessage can hand back the
	 * dialog for chaining.
	 */
	private CustomProgressDialogpicture customProgressDialog = this;

	public CustomProgressDialogpicture(Context context){
		super(context);
		this.context = context;
	}

	/**
	 * createDialog uses this constructor, which leaves the context field null.
	 */
	public CustomProgressDialogpicture(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Creates a new dialog on each call, bound to the window of the context passed.
	 */
	public static CustomProgressDialogpicture createDialog(Context context, Bitmap bm){
		// 每次创建新的对话框，绑定到调用者的窗口
		CustomProgressDialogpicture customProgressDialog = new CustomProgressDialogpicture(context,R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialogpicture);
		// Changing the gravity in the window's layout attributes before the dialog is shown makes
		// it open centred.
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
		// The argument is ignored; this returns this dialog.
		return customProgressDialog;
	}
	/**
	 * 不设置内容，直接返回当前对话框
	 */
	public CustomProgressDialogpicture setMessage(String strMessage){
		return customProgressDialog;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch event delivered here dismisses the dialog first; the default Dialog handling
		// still runs and its result is returned.
		dismiss();
		return super.onTouchEvent(event);
	}	
}
