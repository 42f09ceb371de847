package com.tencent.qphone.base;

public class BaseConstants {
    /** service command of the app signature check */
    public static final String CMD_REQ_CHECKSIGNATURE = "ConfigService.CheckSignature";
    /** pause in ms before a packet that could not be sent is tried again */
    public static final long reSendIntrevTime = 1000;
}
