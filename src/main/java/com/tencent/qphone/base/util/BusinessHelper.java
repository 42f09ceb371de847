package com.tencent.qphone.base.util;

import android.content.Context;

import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Sends an app's business messages; replies come back to its BusinessActionListener.
 */
public class BusinessHelper {
    BaseServiceHelper serviceHelper;

    public BusinessHelper(Context context, int appid, BusinessActionListener listener) {
        serviceHelper = BaseServiceHelper.getBaseServiceHelper(appid, listener);
    }

    /** @return the ssoSeq of the message */
    public int sendSsoMsg(String uin, String cmd, byte[] data, long timeout) throws Exception {
        // The uin and cmd address the message; the data becomes its WUP body.
        ToServiceMsg msg = new ToServiceMsg("", uin, cmd);
        msg.putWupBuffer(data);
        msg.setTimeout(timeout);
        // The ssoSeq returned here is the one the reply carries back, per the frame format in
        // CodecWarpper.
        return serviceHelper.sendMsg(msg);
    }
}
