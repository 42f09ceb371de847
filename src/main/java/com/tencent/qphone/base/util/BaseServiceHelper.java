/*
 * Wraps login, verify-code, upgrade, signature and config requests behind one object that holds an
 * appid and a default listener, created only through the static factory. Most request methods
 * build a ToServiceMsg with a uin and command, pass it through beforeSend to stamp the appid and
 * fill in a listener and timeouts, then hand it to AccountLoginManager, ServiceMsgSender,
 * LoginHelper or GlobalManager. Status queries such as isUserLogined and getSID send nothing; they
 * wrap AccountLoginManager state in a FromServiceMsg built by Utils.constructResponse. The timeout
 * and sendTimeout fields are defaults, applied only to messages whose own value is still -1.
 */
package com.tencent.qphone.base.util;

import KQQConfig.SdkUpgradeRequest;
import KQQConfig.SignatureReq;

import Security.NameExchangeRequest;

import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.kernel.AccountLoginManager;
import com.tencent.qphone.base.kernel.GlobalManager;
import com.tencent.qphone.base.kernel.ServiceMsgSender;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseServiceHelper {
    public static String tag = "BaseServiceHelper";
    /**
     * Default listener: beforeSend gives it to any message without one, and changeUin and
     * refetchSid call it directly with locally built error responses.
     */
    BaseActionListener callbacker;
    /**
     * Stamped onto every message by beforeSend and used as the appid of every locally constructed
     * response.
     */
    int appid;
    /**
     * Default of 30000, copied by beforeSend into any message whose timeout is -1.
     */
    protected long timeout = 30000L;
    /**
     * -1 means no default, so beforeSend leaves each message's send timeout unchanged.
     */
    protected long sendTimeout = -1L;

    private BaseServiceHelper(int appid, BaseActionListener callbacker) {
        this.appid = appid;
        this.callbacker = callbacker;
    }

    public static BaseServiceHelper getBaseServiceHelper(int appid, BaseActionListener callbacker) {
        return new BaseServiceHelper(appid, callbacker);
    }

    public int loginTencentMicBlog(String account, byte[] pwdMD5) throws Exception {
        return loginTencentMicBlog(account, pwdMD5, 0x10);
    }

    /**
     * Rejects a null or empty password before any message is built; buFlag travels to
     * AccountLoginManager in extraData under "__buFlag".
     */
    public int loginTencentMicBlog(String account, byte[] pwdMD5, int buFlag) throws Exception {
        if (pwdMD5 == null || pwdMD5.length == 0) {
            throw new RuntimeException("login password is empty");
        }
        ToServiceMsg msg = new ToServiceMsg("", account, "baseSdk.auth.tencent.micblog");
        msg.extraData.putInt("__buFlag", buFlag);

        beforeSend(msg);
        return AccountLoginManager.sendAuthRequest(account, pwdMD5, msg);
    }

    /**
     * Sends an SdkUpgradeRequest listing the uin of every stored account and the global appid,
     * encoded in a UniPacket whose request id comes from ServiceMsgSender.seqCounter.
     */
    public void checkUpgrade() throws Exception {
        ToServiceMsg msg = new ToServiceMsg("", "0", "ConfigService.ClientReq");
        UniPacket pkt = new UniPacket(true);
        pkt.setRequestId(ServiceMsgSender.seqCounter.incrementAndGet());
        pkt.setServantName("KQQ.ConfigService.ConfigServantObj");
        pkt.setFuncName("ClientReq");
        pkt.put("iCmdType", 1);

        SdkUpgradeRequest req = new SdkUpgradeRequest();
        req.cmdType = 1;
        List<SimpleAccount> accList = AccountLoginManager.getAccountList();
        ArrayList<String> uinList = new ArrayList();
        for (SimpleAccount acc : accList) {
            uinList.add(acc.getUin());
        }
        req.uins = uinList;
        req.flag = false;
        ArrayList<Integer> appIdList = new ArrayList<Integer>();
        appIdList.add(GlobalManager.getAppid());
        req.appIds = appIdList;

        pkt.put("SDKUpgradeReq", req);
        msg.putWupBuffer(pkt.encode());

        // beforeSend must run before the wrap so that a missing listener is first replaced by
        // callbacker, giving UpgradeResponseListener a real inner listener; the second beforeSend
        // inside sendMsg then leaves the wrapper in place because the listener is no longer null.
        beforeSend(msg);
        msg.actionListener = new UpgradeResponseListener(msg.actionListener);
        sendMsg(msg);
    }

    /**
     * Each entry of data is copied into the request in order; uins are added only when the account
     * list is non-null, base is always 1, and the encoded buffer is logged as hex before sending.
     */
    public int sendSignatureReq(int LCID, String[] data) throws Exception {
        ToServiceMsg msg = new ToServiceMsg("", "0", BaseConstants.CMD_REQ_CHECKSIGNATURE);
        msg.actionListener = callbacker;

        SignatureReq req = new SignatureReq();
        req.signatures = new ArrayList<String>();
        for (int i = 0; i < data.length; i++) {
            req.signatures.add(data[i]);
        }

        ArrayList<SimpleAccount> accounts = AccountLoginManager.getAccountList();
        if (accounts != null) {
            req.uins = new ArrayList<String>();
            for (SimpleAccount userInfo : accounts) {
                req.uins.add(userInfo.getUin());
            }
        }
        req.base = 1;
        req.lcid = LCID;
        UniPacket pkt = new UniPacket(true);
        pkt.setServantName("t");
        pkt.setFuncName("t");
        pkt.put("req", req);
        byte[] buf = pkt.encode();
        QLog.d(tag, "sendSignatureReq " + HexUtil.bytes2HexStr(buf));

        msg.putWupBuffer(buf);

        beforeSend(msg);
        return sendMsg(msg);
    }

    public int sendBusinessVerifyCode(String cmd, String vcUin, String vcData, String vcAID, int SvrSeqNo,
            int PkgSeqNo, int Seq) throws Exception {
        // The message is never sent itself; it only collects the defaults from beforeSend, whose
        // timeout and listener are then passed separately to ServiceMsgSender together with appid
        // and the caller's sequence numbers.
        ToServiceMsg msg = new ToServiceMsg("", vcUin, cmd);
        beforeSend(msg);
        return ServiceMsgSender.sendSubmitVerifyCode(cmd, vcUin, appid, Seq, PkgSeqNo, vcData, vcAID, SvrSeqNo,
                msg.getTimeout(), msg.actionListener);
    }

    public void cancelBusinessVerifyCode(String uin, int seq) throws Exception {
        // Only the callbacks registered under seq are dropped; nothing is sent to the server.
        ServiceMsgSender.removeCallbacks(seq);
    }

    public int refreshBusinessVerifyPicBuffer(String cmd, String uin, String vcAID, int SvrSeqNo, int PkgSeqNo,
            int Seq) throws Exception {
        ToServiceMsg msg = new ToServiceMsg("", uin, cmd);
        beforeSend(msg);
        return ServiceMsgSender.sendRefreshVerifyCode(cmd, uin, appid, Seq, PkgSeqNo, SvrSeqNo, msg.getTimeout(),
                msg.actionListener);
    }

    /**
     * The overloads chain to the five-argument form, defaulting to isMainUser false, isSync false
     * and buFlag 16.
     */
    public void login(String uin, byte[] pwdMD5) throws Exception {
        login(uin, pwdMD5, false);
    }

    public int login(String uin, byte[] pwdMD5, boolean isMainUser) throws Exception {
        return login(uin, pwdMD5, isMainUser, false);
    }

    public int login(String uin, byte[] pwdMD5, boolean isMainUser, boolean isSync)
            throws Exception {
        return login(uin, pwdMD5, isMainUser, isSync, 16);
    }

    public int login(String uin, byte[] pwdMD5, boolean isMainUser, boolean isSync,
            int buFlag) throws Exception {
        if ((pwdMD5 == null) || (pwdMD5.length == 0))
            throw new RuntimeException("login password is empty");
        ToServiceMsg msg = new ToServiceMsg("", uin, "login.auth");
        // The SSO sequence comes from the global factory, so it is unique across all helpers
        // sharing GlobalManager.
        msg.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());
        beforeSend(msg);
        // For a non-main user the current uin is set to an empty string, while the message still
        // carries the real uin: login("123", pwd) sends as "123" but calls setCurrentUin("").
        if (!isMainUser)
            uin = "";
        AccountLoginManager.setCurrentUin(uin);
        return AccountLoginManager.sendAuthPacket(msg, pwdMD5, isSync, buFlag, 0, false,
                new byte[0]);
    }

    public void setSimpleUser(SimpleAccount account) throws Exception {
        AccountLoginManager.updateAccount(account);
    }

    public SimpleAccount getMainUser() throws Exception {
        return AccountLoginManager.getMainAccount();
    }

    public void setMainUser(String uin) throws Exception {
        AccountLoginManager.setMainAccount(uin);
    }

    public void clearMainUser() throws Exception {
        AccountLoginManager.clearMainAccount();
    }

    /**
     * Reports code 1000 only for a known account that is logged in; an unknown uin gets 2001 just
     * like a logged-out one.
     */
    public FromServiceMsg isUserLogined(String uin) {
        boolean isLogined = false;
        SimpleAccount userInfo = AccountLoginManager.getAccountInfo(uin);
        if (userInfo != null && userInfo.isLogined()) {
            isLogined = true;
        }
        if (isLogined)
            return Utils.constructResponse(uin, "login.getStatus", appid, 1000, 0, "",
                    Integer.valueOf(1000), 0);

        return Utils.constructResponse(uin, "login.getStatus", appid, 2001, 0, "",
                Integer.valueOf(2001), 0);
    }

    public FromServiceMsg getUserList() throws RemoteException {
        ArrayList<SimpleAccount> users = AccountLoginManager.getAccountList();
        return Utils.constructResponse("0", "baseSdk.auth.getAllSimpleUser", appid, 1000, 0,
                "", users, 0);
    }

    public FromServiceMsg getSimpleUser(String uin) throws RemoteException {
        SimpleAccount userInfo = AccountLoginManager.getAccountInfo(uin);
        return Utils.constructResponse(uin, "baseSdk.auth.getSimpleUser", appid, 1000, 0,
                "", userInfo, 0);
    }

    public FromServiceMsg getSID(String uin) {
        SimpleAccount userInfo = AccountLoginManager.getAccountInfo(uin);
        // An unknown uin still yields code 1000, with a null body instead of a sid.
        if (userInfo != null)
            return Utils.constructResponse(uin, "login.getSid", appid, 1000, 0, "",
                    userInfo.getSid(), 0);

        return Utils.constructResponse(uin, "login.getSid", appid, 1000, 0, "", null, 0);
    }

    public FromServiceMsg removeUser(String uin) throws Exception {
        // Reports success unconditionally once deleteAccount returns; a failure there surfaces
        // only as an exception.
        AccountLoginManager.deleteAccount(uin);
        return Utils.constructResponse(uin, "baseSdk.auth.remove", appid, 1000, 0, "",
                null, 0);
    }

    public void sendLoginVerifyCode(String uin, String verifyCode) throws Exception {
        ToServiceMsg msg = new ToServiceMsg("", uin, "login.auth");
        msg.getExtraData().putString("verifyCode", verifyCode);
        beforeSend(msg);

        LoginHelper.sendLoginVerifyCode(msg);
    }

    public FromServiceMsg cancelLoginVerifyCode(String uin) throws Exception {
        // Nothing is sent; the caller just receives a success response for "login.auth".
        return Utils.constructResponse(uin, "login.auth", appid, 1000, 0, "", null, 0);
    }

    public void refreshLoginVerifyCode(String uin) throws Exception {
        ToServiceMsg msg = new ToServiceMsg("", uin, "login.auth");
        beforeSend(msg);
        LoginHelper.referLoginVerifyCode(msg);
    }

    public byte[] getHA3(String uin) {
        return AccountLoginManager.getA3(uin);
    }

    public int sendMsg(ToServiceMsg msg) throws Exception {
        beforeSend(msg);
        // "MAIN_SERVICE" is mapped to an empty service name, and each call assigns a fresh SSO
        // sequence, replacing any earlier one.
        if (msg.serviceName.equals("MAIN_SERVICE")) {
            msg.serviceName = "";
        }
        msg.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());
        return GlobalManager.sendSsoMsg(msg);
    }

    /**
     * Same preparation as sendMsg, but the call blocks in ServiceMsgSender and returns the
     * response instead of a sequence number.
     */
    public FromServiceMsg sendSyncToServiceMsg(ToServiceMsg msg) throws Exception {
        beforeSend(msg);
        if (msg.serviceName.equals("MAIN_SERVICE")) {
            msg.serviceName = "";
        }
        msg.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());
        return ServiceMsgSender.sendSyncToService(msg);
    }

    public void changeUin(String uin, final int Seq) throws Exception {
        HashMap packetSend = new HashMap();

        NameExchangeRequest reqNode = new NameExchangeRequest();
        reqNode.type = 1;
        reqNode.data = new byte[0];

        packetSend.put("RequestNameExchangeUin", reqNode);

        // Packs a NameExchangeRequest of type 1 with empty data; when buildRequestPacket returns
        // null, code 1007 is delivered to callbacker instead of throwing. beforeSend is not used,
        // so no default timeout applies.
        byte[] uinData = AccountLoginManager.buildRequestPacket(uin, 13, packetSend);
        if (uinData != null) {
            ServiceMsgSender.sendRequest(GlobalManager.getSeqFactory().incrementAndGet(), appid, (byte) 0, uin,
                    "login.auth", uinData, Seq, callbacker);
        } else {
            FromServiceMsg rsp = Utils.constructResponse(uin, "login.auth", appid,
                    1007, 0, "组装凭据包错误", null, 0);
            callbacker.onRecvFromMsg(rsp);
        }
    }

    public int changeUinAndLogin(String uin, byte[] pwdMD5, int timeout, boolean syncUser, int TrafficBitmap)
            throws Exception {
        if (pwdMD5 == null || pwdMD5.length == 0) {
            throw new RuntimeException("login password is empty");
        }
        ToServiceMsg msg = new ToServiceMsg("", uin, "login.changeUinAuth");
        msg.extraData.putInt("__buFlag", 0x10);
        msg.extraData.putInt("__businessType", TrafficBitmap);
        // The timeout is set before beforeSend, so the caller's value survives; only a timeout of
        // -1 would be replaced by the helper default.
        msg.setTimeout(timeout);

        beforeSend(msg);
        return AccountLoginManager.sendLoginAuth(uin, pwdMD5, syncUser, msg);
    }

    public static String getUinMapping(String uin) {
        return AccountLoginManager.getUinMapping(uin);
    }

    public int report(byte netType, String msg) throws Exception {
        // Uin "0" satisfies beforeSend's non-empty uin check for this request, which belongs to no
        // account.
        ToServiceMsg toMsg = new ToServiceMsg("", "0", "ConfigService.ClientReq");
        toMsg.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());
        beforeSend(toMsg);

        return GlobalManager.report(netType, msg, toMsg);
    }

    /**
     * Returns -1 when the uin is not logged in; in that case callbacker receives a 2001 response
     * synchronously before this method returns.
     */
    public int refetchSid(String uin, int seq) throws Exception {
        int requestSsoSeq = -1;
        if (AccountLoginManager.isLoggedIn(uin)) {
            ToServiceMsg msg = new ToServiceMsg("", uin, (byte) 0, "login.getSid");
            beforeSend(msg);
            requestSsoSeq = AccountLoginManager.fetchSid(uin, msg);
        } else {
            FromServiceMsg resp = Utils.constructResponse(uin, "login.getSid", appid, 2001, 0, "未登录", null, 0);
            callbacker.onRecvFromMsg(resp);
        }
        return requestSsoSeq;
    }

    public int referUploadServiceList(int lastCheckTime) throws Exception {
        ToServiceMsg toMsg = new ToServiceMsg("", "0", "ConfigService.GetPictureServerReq");
        toMsg.setRequestSsoSeq(GlobalManager.getSeqFactory().incrementAndGet());
        beforeSend(toMsg);

        return GlobalManager.referUploadServiceList(lastCheckTime, toMsg);
    }

    // 填入默认appid, 超时时间; 并检查uin是否设置
    protected void beforeSend(ToServiceMsg msg) {
        // A null or empty uin fails here with a RuntimeException, before any state of the message
        // changes.
        if (msg.getUin() == null || msg.getUin().length() == 0)
            throw new RuntimeException("uin is empty");

        // The appid is always overwritten, while the listener and timeouts only fill gaps left by
        // the caller.
        msg.setAppId(appid);
        if (msg.actionListener == null)
            msg.actionListener = callbacker;

        if (msg.getTimeout() == -1) {
            msg.setTimeout(timeout);
        }

        // Applied only when the message has no send timeout and a helper default exists; with both
        // at -1 nothing changes.
        if (msg.getSendTimeout() == -1 && sendTimeout != -1) {
            msg.setSendTimeout(sendTimeout);
        }
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Affects only messages that pass through beforeSend afterwards.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
    }
}
