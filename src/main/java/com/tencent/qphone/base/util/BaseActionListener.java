package com.tencent.qphone.base.util;

import android.os.RemoteException;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

/**
 * A listener living in this process: every reply is handed to onActionResult.
 */
public abstract class BaseActionListener implements IBaseActionListener {

    /**
     * Replies that arrive over the remote interface take the same path as local ones: straight to
     * onActionResult.
     */
    public void onRecvFromMsg(FromServiceMsg fromServiceMsg) throws RemoteException {
        onActionResult(fromServiceMsg);
    }
}
