package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseActionListener;

/**
 * A listener that sees each reply together with the request it answers.
 */
public abstract class ActionListener extends BaseActionListener {
    /** attribute of a received reply holding its request (set by KeyManager) */
    static final String ATTR_TO_MSG = "__toServiceMsg";

    public abstract void onRecvResp(ToServiceMsg toMsg, FromServiceMsg fromMsg);

    public abstract void onSendMsgError(ToServiceMsg toMsg, int errorCode, String errorMsg);

    public abstract void onWaiteRespTimeout(ToServiceMsg toMsg);

    @Override
    public void onRecvFromMsg(FromServiceMsg fromMsg) {
        // Set only when the network reader matched the reply to its pending request.
        ToServiceMsg toMsg = (ToServiceMsg) fromMsg.getAttribute(ATTR_TO_MSG);
        if (toMsg == null) {
            // a reply built in this process: its request has the same uin, command and seq
            toMsg = new ToServiceMsg("", fromMsg.getUin(), fromMsg.getServiceCmd());
            toMsg.setAppId(fromMsg.getAppId());
            toMsg.setRequestSsoSeq(fromMsg.getRequestSsoSeq());
        }
        onRecvResp(toMsg, fromMsg);
    }

    @Override
    public void onActionResult(FromServiceMsg fromMsg) {
        // Both entry points end in onRecvResp, so subclasses handle replies in one method.
        onRecvFromMsg(fromMsg);
    }
}
