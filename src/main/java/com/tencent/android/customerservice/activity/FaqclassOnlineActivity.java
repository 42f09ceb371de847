/*
 * Shows customer-service FAQ categories as an expandable list, where each group opens into one
 * grid of sub-category buttons with downloaded icons, and leads the user on to answer screens.
 * Each protocol request goes through the application's sendMsf with m_Homepagehander registered by
 * SetHandle. The reply comes back to that handler as a message whose what names the request, and
 * the handler treats arg1 0 as a reply and -1002 as a timeout. A 12013 reply refills m_bigbuffer,
 * which both adapters read, and rebuilds the list. A tapped button sends a 120113 request whose
 * reply either opens a grid screen or triggers a 120114 request that opens a list screen. The
 * progress dialog doubles as a pending flag, because replies that open a screen are acted on only
 * while it is still showing.
 */
package com.tencent.android.customerservice.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.android.customerservice.adept.CustomProgressDialog;
import com.tencent.android.customerservice.app.BaseApplicationImpl;
import com.tencent.android.customerservice.common.FaQbigbuffer;
import com.tencent.android.customerservice.common.FaQbuffercommon;
import com.tencent.android.customerservice.pack.P120113Online;
import com.tencent.android.customerservice.pack.P120114Onlinefaq;
import com.tencent.android.customerservice.pack.P12013Onliner;
import com.tencent.android.customerservice.pack.P12013OnlinerResult;
import com.tencent.android.customerservice.view.MyDialog;
import com.tencent.android.customerservice.view.MyGridView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaqclassOnlineActivity extends Activity implements View.OnClickListener 
{
	/**
	 * Set in onClick from the tapped item, then passed on both to the follow-up 120114 request and
	 * as extras to the next screen.
	 */
	private  String smallbiaoti;//这个字段里面存放着按钮的小标题
	private  String smallbuttonid;//这个字段里面存放着按钮的id
	private String titlename;
	private Context mContext;
	private int expandFlag = -1;
	private MyExpandableListAdapter myAdapter;
	private ExpandableListView lv;
	private BitmapDrawable logoDrawable;
	private Bitmap logoBitmap;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Handed to the category parser through SetKeycode and cleared before each parse.
	 */
	private ArrayList<String> KeyArray = new ArrayList<String>();
	/**
	 * Holds one entry per category group and is refilled by each 12013 reply. Group positions in
	 * both adapters and in message 109 index into it, so it must stay in step with m_adept.
	 */
	private ArrayList<FaQbigbuffer> m_bigbuffer =new ArrayList<FaQbigbuffer>();
    /**
     * Grid adapters built by initExplandlist in the same order as m_bigbuffer, one per group.
     */
    private  ArrayList<GreatViewListAdetpa> m_adept = new ArrayList<GreatViewListAdetpa>();
    private ArrayList<GridView> m_grad = new ArrayList<GridView>();
    GreatViewListAdetpa ap;
    View.OnClickListener listerner;
	/**
	 * Receives every protocol reply and internal command on the main thread. The what field
	 * selects a request (12013 categories, 120113 sub-category, 120114 answers) or a command (101
	 * finish, 102 retry, 109 refresh one grid).
	 */
	Handler m_Homepagehander =new Handler()
	{
		public void handleMessage(Message msg)
		{
			 switch(msg.what)
			 {
			 case 102://重试
				 	// Repeats the category request sent in onCreate, registering this handler
				 	// again so the reply comes back here as 12013.
				 	BaseApplicationImpl mp = (BaseApplicationImpl)getApplication();
					mp.SetHandle(m_Homepagehander,mContext);
					P12013Onliner p13online =new P12013Onliner();
					p13online.setHandler(m_Homepagehander);
					mp.sendMsf(p13online,"0");
					  startProgressDialog();
			        break;
			 // arg2 carries the group index that Downpicture was working on; a reload since may
			 // have left fewer groups.
			 case 109://刷新图标列表
			     if(msg.arg2<m_adept.size())
			    	 m_adept.get(msg.arg2).notifyDataSetChanged();
			    
				 break;
			 case 120113:		            
				 
				 	// The JSON text of the sub-category reply, read only when arg1 is 0.
				 	String smallstr=(String)msg.obj;
					switch(msg.arg1)
					{
					case -1002:
						 stopProgressDialog();
						 Toast.makeText(mContext, "网络超时,请重试", Toast.LENGTH_SHORT).show();
							
						 break;
					case 0:
						// A refused or unreadable reply opens nothing, so the loading dialog closes.
						if(!AnayBufferGreatView(smallstr))
							stopProgressDialog();
	
						 break;

					 
					}
					break;

			 case 120114://答案整理
			 	
			 	 switch(msg.arg1)
					{
					case -1002:
						 stopProgressDialog();
						 Toast.makeText(mContext, "网络超时,请重试", Toast.LENGTH_SHORT).show();
							
						 break;
					case 0:
						 Log.i("HelpOnlineslipViewmapActivity", "ONLYSMALLLISBBBBB");
						 // If the loading dialog is no longer showing, the answers are dropped and
						 // no screen opens.
						 if(isDialogshowing())
						 {
								String FAQStr=(String)msg.obj;
								 stopProgressDialog();
								 Intent intent = new Intent(FaqclassOnlineActivity.this, FaQListViewActivity.class);
							
								// The answer screen gets the raw answer JSON plus the tapped
								// item's title and id.
								intent.putExtra("anaystring",FAQStr);
								intent.putExtra("name",smallbiaoti);
								intent.putExtra("smallbuttonid",smallbuttonid);
								 
							
								FaqclassOnlineActivity.this.startActivity(intent);
						 }
	
						 break;
					}
			 	  break;
			 	  
			 case 12013:
				 	switch(msg.arg1)
					{
					case -1002:
						stopProgressDialog();
						// The dialog is built on the grandparent activity, like the progress
						// dialog. Retry posts 102, which resends the category request, and cancel
						// posts 101, which finishes this activity.
						MyDialog mydialog=new MyDialog(getParent().getParent()).setMessage("网络超时,请重试");
						mydialog.setOkEvent(new View.OnClickListener() 
				    	{
				    		public void onClick(View v) 
				    		{
				    			mydialog.dismiss();
				    			Message msg=new Message();
				    			msg.what=102;
				    			m_Homepagehander.sendMessage(msg);
				    		
				    		}
						});
						mydialog.setCancelEvent(new View.OnClickListener() 
				    	{
				    		public void onClick(View v) 
				    		{
				    			mydialog.dismiss();
				    			Message msg=new Message();
				    			msg.what=101;
				    			m_Homepagehander.sendMessage(msg);
				    		}
						});
						mydialog.show();
						break;
					case 0:
					
						// The lists are emptied first so the result parser, which is handed
						// m_bigbuffer and KeyArray, and initExplandlist start from nothing.
						// m_adept must end with exactly one adapter per group.
						m_bigbuffer.clear();
						KeyArray.clear();
						m_adept.clear();
						String s=(String)msg.obj;
						P12013OnlinerResult pt =new P12013OnlinerResult();
						 pt.SetBitmap(logoBitmap);
						 pt.SetFaAbigbuff(m_bigbuffer);
						 pt.SetKeycode(KeyArray);
						 // A parse failure is only logged, so the list is not rebuilt, but the
						 // dialog still closes below.
						 try {
							pt.unpack(s);
							  initExplandlist();
						} catch (Exception e) {
							e.printStackTrace();
						}
						 stopProgressDialog();
					
					}//endswitch
			 	  break;
			     // Posted by the cancel button of the timeout dialog.
			     case 101:
				    finish();
					break;
			 }
	
			
		}

	};
	
	private int knum=0;
	/**
	 * Reloads the categories when the broadcast registered in onCreate arrives. Registration in
	 * onCreate and unregistration in onDestroy must stay paired.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		public void onReceive(Context context, Intent intent)
		{
			BaseApplicationImpl mp = (BaseApplicationImpl)getApplication();
			P12013Onliner p13online=new P12013Onliner();
			p13online.setHandler(m_Homepagehander);
			mp.SetHandle(m_Homepagehander,mContext);
			mp.sendMsf(p13online,"0");
			startProgressDialog();
		}
	};
	
	 /**
	  * Back sends this task, and the tab host's task when the application holds one, to the
	  * background instead of finishing, and reports the key as handled. Other keys get the default
	  * handling.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	    {  
	        boolean flag = true;
	        if (keyCode == KeyEvent.KEYCODE_BACK)
	        {
	            moveTaskToBack(true); 
	            BaseApplicationImpl app = (BaseApplicationImpl)getApplication();
				   if(app.getTabActivity() != null)
				   {	   
					   app.getTabActivity().moveTaskToBack(true);
				   }  
	        }
	        else
	        {
	            flag = super.onKeyDown(keyCode, event);
	        }
	        
	        return flag;
	    }
	
	/**
	 * Leaves exactly one freshly created dialog showing, because an existing one is dismissed and
	 * replaced. The dialog is built on getParent().getParent(), so this activity must be hosted
	 * two levels deep, and getParent() is null for a top-level activity.
	 */
	private void startProgressDialog()
	{
        if (progressDialog == null)
        {
        	progressDialog = CustomProgressDialog.createDialog(this.getParent().getParent());
        	progressDialog.setMessage("正在加载中...");
        }
        else {
        	progressDialog.dismiss();
        	progressDialog = null;
        	progressDialog = CustomProgressDialog.createDialog(this.getParent().getParent());
        	progressDialog.setMessage("正在加载中...");
		}
        progressDialog.show();
	}
	
	/**
	 * Does nothing when no dialog exists. Clearing the field is what makes isDialogshowing report
	 * false afterwards.
	 */
	private void stopProgressDialog()
	{
        if (progressDialog != null)
        {
        	progressDialog.dismiss();
        	progressDialog = null;
        }
	}
	
	/**
	 * Serves as the pending-request test, returning false once stopProgressDialog has run or the
	 * dialog was dismissed by other means.
	 */
	private boolean isDialogshowing()
	{
		if(progressDialog!=null)
		{
			return progressDialog.isShowing();
		}else {
			return false;
		}
		
	}
	@Override
	protected void onDestroy() {
		 // Pairs with registerReceiver in onCreate; unregistering a receiver that is not
		 // registered throws IllegalArgumentException.
		 unregisterReceiver(refreshReceiver);
		 
		super.onDestroy();
	}
	 /*
	  * 初始化列表
	  */
    private void initExplandlist()
    {
	
		// Runs after each successful category reply, so the adapter is rebuilt and the
		// group-expand listener replaced each time.
		lv=(ExpandableListView)findViewById(R.id.expandableListView1);
		lv.setGroupIndicator(null);
	
        String strname="";
		// For every group this assigns the collapsed (bitup) and expanded (bitdown) icons and
		// builds the namedown summary shown under the group name.
		for(int i=0;i<m_bigbuffer.size();i++)
		{
			   strname="";
			   // Groups 0 to 5 each get their own pair of drawables, chosen by position and not by
			   // any field of the group.
			   if(i==0)
			    {
				   BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.tongxuup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.tongxudown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(0).bitup=bitmapa;
			       m_bigbuffer.get(0).bitdown=bitmapa1;
			    }
			   else if(i==1)
			   {
				   BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.youxiup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.youxidown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(1).bitup=bitmapa;
			       m_bigbuffer.get(1).bitdown=bitmapa1;
			   }
			   else if(i==2)
			   {
				   BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.shequup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.shequdown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(2).bitup=bitmapa;
			       m_bigbuffer.get(2).bitdown=bitmapa1;
			   }
			   else if(i==3)
			   {
				   BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ruanjianup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ruanjiandown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(3).bitup=bitmapa;
			       m_bigbuffer.get(3).bitdown=bitmapa1;
			   }
			   else  if(i==4)
			   {
				   BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.banquanup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.banquandown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(4).bitup=bitmapa;
			       m_bigbuffer.get(4).bitdown=bitmapa1;
			   }
			   else if(i==5)
			   {
			       BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.chongzhiup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.chongzhidown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
			       m_bigbuffer.get(5).bitup=bitmapa;
			       m_bigbuffer.get(5).bitdown=bitmapa1;
			   }
			   
			   else
			   {
			       BitmapDrawable vidrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.chongzhiup);
			       Bitmap bitmapa = vidrawable.getBitmap();
			       BitmapDrawable vidrawable1 = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.chongzhidown);
			       Bitmap bitmapa1 = vidrawable1.getBitmap();
		
			   }
			
			   // Joins the item names with a single backslash character, with none after the last
			   // name, so names A, B and C give A\B\C.
			   for(int j=0;j<m_bigbuffer.get(i).m_list.size();j++)
					{
						String ss="";
						if(j!=m_bigbuffer.get(i).m_list.size()-1)
						{
						    ss=m_bigbuffer.get(i).m_list.get(j).name+"\\";
						}
						else
						{
						    ss=m_bigbuffer.get(i).m_list.get(j).name;
						}
						
						strname=strname+ss;
				    		
					}
					
			   	   m_bigbuffer.get(i).namedown=strname;
			     // Added at index i to match group i, which getChildView relies on when it looks
			     // up m_adept.
			     GreatViewListAdetpa ap = new GreatViewListAdetpa(mContext,m_bigbuffer.get(i).m_list);
			     m_adept.add(ap);
		 }
		
		myAdapter=new MyExpandableListAdapter(this);
		lv.setAdapter(myAdapter); 	
		// Keeps at most one group open, because expanding a group collapses every other one and
		// then selects the expanded group.
		lv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener(){

			
			public void onGroupExpand(int groupPosition)
			{
				for(int i=0;i<m_bigbuffer.size();i++)
				{
					if(groupPosition!=i)
					{
						lv.collapseGroup(i);
					}
					
				}
				lv.setSelectedGroup(groupPosition);
				
			}});
		

    }
    
    
    
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faqonline);
		listerner=this;
   	    mContext=this;
   	    BaseApplicationImpl mp = (BaseApplicationImpl)getApplication();
	     mp.addActivity(this);
	     
		   // The logo bitmap is handed to the category parser. The same drawable's size is the
		   // target size of downloaded icons in changebitmap.
		   logoDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ap_logo_tencent);
		    
		   logoBitmap = logoDrawable.getBitmap();
		   // Starts the first category load; its reply arrives as message 12013 and builds the
		   // list.
		   P12013Onliner p13online=new P12013Onliner();
		   p13online.setHandler(m_Homepagehander);
		   mp.SetHandle(m_Homepagehander,this);
			
			mp.sendMsf(p13online,"0");
			  startProgressDialog();
			  IntentFilter filter = new IntentFilter();
			//注册广播接收者，收到广播后重新加载列表
			filter.addAction("com.tencent.android.customerserivce.broadcast.search");
			// With a null handler argument, onReceive runs on the main thread.
			registerReceiver(refreshReceiver,filter,null,null);
	}
	
	/**
	 * Finds the tapped item by view id, which GreatViewListAdetpa.getView sets to the item's id,
	 * then requests that item's sub-category data, whose reply arrives as message 120113. When
	 * offline, a network error is shown and nothing is sent.
	 */
	public void onClick(View v) 
	{
		int num=m_bigbuffer.size();
    	for(int i=0;i<num;i++)
    	{
    		for(int k=0;k<m_bigbuffer.get(i).m_list.size();k++)
    	    {
    	    	if(m_bigbuffer.get(i).m_list.get(k).id==v.getId())
    	    	{

    	    		P120113Online ptonline=new P120113Online();
    	    		ptonline.SetchanPinid(m_bigbuffer.get(i).m_list.get(k).idchan);
    	    		ptonline.Setchanname(m_bigbuffer.get(i).m_list.get(k).name);
    	    		ptonline.setHandler(m_Homepagehander);
    	    		// Stored before sending so the reply handlers can pass the title and id on.
    	    		smallbiaoti=m_bigbuffer.get(i).m_list.get(k).name;
    	    		smallbuttonid=m_bigbuffer.get(i).m_list.get(k).idchan;
    	    		BaseApplicationImpl mp = (BaseApplicationImpl)getApplication();
    	    		if(!mp.isConnectInternet())
    	    		{
    	    			mp.showNetworkError();
    	    			return;
    	    		}
    	    		mp.SetHandle(m_Homepagehander,this);
    	    		mp.sendMsf(ptonline,"0");
    	    		  startProgressDialog();
    	    		 break;
    	    		   
    	    	}
    	    }
    	}
		
	}	 
	/*
	 * GreatView列表分析
	 */

	protected boolean AnayBufferGreatView(String str)
	{
		// Returns true when the sub-category reply led somewhere: either a grid screen was opened,
		// or a follow-up answer request was sent and the dialog stays up for it. Returns false
		// when result is not 0, when the JSON cannot be read (a missing result or list field
		// throws and is caught), or when the dialog was already closed.
		boolean flag = true;
		JsonParser jsonParser = new JsonParser();
		 try 
 	     {
			JsonElement jsonElement = jsonParser.parse(str);
		 	
			JsonObject  jsonObject = jsonElement.getAsJsonObject();
			JsonElement el=jsonObject.get("result");
		
			// Quotes are stripped so a result of 0 matches whether it is sent as a number or as a
			// string.
			if(el.toString().replace("\"", "").equals("0"))
			{
				JsonElement faq=jsonObject.get("list");
				// A list whose JSON text is at most 6 characters, such as [] with 2, is taken as
				// having no sub-categories, so the answers are fetched directly instead.
				if(faq.toString().length()>6)
				{
					if(!isDialogshowing())
					   return false;
					 stopProgressDialog();
					Intent intent = new Intent(FaqclassOnlineActivity.this, FaQGrateViewActivity.class);
					intent.putExtra("anaystring",str);
					intent.putExtra("name",smallbiaoti);
					FaqclassOnlineActivity.this.startActivity(intent);
					 Log.i("HelpOnlineslipViewmapActivity", "FaQGrateViewActivity");
		     }
				else
				{

	    		// Requests page 1 with 10 answers per page for the tapped item; the reply is
	    		// handled as message 120114, which opens the answer list.
	    		P120114Onlinefaq p120114online=new P120114Onlinefaq();
	    		p120114online.Setchanpin(smallbuttonid);
	    		p120114online.SetPagenum("10");
	    		p120114online.SetPage("1");
	    		p120114online.Setname(smallbiaoti);
	    		p120114online.setHandler(m_Homepagehander);
	    		 BaseApplicationImpl mp = (BaseApplicationImpl)getApplication();
	    		 mp.SetHandle(m_Homepagehander,this);
	    		mp.sendMsf(p120114online,"0");
	    		 Log.i("HelpOnlineslipViewmapActivity", "getApplication");
				}
		     
			 }
			else 
			{
				flag=false;
			}
 	     }
 	    catch (Exception e) 
 	    {
	    	flag=false;
		 }
		
		return flag;
	}
	
	/**
	 * Downloads the images of one group on a background thread and writes each result into the
	 * item's Bit field. The view is refreshed only through message 109 on the handler, because
	 * adapters may only be touched on the main thread. The thread works on the group's own list,
	 * taken here, since a reload clears m_bigbuffer while it may still run; it does nothing if
	 * m_bigbuffer holds no group of that index by the time it starts.
	 */
	private void Downpicture( final int group)
	{
		  final ArrayList<FaQbuffercommon> items = m_bigbuffer.get(group).m_list;
		  new Thread() {

	   	        @Override
	   	        public void run() {
					if(group<m_bigbuffer.size())
					  {
						for(int i=0;i<items.size();i++)
						{
			   			     
							byte[] data = null;
			              
			     	        try 
			     	        {
			     	        	 String picurl=items.get(i).url;
					     	    	// Splits the URL into directory, file base name and extension
					     	    	// so only the base name is URL-encoded. For example,
					     	    	// ".../img/a b.png" is fetched as ".../img/a%20b.png". A URL
					     	    	// with no dot after the last slash fails to match and gets no
					     	    	// picture.
					     	    	Pattern pattern = Pattern.compile("^((?:http)?.*\\/)([^\\/]*)\\.(.*)$", Pattern.CASE_INSENSITIVE);
					     	    	Matcher matcher = pattern.matcher(picurl);
					     	    	if (matcher.find())
					     	    	{
					     	    	 data=getImage(matcher.group(1)+URLEncoder.encode(matcher.group(2),"utf-8").replace("+","%20")+"."+matcher.group(3)); 
					     	    	} 

				     	    	  // When data is null, because the pattern did not match or the
				     	    	  // status was not 200, the item's Bit is left as it was. Bytes
				     	    	  // that are not an image make decodeByteArray return null, and
				     	    	  // the failure in changebitmap lands in the catch below, skipping
				     	    	  // only this item.
				     	    	  if(data!=null)
				        	        {
				        	        Bitmap	bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				        	      
					        	       items.get(i).Bit=changebitmap(bitmap);
				        	        }
				     	    	  // A refresh is posted after every item, so icons appear one by
				     	    	  // one rather than when the whole group is done.
				     	    	  Message msg=new Message();
					              msg.what=109;
					              msg.arg2=group;
					              m_Homepagehander.sendMessage(msg);
			     	        } 
			     	        catch (Exception e) 
			     	        {
			     	            Log.w("picdownload", "error", e);
			     	        }

						}
					
				}
	   	        
	   	        }

	   	    }.start();
		
	}
   /**
    * Blocking GET with 7 second connect and read timeouts. Any status other than 200 returns null; a
    * failure to connect or read throws to the caller. The connection is released either way.
    */
   public byte[] getImage(String path) throws Exception 
   {
       URL url = new URL(path);
       HttpURLConnection conn = (HttpURLConnection) url.openConnection();
       conn.setConnectTimeout(7 * 1000);
       conn.setReadTimeout(7 * 1000);
       conn.setRequestMethod("GET");
       byte[] data;
       try
       {
           InputStream inStream = conn.getInputStream();
           if (conn.getResponseCode() == 200) 
           {
        	   data = readStream(inStream);
           } 
           else
               data = null;
       }
       finally
       {
           conn.disconnect();
       }
       return data;
   }
   /**
    * Reads at most 1024 bytes per call until read returns -1, then closes the given stream. A
    * 2500-byte body needs at least three reads, for example 1024, 1024 and 452 bytes.
    */
   public static byte[] readStream(InputStream inStream) throws Exception 
   {
       ByteArrayOutputStream outStream = new ByteArrayOutputStream();
       byte[] buffer = new byte[1024];
       int len = 0;
       while ((len = inStream.read(buffer)) != -1)
       {
           outStream.write(buffer, 0, len);
       }
       outStream.close();
       inStream.close();
       return outStream.toByteArray();
   }

   /**
    * Scales the bitmap to exactly the logo's width and height, ignoring aspect ratio. For a
    * 200x100 image and a 50x50 logo the factors are 0.25 and 0.5, which gives 50x50. bm must not
    * be null.
    */
   public Bitmap changebitmap(Bitmap bm)
   {
	   BitmapDrawable drawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.ap_logo_tencent);
	   	          Bitmap logo = drawable.getBitmap();

	   	          int width = bm.getWidth();
	   	          int height = bm.getHeight();
	   	       // 设置想要的大小
	   	       int newWidth = logo.getWidth();
	   	       int newHeight = logo.getHeight();
	   	       // 计算缩放比例
	   	       float scaleWidth = ((float) newWidth) / width;
	   	       float scaleHeight = ((float) newHeight) / height;
	   	       // 取得想要缩放的matrix参数
	   	       Matrix matrix = new Matrix();
	   	       matrix.postScale(scaleWidth, scaleHeight);
	   	       // 得到新的图片
	   	       Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width,height, matrix, true);
	   	       return newbm;
   }

  /**
   * Feeds one group's grid with one image button plus caption per item. It is backed by the
   * group's item list passed in, so each getView shows whatever that list holds at that moment.
   */
  public class GreatViewListAdetpa extends BaseAdapter
    {
      int[]bit;
      ArrayList<FaQbuffercommon> m_list;
      LayoutInflater mInflate;
      public  GreatViewListAdetpa(Context context,ArrayList<FaQbuffercommon> items )
      {
      	  m_list=items;
      	 mInflate = LayoutInflater.from(mContext);
      }
      public int getCount() {
  		return m_list.size();
  	} 
      /**
       * Returns the position itself, not the item.
       */
      public Object getItem(int position) {
      	return position;
      }

      public long getItemId(int position) {
      	return position;
      }
  	/**
  	 * Reuses convertView through the ViewHolder tag. The button's id is overwritten with the
  	 * item's id so onClick can find the item, and Bit may still be null before its download
  	 * completes.
  	 */
  	public View getView(int position, View convertView, ViewGroup parent) 
     {
         	ViewHolder holder;
        	
      	   if (convertView == null) 
      	   {
      		   holder = new ViewHolder();
      		   
      		   convertView=mInflate.inflate(R.layout.helpaddmap, null); 
      		   holder.viewBtn=(ImageButton)convertView.findViewById(R.id.picture); 
      		   
      		   holder.vt=(TextView)convertView.findViewById(R.id.textone); 
      		   convertView.setTag(holder);
      	   }
      	   else 
      	   {
      		   holder = (ViewHolder) convertView.getTag();
      	   }
      	   holder.viewBtn.setImageBitmap(m_list.get(position).Bit);
      	   holder.viewBtn.setPadding(0, 0, 0, 2);
      	   
      	   holder.viewBtn.setId(m_list.get(position).id);
      	   holder.vt.setText(m_list.get(position).name);
      	   
      	   // Every button reports to the activity's onClick.
      	   holder.viewBtn.setOnClickListener(FaqclassOnlineActivity.this);

  		return convertView;
  	 }

  		private final class ViewHolder        
  	{
  		public ImageButton viewBtn;  
  		public TextView vt; 
  		
  	}
      
     }
    /**
     * Groups are the entries of m_bigbuffer. Each group has exactly one child, a grid of all its
     * items backed by the m_adept entry at the same index.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter 
   {
	   View.OnClickListener listerner;
       private Context m_Context;
       public MyExpandableListAdapter(Context context)
       {

           m_Context = context;

       } 
       public Object getChild(int groupPosition, int childPosition)
       {
   	    return m_bigbuffer.get(groupPosition).m_list.get(childPosition);
       } 
       public long getChildId(int groupPosition, int childPosition) 
       {
           return childPosition;
       }

       /**
        * The grid adapter is set on every call, because a recycled convertView may have shown
        * another group. The isdown flag makes the first display of each group start its icon
        * download once.
        */
       public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView,ViewGroup parent)
       {
    	    if(convertView==null)
    	    {
            convertView= LayoutInflater.from(FaqclassOnlineActivity.this).inflate(R.layout.greatviewmy,null); 

    	    }
    	    MyGridView grid=(MyGridView)convertView.findViewById(R.id.gridView1); 
    	  
    	    grid.setAdapter(m_adept.get(groupPosition));
    	   if(m_bigbuffer.get(groupPosition).isdown==false)
    	   {
    		   m_bigbuffer.get(groupPosition).isdown=true;
    		  Downpicture(groupPosition);
    	   }
                return convertView;

       }
       public int getChildrenCount(int groupPosition)
       { 
           return 1;
       }


       public Object getGroup(int groupPosition)
       {
           return m_bigbuffer.get(groupPosition);
       }

       public int getGroupCount() 
       {
           return m_bigbuffer.size();
       }
       
       
       public long getGroupId(int groupPosition)
       {
           return groupPosition;

       }
       public boolean hasStableIds() 
       {
           return true;

       }
       /**
        * Shows the group name and the namedown summary, with bitdown when expanded and bitup when
        * collapsed, as assigned in initExplandlist.
        */
       public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent)
       {
    	
           if(convertView==null)
           {
                 convertView=LayoutInflater.from(FaqclassOnlineActivity.this).inflate(R.layout.helptext,null);	
           }
           TextView textnum;
           textnum=(TextView)convertView.findViewById(R.id.textView1);
           textnum.setText(m_bigbuffer.get(groupPosition).m_name) ;	
           textnum=(TextView)convertView.findViewById(R.id.textView2);
           textnum.setText(m_bigbuffer.get(groupPosition).namedown) ;
           ImageView img=(ImageView)convertView.findViewById(R.id.imageView1);
           if(isExpanded)
           {
        	   img.setImageBitmap(m_bigbuffer.get(groupPosition).bitdown);
           }
           else 
           {
        	   img.setImageBitmap(m_bigbuffer.get(groupPosition).bitup);
           }
          
           return convertView;
       }
       public boolean isChildSelectable(int groupPosition, int childPosition) 
       {
           return true;
       }
       /**
        * Builds a text row 48 pixels high that fills the parent's width, with 32 pixels of left
        * padding, left-aligned and vertically centered.
        */
       private TextView getGenericView() 
       {
               // Layout parameters for the ExpandableListView
               AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                               ViewGroup.LayoutParams.FILL_PARENT, 48);


               TextView textView =new TextView(mContext); 
               textView.setLayoutParams(lp);
               textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);

               textView.setPadding(32, 0, 0, 0);
               return textView;

       	}

   }
	

}
