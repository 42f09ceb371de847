/*
 * Static pass-throughs to SubServiceConnector: start, unbind or stop a sub-service by name, and
 * send ToServiceMsg packets either synchronously, getting the FromServiceMsg back, or without
 * waiting. No state is held here.
 */
package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.kernel.SubServiceConnector;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

public class BaseServiceProxyFactory {
    public static void doInitSubServiceConn(String distServiceName) {
        SubServiceConnector.initSubServiceConn(distServiceName);
    }

    public static void unBindServiceConn(String distServiceName) {
        SubServiceConnector.unbindServiceConn(distServiceName);
    }

    public static void stopSubService(String distServiceName) {
        SubServiceConnector.stopSubService(distServiceName);
    }

    public static FromServiceMsg sendSyncToServiceMsg(ToServiceMsg packet) throws RemoteException {
        return SubServiceConnector.sendSyncToServiceMsg(packet);
    }

    public static void sendToServiceMsg(ToServiceMsg packet) throws RemoteException {
        SubServiceConnector.sendToServiceMsg(packet);
    }
}
