/*
 * Turns a configuration-service reply into fields the caller can read, then forwards it to the
 * wrapped remote listener. A successful reply is decoded as a UTF-8 UniPacket. When the packet is
 * a ClientRes, the result code and command type go into the message's extra data and the raw
 * buffer is replaced by an empty one. For command type 1, the upgrade entries become AppUpdateInfo
 * objects attached under the message's service command. Failed replies skip decoding but are still
 * forwarded.
 */
package com.tencent.qphone.base.util;

import KQQConfig.SDKUpgradeInfo;
import KQQConfig.SDKUpgradeRes;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.tencent.qphone.base.remote.AppUpdateInfo;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;

import java.util.ArrayList;
import java.util.Iterator;

class UpgradeResponseListener extends BaseActionListener 
{
    IBaseActionListener listener;

    public UpgradeResponseListener(IBaseActionListener listener) 
    {
        this.listener = listener;
    }

    @Override
    public void onActionResult(FromServiceMsg fromServiceMsg) throws RemoteException
    {
        // Set before any decoding, so the attribute added below and the wrapped listener both see
        // this command name, even for failed replies.
        fromServiceMsg.setServiceCmd("ConfigService.ClientReq");
        if(fromServiceMsg.isSuccess()) 
        {
            byte wupBuffer[] = fromServiceMsg.getWupBuffer();
            UniPacket uniPacket = new UniPacket(true);
            uniPacket.setEncodeName("UTF-8");
            uniPacket.decode(wupBuffer);
            QLog.d(BaseServiceHelper.tag,"receive AppCheckUpdateCallbacker fromServiceMsg version is " + uniPacket.getPackageVersion());
            if ("ClientRes".equals(uniPacket.getFuncName())) 
            {
                // Missing fields default to 0, so a reply without iCmdType takes no branch of the
                // switch.
                int iResult = uniPacket.getByClass("iResult", Integer.valueOf(0))
                        .intValue();
                fromServiceMsg.extraData.putInt("iResult", iResult);

                int iCmdType = uniPacket.getByClass("iCmdType", Integer.valueOf(0))
                        .intValue();
                fromServiceMsg.extraData.putInt("iCmdType", iCmdType);
                fromServiceMsg.putWupBuffer(new byte[0]);

                switch (iCmdType) 
                {
                case 1:
                    SDKUpgradeRes upgradeRes = uniPacket.getByClass("SDKUpgradeRes", new SDKUpgradeRes());
                    if (upgradeRes != null) 
                    {
                        ArrayList infoList = upgradeRes.getUpgradeInfoList();
                        ArrayList listUpd = new ArrayList();
                        SDKUpgradeInfo info;
                        // The update clause runs after the body has read the next entry, so one
                        // AppUpdateInfo is built per SDKUpgradeInfo, in list order, each carrying
                        // the packet's iResult.
                        for (Iterator iterator = infoList.iterator(); iterator
                                .hasNext(); listUpd.add(new AppUpdateInfo(
                                iResult, info.upgradeType, -1, -1, info.title, info.description, info.url))) 
                        {
                            info = (SDKUpgradeInfo) iterator.next();
                        }
                        fromServiceMsg.addAttribute(fromServiceMsg.getServiceCmd(), listUpd);
                    }
                    break;
                }
            }
        }
        if (listener != null)
        {
            // Only a RemoteException from the forward is caught; it is logged and the message is
            // not resent.
            try
            {
                listener.onRecvFromMsg(fromServiceMsg);
            }
            catch (RemoteException e)
            {
                QLog.e(BaseServiceHelper.tag, "callback msg error", e);
            }
        }
    }
}
