package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.QLog;

/**
 * Replies to the SDK's own requests (server list, config, gray check). Their content is not
 * needed: the gateway address comes from the settings file and no account is gray-listed.
 */
class ConfigListener extends ActionListener {

    /**
     * Only logs: a config reply, send error or timeout changes no state.
     */
    @Override
    public void onRecvResp(ToServiceMsg toMsg, FromServiceMsg fromMsg) {
        QLog.d(ServiceMsgSender.LOG_TAG, "config resp " + fromMsg);
    }

    @Override
    public void onSendMsgError(ToServiceMsg toMsg, int errorCode, String errorMsg) {
        QLog.d(ServiceMsgSender.LOG_TAG, "config send error " + errorCode + " " + toMsg);
    }

    @Override
    public void onWaiteRespTimeout(ToServiceMsg toMsg) {
        QLog.d(ServiceMsgSender.LOG_TAG, "config timeout " + toMsg);
    }
}
