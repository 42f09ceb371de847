package com.tencent.qphone.base.util;

/**
 * Told by the SDK when the app's signature check fails.
 */
public interface HelperCallbacker {

    /**
     * Has no arguments. BaseApplication hands this callbacker to ServiceMsgSender.init at startup.
     */
    void onInvalidSign();
}
