/*
 * Public static pass-throughs that let code outside the kernel package reach ServiceMsgSender's
 * app id, device id, sequence counter and sending calls. Each method only forwards its call and
 * adds no logic.
 */
package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Public entry to ServiceMsgSender for the other packages.
 */
public class GlobalManager {

    public static int getAppid() {
        return ServiceMsgSender.getApplication().getAppid();
    }

    public static String getImei() {
        return ServiceMsgSender.getImeiValue();
    }

    public static AtomicInteger getSeqFactory() {
        // Returns the shared counter itself, so callers that increment it draw from the same
        // sequence as ServiceMsgSender.
        return ServiceMsgSender.seqCounter;
    }

    public static int sendSsoMsg(ToServiceMsg msg) throws Exception {
        return ServiceMsgSender.sendMsg(msg);
    }

    public static int report(byte netType, String msg, ToServiceMsg toMsg) throws Exception {
        return ServiceMsgSender.sendClientReport(netType, msg, toMsg);
    }

    public static int referUploadServiceList(int lastCheckTime, ToServiceMsg toMsg) throws Exception {
        return ServiceMsgSender.sendWithServerList(lastCheckTime, toMsg);
    }
}
