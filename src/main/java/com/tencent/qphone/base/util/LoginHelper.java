package com.tencent.qphone.base.util;

import com.tencent.qphone.base.kernel.AccountLoginManager;
import com.tencent.qphone.base.kernel.GlobalManager;
import com.tencent.qphone.base.kernel.ServiceMsgSender;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.List;

/**
 * Login of the app's user; the outcome goes to the LoginActionListener.
 */
public class LoginHelper {
    BaseServiceHelper serviceHelper;
    LoginActionListener listener;

    public LoginHelper(int appid, LoginActionListener listener) {
        serviceHelper = BaseServiceHelper.getBaseServiceHelper(appid, listener);
        // Kept so that send errors from the verify-code calls can be reported to it.
        this.listener = listener;
    }

    /** pwdMD5 = MD5.toMD5Byte(password.getBytes()); the account becomes the main account */
    public int login(String uin, byte[] pwdMD5) throws Exception {
        // Send exceptions reach the caller here; only the verify-code calls turn them into
        // callbacks.
        return serviceHelper.login(uin, pwdMD5, true);
    }

    /** uins of the saved accounts */
    public List<String> getUserList() {
        return AccountLoginManager.getUins();
    }

    public void delUser(String uin) {
        AccountLoginManager.deleteAccount(uin);
    }

    /** answers onLoginRecvVerifyCode; a send error goes to onSendLoginMsgError */
    public void sendLoginVerifyCode(String uin, String verifyCode) {
        try {
            serviceHelper.sendLoginVerifyCode(uin, verifyCode);
        } catch (Exception e) {
            // Every send error here is reported with code 1009 and the exception text as its
            // message.
            listener.onSendLoginMsgError(uin, 1009, e.toString());
        }
    }

    /** asks for another picture */
    public void refreshLoginVerifyCode(String uin) {
        try {
            serviceHelper.refreshLoginVerifyCode(uin);
        } catch (Exception e) {
            listener.onSendLoginMsgError(uin, 1009, e.toString());
        }
    }

    /** sends the code of extraData "verifyCode" for the picture of msg's uin */
    public static void sendLoginVerifyCode(ToServiceMsg msg) throws Exception {
        // The packet is tied to the message's own listener, not to this helper's.
        byte[] data = AccountLoginManager.buildVerifyPicPacket(msg.getUin(),
                msg.getExtraData().getString("verifyCode"), msg.getServiceCmd(), msg.getAppId(),
                msg.actionListener);
        // When no packet is built, nothing is sent and no callback fires.
        if (data != null) {
            send(msg, data);
        }
    }

    /** asks for a new picture */
    public static void referLoginVerifyCode(ToServiceMsg msg) throws Exception {
        byte[] data = AccountLoginManager.buildRefreshPicPacket(msg.getUin(), msg.getServiceCmd(),
                msg.getAppId(), msg.actionListener);
        if (data != null) {
            send(msg, data);
        }
    }

    private static void send(ToServiceMsg msg, byte[] data) throws Exception {
        // Every send takes a fresh ssoSeq from the shared counter. The flag byte is always 0.
        ServiceMsgSender.sendRequest(GlobalManager.getSeqFactory().incrementAndGet(), msg.getAppId(),
                (byte) 0, msg.getUin(), msg.getServiceCmd(), data, msg.getTimeout(), msg.actionListener);
    }
}
