package com.tencent.qphone.base.kernel;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

/**
 * Other services a message could be addressed to by name. This app has none, so nothing is
 * bound and sending to one fails.
 */
public class SubServiceConnector {

    /**
     * Nothing is ever bound, so unbind and stop have nothing to do.
     */
    public static void initSubServiceConn(String name) {
    }

    public static void unbindServiceConn(String name) {
    }

    public static void stopSubService(String name) {
    }

    public static FromServiceMsg sendSyncToServiceMsg(ToServiceMsg msg) throws RemoteException {
        // Always throws, since no named service exists.
        throw new RemoteException("no service " + msg.getDestServiceId());
    }

    public static void sendToServiceMsg(ToServiceMsg msg) throws RemoteException {
        throw new RemoteException("no service " + msg.getDestServiceId());
    }
}
