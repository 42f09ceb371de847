/*
 * Base listener for business requests that sorts each response into verify-code handling,
 * not-logged-in handling or the ordinary business callback. Successes and failures are split
 * first; ServiceMsgSender receives the verify cases together with this listener, so subclasses
 * implement the four abstract callbacks and never decode verify codes themselves.
 */
package com.tencent.qphone.base.util;

import com.tencent.qphone.base.kernel.ActionListener;
import com.tencent.qphone.base.kernel.ServiceMsgSender;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public abstract class BusinessActionListener extends ActionListener {

    /**
     * Failure code showing that the server demands a verify code; it is routed to
     * ServiceMsgSender.onBusinessCodeResponse.
     */
    final public static int CODE_VerifyCode = -10000;
    /**
     * Failure code for an expired verify code; it is routed to ServiceMsgSender.onTimeoutResponse.
     */
    final public static int CODE_VerifyCodeTimeout = -10007;

    public void onRecvResp(ToServiceMsg msg, FromServiceMsg resp) {
        if (resp.isSuccess()) {
            // A successful response whose command ends in ".__verify" answers a submitted code
            // rather than the business request.
            if (resp.serviceCmd.endsWith(".__verify")) {
                ServiceMsgSender.onVerifyResponse(msg, resp, this);
            } else {
                onRecvBusinResp(msg, resp);
            }
        } else {
            // Failures with the verify-code codes are handled by ServiceMsgSender, which reports
            // back through the abstract callbacks below; 2001 (not logged in) reaches
            // onUserNoLogin; other failures reach onRecvBusinResp.
            int code = resp.getBusinessFailCode();
            if (code == CODE_VerifyCode) {
                ServiceMsgSender.onBusinessCodeResponse(msg, resp, this);
            } else if (code == CODE_VerifyCodeTimeout) {
                ServiceMsgSender.onTimeoutResponse(resp, this);
            } else if (code == 2001) {
                onUserNoLogin(msg.getUin(), msg, resp);
            } else {
                onRecvBusinResp(msg, resp);
            }
        }
    }

    public abstract void onUserNoLogin(String uin, ToServiceMsg msg, FromServiceMsg resp);

    public abstract void onRecvBusinCode(int ssoSeq, int wupRequestId, String verifySid, int verifyAppSeq, byte[] pic, String note);

    public abstract void onRecvBusinCodeTimeout(FromServiceMsg resp);

    public abstract void onRecvBusinResp(ToServiceMsg msg, FromServiceMsg resp);
}
