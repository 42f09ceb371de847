package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Outcome of a login. Called on the SDK's network threads, not on the main thread.
 */
public abstract class LoginActionListener extends BaseActionListener {

    public abstract void onLoginSucc(SimpleAccount account);

    public abstract void onLoginFailed(String uin, int code, String msg);

    /** wrong password */
    public abstract void onLoginPassError(String uin, String msg);

    public abstract void onLoginTimeout(String uin);

    /** the server asks for the code shown in pic */
    public abstract void onLoginRecvVerifyCode(String uin, byte[] pic, String note);

    /**
     * By default a send error is reported as an ordinary login failure, with the same code and
     * message.
     */
    public void onSendLoginMsgError(String uin, int code, String msg) {
        onLoginFailed(uin, code, msg);
    }

    /**
     * Does nothing unless overridden.
     */
    public void onChangeTokenSucc(ToServiceMsg toMsg, FromServiceMsg fromMsg) {
    }

    /** any other failed reply (send error, transport failure) ends the login as failed */
    @Override
    public void onActionResult(FromServiceMsg fromMsg) {
        // A successful reply causes no callback from this method.
        if (!fromMsg.isSuccess()) {
            onLoginFailed(fromMsg.getUin(), fromMsg.getBusinessFailCode(), fromMsg.getBusinessFailMsg());
        }
    }
}
