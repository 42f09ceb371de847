/*
 * Reports a request whose reply timed out, in the form its listener understands. An ActionListener
 * gets its timeout callback and a LoginActionListener gets a login timeout for the uin. Any other
 * listener receives a constructed failed reply with result and fail code both 1002.
 */
package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.base.util.Utils;

class DefaultResponseHandler implements ResponseHandler {

    public void onTimeout(ToServiceMsg msg) {
        QLog.d(ServiceMsgSender.LOG_TAG, "timeout " + msg);
        if (msg.actionListener instanceof ActionListener) {
            ((ActionListener) msg.actionListener).onWaiteRespTimeout(msg);
        } else if (msg.actionListener instanceof LoginActionListener) {
            ((LoginActionListener) msg.actionListener).onLoginTimeout(msg.getUin());
        } else {
            try {
                // The constructed reply has result 1002 rather than 1000, so listener code
                // checking isSuccess treats it as a failure. A RemoteException from the listener
                // is only logged.
                msg.actionListener.onRecvFromMsg(Utils.constructResponse(msg, 1002, 1002, "超时", null));
            } catch (RemoteException e) {
                QLog.e(ServiceMsgSender.LOG_TAG, e.toString(), e);
            }
        }
    }
}
