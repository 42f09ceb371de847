package com.tencent.qphone.base.kernel;

/**
 * Start of the login part of the SDK; it needs nothing beyond ServiceMsgSender.init.
 */
class LoginSdkStarter {

    /**
     * Has no body; calling it changes nothing.
     */
    static void start() {
    }
}
