package com.tencent.qphone.base.remote;

import android.os.RemoteException;

/**
 * Receives the replies of the messages it was attached to.
 */
public interface IBaseActionListener {

    void onRecvFromMsg(FromServiceMsg fromServiceMsg) throws RemoteException;

    void onActionResult(FromServiceMsg fromServiceMsg) throws RemoteException;
}
