package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Difference between server and local time (seconds), and the sending of the login packet.
 */
class ServerTimeSync {
    /**
     * Stays 0 until setTimeOffset is called.
     */
    private static int timeOffset;

    static int getTimeOffset() {
        return timeOffset;
    }

    static void setTimeOffset(int offset) {
        timeOffset = offset;
    }

    /** sends "login.auth"; the reply goes through AccountLoginManager.handleLoginResponse */
    static int sendAuthPacket(ToServiceMsg request, byte[] authData, boolean needRefresh, int buFlag,
                              int businessType, boolean useCkey, byte[] sigSession) throws Exception {
        byte[] data = AccountLoginManager.buildAuthPacket(request.getUin(), authData, needRefresh,
                buFlag, businessType, useCkey, sigSession);
        // Keeps the caller's seq, appId, timeout and listener; only the command and body change.
        return ServiceMsgSender.sendRequest(request.getRequestSsoSeq(), request.getAppId(), (byte) 0,
                request.getUin(), AccountLoginManager.loginAuthCmd, data, request.getTimeout(),
                request.actionListener);
    }
}
