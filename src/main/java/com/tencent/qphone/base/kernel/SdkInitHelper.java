package com.tencent.qphone.base.kernel;

/**
 * Steps of the SDK start that this app does not need.
 */
class SdkInitHelper {

    /**
     * Both methods have no body; calling them changes nothing.
     */
    static void initLogin() {
    }

    static void start() {
    }
}
