/*
 * Static helpers for the service message layer: tagging a request with a caller uid, building
 * reply messages, reading and writing Properties files, and looking up the current process name.
 * Both reply builders follow one rule: a result code of 1000 marks success and any other code
 * marks a business failure. The request-based overload copies routing fields from the request so
 * the reply can be matched to it.
 */
package com.tencent.qphone.base.util;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class Utils 
{
    private static final String tag = "Utils";

    public static final String TAG_COREUTIL_TOMSGE_UID = "__CoreUtil_toMsg_Uid";
    public static void setToServiceMsgUid(ToServiceMsg toMsg,int uid){
    	toMsg.getExtraData().putInt(TAG_COREUTIL_TOMSGE_UID, uid);
    }
    
    /**
     * Returns -1 when no uid was stored with setToServiceMsgUid.
     */
    public static int getToServiceMsgUid(ToServiceMsg toMsg){
    	return toMsg.getExtraData().getInt(TAG_COREUTIL_TOMSGE_UID,-1);
    }

    public static FromServiceMsg constructResponse( String uin, String serviceCmd, int appid, int iResult, int errCode, String sErrMsg, Object data,
            int requestSsoSeq ) 
    {
        FromServiceMsg fromMsg = new FromServiceMsg( uin, serviceCmd );
        fromMsg.setAppId(appid);
        // 1000 is the only success code. Any other value, such as 0, takes the failure branch and
        // carries errCode and sErrMsg.
        if ( iResult != 1000 )
        {
            fromMsg.setBusinessFail( iResult, errCode, sErrMsg );
        }
        else
        {
            fromMsg.setMsgSuccess();
        }
        if ( data != null )
        {
            // The payload is stored under the service command name. A null payload adds no
            // attribute.
            fromMsg.addAttribute( serviceCmd, data );
        }
        fromMsg.setRequestSsoSeq( requestSsoSeq );
        return fromMsg;
        
    }
    
    /**
     * Copies the uin, command, app id and SSO sequence from the request, then its request id, so
     * the reply carries the same identifiers as toMsg.
     */
    public static FromServiceMsg constructResponse( ToServiceMsg toMsg, int iResult, int errCode, String sErrMsg, Object data ) 
    {
        FromServiceMsg fromMsg = constructResponse( toMsg.uin, toMsg.serviceCmd, toMsg.getAppId(), iResult, errCode, sErrMsg, data, toMsg.getRequestSsoSeq() );
        fromMsg.setRequestId(toMsg.getRequestId());
        return fromMsg;
    }
    
    public static Properties loadConfig(String fileName) throws Exception 
    {
        Properties p = new Properties();
        FileInputStream inStream = null;
        try 
        {
            // The stream is closed in finally whether load succeeds or throws, and any exception
            // still reaches the caller.
            inStream = new FileInputStream(fileName);
            p.load(inStream);
        } finally 
        {
            if (inStream != null)
            {
                inStream.close();
            }
        }
        return p;
    }

    public static void saveConfig(String fileName, Properties p) throws Exception 
    {
        FileOutputStream outStream = null;
        try 
        {
            // Opens with append false, so the file is overwritten. store writes the empty comment
            // as a header line before the properties.
            outStream = new FileOutputStream(fileName, false);
            p.store(outStream, "");
        } finally
        {
            if (outStream != null)
            {
                outStream.close();
            }
        }
    }
    
	/**
	 * Same lookup as QLog.getProcessName: returns the entry whose pid matches this process, or
	 * "unknown".
	 */
	public static String getProcessName(Context ctx) 
	{
		ActivityManager am = ((ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
		Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
		while (i.hasNext()) 
		{
			ActivityManager.RunningAppProcessInfo info = i.next();
			if (info.pid == android.os.Process.myPid()) 
			{
				return info.processName;
			}
		}
		return "unknown";
	}
}
