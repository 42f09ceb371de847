/*
 * Wraps a Dialog built from one layout holding a title, a message, two buttons and a hidden
 * progress section, with setters that return this for chaining. The one-argument constructor
 * builds a message dialog whose buttons both dismiss it. The two-argument constructor builds a
 * progress dialog with the message area and both buttons hidden, and reset switches it back to
 * message mode. The static showDialog overloads create, configure and show a message dialog in one
 * call. After dismiss, mydialog is null, so show and setEnableCancel do nothing while other
 * setters still change the views.
 */
package com.tencent.android.customerservice.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.android.customerservice.activity.R;

public class MyDialog {
	private Context context;
	private Dialog mydialog;
	private Button cancel;
	private Button ok;
	private TextView titleview;
	private TextView contentview;
	private ProgressBar progressbar;
	private TextView progressdesc;
	/**
	 * Both default listeners only dismiss; setOkEvent and setCancelEvent replace them.
	 */
	public MyDialog(Context context){
		this.context = context;
		mydialog = new Dialog(this.context,R.style.CustomProgressDialog);

		mydialog.setContentView(R.layout.mydailog);
		ok = (Button) mydialog.findViewById(R.id.button1);
		cancel= (Button) mydialog.findViewById(R.id.button2);
		contentview = (TextView) mydialog.findViewById(R.id.textView2);
		titleview = (TextView) mydialog.findViewById(R.id.textView1);
		cancel.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mydialog.dismiss();
			}
		});
	}
	
	public MyDialog(Context context , String title){
		this.context = context;
		mydialog = new Dialog(this.context,R.style.CustomProgressDialog);
		mydialog.setContentView(R.layout.mydailog);
		ok = (Button) mydialog.findViewById(R.id.button1);
		cancel= (Button) mydialog.findViewById(R.id.button2);
		contentview = (TextView) mydialog.findViewById(R.id.textView2);
		titleview = (TextView) mydialog.findViewById(R.id.textView1);
		
		// Progress mode hides the message row and shows the progress row; progressbar and
		// progressdesc are found only here, so the progress setters do nothing on dialogs made by
		// the other constructor.
		LinearLayout l = (LinearLayout) mydialog.findViewById(R.id.linearLayout2);
		l.setVisibility(View.GONE);
		
		l = (LinearLayout) mydialog.findViewById(R.id.progress);
		l.setVisibility(View.VISIBLE);
		
		progressbar=(ProgressBar) mydialog.findViewById(R.id.progress_bar);
		progressdesc=(TextView) mydialog.findViewById(R.id.progress_desc);
		// dismissCancel hides cancel and dismissOk then hides ok, so the progress dialog has no
		// buttons and closes only through dismiss or the back key if it is cancelable.
		this.dismissCancel(true).dismissOk(true).setTitle(title);
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mydialog.dismiss();
			}
		});
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mydialog.dismiss();
			}
		});
	}
	
	/**
	 * Restores message mode with the default title and both buttons visible, and resets OK to a
	 * plain dismiss; the cancel listener and the OK background set by dismissCancel are left as
	 * they are.
	 */
	public void reset(){
		LinearLayout l = (LinearLayout) mydialog.findViewById(R.id.linearLayout2);
		l.setVisibility(View.VISIBLE);
		
		l = (LinearLayout) mydialog.findViewById(R.id.progress);
		l.setVisibility(View.GONE);
		setTitle("提醒");
		ok.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mydialog.dismiss();
			}
		});
	}
	public MyDialog setMaxProgress(int size){
		if(progressbar!=null)
			progressbar.setMax(size);
		return this;
	}
	
	public MyDialog setProgress(int progress){
		
		if(progressbar!=null)
			progressbar.setProgress(progress);
		return this;
	}
	
	/**
	 * Only updates the text with the given number; the bar itself moves only through setProgress.
	 */
	public MyDialog setPoint(int percent){
		if(progressdesc!=null)
			progressdesc.setText("下载中: "+percent+"%");
		return this;
	}
	
	public MyDialog setProgressOk(){
		if(progressdesc!=null)
			progressdesc.setText("下载完成");
		return this;
	}
	
	public MyDialog setTitle(String title){
		titleview.setText(title);
		return this;
	}
	
	public MyDialog setMessage(String msg){
		
		contentview.setText(msg);
		return this;
	}
	
	/**
	 * Acts only when b is true, so passing false never shows a hidden cancel button again; reset
	 * does that.
	 */
	public MyDialog dismissCancel(boolean b){
		if(b){
			cancel.setVisibility(View.GONE); 
			ok.setBackgroundResource(R.drawable.ap_bg_dailog_btn);
		}
		return this;
	}
	
	public MyDialog dismissOk(boolean b){
		if(b){
			ok.setVisibility(View.GONE); 
		}
		return this;
	}
	
	public MyDialog setOkName(String okname){
		ok.setText(okname);
		return this;
	}
	
	public MyDialog setCancelName(String cancelname){
		cancel.setText(cancelname);
		return this;
	}
	
	public MyDialog setOkEvent(OnClickListener onok){
		ok.setOnClickListener(onok);
		return this;
	}
	
	public MyDialog setCancelEvent(OnClickListener oncancel){
		cancel.setOnClickListener(oncancel);
		return this;
	}
	
	/**
	 * Clearing the reference makes a second dismiss do nothing.
	 */
	public void dismiss(){
		if(mydialog!=null){
			mydialog.dismiss();
			mydialog = null;
		}
	}
	
	public void show(){
		if(mydialog!=null)
			mydialog.show();
	}
	
	public MyDialog setEnableCancel(boolean enablecancel){
		if(mydialog!=null)
			mydialog.setCancelable(enablecancel);
		return this;
	}
	
	public static boolean showDialog(final Context context,String title,String msg,final boolean isback,
			boolean showcancel){
		
		// A non-null context is cast to Activity, so any other Context throws ClassCastException;
		// a null context or a finishing activity gets no dialog and returns false.
		if (context == null || ((Activity) context).isFinishing()) {
			return false;
		}

		// Cancel is hidden unless showcancel is true.
		final MyDialog dialog = new MyDialog(context).setTitle(title)
				.setMessage(msg).dismissCancel(!showcancel);
		// Replaces the default OK listener; when isback is true the activity is finished first and
		// then the dialog is dismissed.
		dialog.setOkEvent(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isback) {
					((Activity) context).finish();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
		
		return true;
	}
	
	/**
	 * Delegates through the isback overload, ending in a dialog with the default title, no cancel
	 * button and isback false.
	 */
	public static boolean showDialog(Context context, String msg)
	{
		return showDialog(context, msg, false);
	}
	
	public static boolean showDialog(Context context, String title, String msg)
	{
		return showDialog(context, title, msg, false,false);
	}
	
	public static boolean showDialog(final Context context, String msg,
			boolean isback){
		return showDialog(context, "提醒", msg, isback, false);
	}
}
