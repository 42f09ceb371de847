/*
 * Client-side message hub whose state is all static: init loads stored ksids, device identifiers,
 * saved config and the server list, then starts a send thread and a timeout thread. Requests enter
 * through sendMsg and its wrappers. A message with an empty destination service id goes to
 * enqueueMsg, which records callback-needing messages in sendingMsgMap, registers their timeouts
 * and puts them on a bounded queue. SendThread takes each message, may first queue periodic
 * server-list and config checks, encodes it with the ksid for its uin, and retries sendPacket
 * until its deadline. Replies go through dispatchResponse, which parks verify-code challenges in
 * serviceCmdMap and verifyListenerMap under a fresh sequence number, so a later verify reply or
 * timeout reaches the original listener and command. init must complete before sendMsg, which
 * throws until then.
 */
package com.tencent.qphone.base.kernel;

import KQQConfig.GetServerListReq;
import KQQConfig.SignatureReq;

import Security.RequestHeader;
import Security.RequestRefreshVPic;
import Security.RequestVerifyPic;
import Security.RespondAuth;
import Security.RespondHeader;
import Security.RespondRefreshVPic;
import Security.RespondVerifyPic;

import android.os.RemoteException;
import android.telephony.TelephonyManager;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.HexUtil;
import com.tencent.msf.boot.config.NativeConfigStore;
import com.tencent.qphone.base.BaseConstants;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.BaseServiceProxyFactory;
import com.tencent.qphone.base.util.BusinessActionListener;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.HelperCallbacker;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.base.util.Utils;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every field and method is static, so all callers in the process share one send queue, one set of
 * pending-message maps and one pair of worker threads.
 */
public class ServiceMsgSender {

    static final String LOG_TAG = "GlobalManagerImpl";

    /**
     * Created in init; SendThread reaches it through getNetConnWrapper for every sendPacket call,
     * so it is null until init has run.
     */
    static KeyManager netConnWrapper;

    static BaseApplication application;
    static HelperCallbacker callbacker;
    public static final int SDK_VERSION = 371;

    public static final String CONF_VERSION_KEY = "__loginSdk_iConfVersionKey";
    public static final String CONF_SDK_LAST_TIME_KEY = "__loginSdk_iConfSdkLastTimeKey";
    public static final String CONF_ESP_LAST_TIME_KEY = "__loginSdk_iConfGetEspLastTimeKe";
    public static final String CONF_USER_KEY = "__loginSdk_iconf_UserConf";
    public static final String CONF_APP_KEY = "__loginSdk_iconf_AppConf";
    public static final String CONF_USER_COMM_KEY = "__loginSdk_iconf_UserCommCon";
    public static final String CONF_MSF_KEY = "__loginSdk_iconf_Msf";

    public static final String SSO_TIME_KEY = "__loginSdk_ssotime";
    public static final String CHECK_SSO_TIME_KEY = "__loginSdk_checkssotime";
    public static final String SSO_LIST_KEY = "__loginSdk_ssolist";

    public static final String REQ_KEY = "req";

    public static final String MSF_DIR = "/sdcard/msf";
    /** in the app's own files, which other apps cannot read */
    public static final String ID2_FILE = "id2";
    public static final String IMEI_FILE = "/sdcard/msf/imei";

    public static final String DEFAULT_UIN = "00000";

    /**
     * Overwritten with the stored values each time buildConfigReq runs; a missing stored value
     * becomes 0.
     */
    public static int configVersion;
    public static int confSdkLastTime;

    static AtomicBoolean initialized = new AtomicBoolean();
    /**
     * Millisecond timestamp of the last config check; 0 makes SendThread start a server-list and
     * config check before the first message it handles. It is loaded from the store in init,
     * updated in sendCheckConfig, and divided by 1000 for buildServerListReq.
     */
    static long checkSsoTime = 0;
    static long checkSsoTimeRef = 0;
    /**
     * Single listener shared by every config and server-list check; sendGrayCheck creates its own
     * listener for each check instead.
     */
    private static ConfigListener configCallback = new ConfigListener();

    static NativeConfigStore configStore = null;
    /**
     * uin to ksid bytes, filled from the id2 file by loadKsids and by saveKsid; SendThread loads
     * the entry for each message's uin into the codec before encoding.
     */
    private static ConcurrentHashMap ksidMap = new ConcurrentHashMap();

    /**
     * Both maps are keyed by the sequence number that onBusinessCodeResponse hands out. This one
     * holds the original service command, and verifyListenerMap holds the listener that received
     * the challenge; onVerifyResponse, onTimeoutResponse and removeCallbacks remove the entries.
     */
    private static ConcurrentHashMap serviceCmdMap = new ConcurrentHashMap();
    private static ConcurrentHashMap verifyListenerMap = new ConcurrentHashMap();

    /**
     * ssoSeq to a message still awaiting a reply. Only messages that need a callback are added,
     * and TimeoutThread sleeps on sendLock while the map is empty.
     */
    static ConcurrentHashMap sendingMsgMap = new ConcurrentHashMap();

    private static LinkedBlockingQueue sendQueue;
    static {
        // Capacity 1000: once the queue is full, offer fails and enqueueMsg throws instead of
        // blocking the caller.
        sendQueue = new LinkedBlockingQueue(1000);
    }

    /**
     * Set in init and cut to at most its first 5 characters, so "123456789" is stored as "12345";
     * it is sent as sImsi in server-list requests.
     */
    private static String imsi = "";
    private static String networkOperatorName = "";

    private static String imei;

    /**
     * Passed to sendPacket on every attempt; the overall retry deadline is set separately by the
     * message's own timeouts.
     */
    public static int timeoutMs = 10000;

    public static final String RES_NAME = "res";

    /**
     * Starts at a random value from 0 to 999. It supplies the sso seq for config, server-list and
     * gray checks, the wup request id for gray checks and client reports, and the challenge seq in
     * onBusinessCodeResponse.
     */
    public static final AtomicInteger seqCounter = new AtomicInteger(new Random().nextInt(1000));

    public static final int FLAG_ENABLED = 1;
    static final int DEFAULT_FLAG = 16;
    public static final int FLAG_EXTENDED = 32;

    static SendThread sendThread = new SendThread();
    static TimeoutThread timeoutThread = new TimeoutThread();

    /**
     * Lets enqueueMsg wake TimeoutThread. waitingFlag is true only while that thread is parked in
     * sendLock.wait, so enqueueMsg calls notify only when someone is waiting.
     */
    static Object sendLock = new Object();
    static AtomicBoolean waitingFlag = new AtomicBoolean();

    static TimeoutManager timeoutManager = new TimeoutManager();

    static AtomicInteger requestCounter = new AtomicInteger();
    static AtomicBoolean sdkRunning = new AtomicBoolean(true);

    static ResponseHandler defaultHandler = new DefaultResponseHandler();

    /**
     * When false, sendMsg, sendToService and sendSyncToService skip sending; the check and report
     * builders that call enqueueMsg directly are not gated by it.
     */
    public static AtomicBoolean miniSdkActive = new AtomicBoolean(true);

    static final String GRAY_CHECK_CMD = "GrayUinPro.Check";

    /**
     * Bundle key for the time the message was enqueued, which SendThread uses as the start of the
     * send deadline.
     */
    private static final String EXTRA_ADD_SEND_QUEUE_TIME = "__extraAddSendQueueTime";
    /**
     * Bundle key for a process-wide counter value stamped on each callback-needing message when it
     * is queued.
     */
    private static final String EXTRA_TIMEOUT_SEQ = "__extraTimeoutSeq";
    private static final AtomicInteger extraTimeoutSeq = new AtomicInteger();

    public static void init(BaseApplication application,
                            HelperCallbacker callbacker) {
        QLog.d(LOG_TAG, "try init " + SDK_VERSION + " LoginSdk");
        // ksids are read first, and loadKsids ends by resetting the codec ksid to an empty array,
        // so no earlier uin's key stays in the codec.
        loadKsids();

        netConnWrapper = new KeyManager();
        QLog.d(LOG_TAG, "try netConnWrapper init");
        netConnWrapper.init(application);
        configStore = new NativeConfigStore(application);
        String saveDataRoot = IntCodec.getSavePath(application, application
                .getSaveRootName());
        // Without a save root the store is flagged as not loaded and loadConfig is skipped, but
        // the getConfig calls further down still run against this store.
        if (saveDataRoot == null) {
            QLog.e(LOG_TAG, "can not load data");
            configStore.loadSaveRootSucc.set(false);
        } else {
            configStore.setSaveRootPath(saveDataRoot);
            QLog.d(LOG_TAG, "try store init");
            configStore.loadConfig(application, false);
            QLog.d(LOG_TAG, "try userAccount init");
        }
        TelephonyManager manager = (TelephonyManager) application.getSystemService("phone");
        try {
            imsi = manager.getSubscriberId();
            networkOperatorName = manager.getNetworkOperatorName();
        } catch (Exception e) {
            QLog.e(LOG_TAG, "get imsi error " + e, e);
        }
        // getSubscriberId can return null, for example with no SIM; null is turned into "" so
        // later string use and the sImsi field never see null.
        if (imsi == null) {
            imsi = "";
        } else if (imsi.length() > 5) {
            imsi = imsi.substring(0, 5);
        }
        QLog.d(LOG_TAG, "imsi:" + imsi + " networkOperatorName:"
                + networkOperatorName);
        // The device id comes from the telephony service first. If that call throws or gives null
        // or an empty string, the id read from or written to IMEI_FILE by getImei is used instead.
        try {
            setImei(manager.getDeviceId());
        } catch (Exception e) {
            QLog.e(LOG_TAG, "get imei error " + e, e);
            setImei(getImei());
        }
        if (imei == null || imei.length() == 0)
            setImei(getImei());
        AccountLoginManager.loadAccounts();
        SdkInitHelper.initLogin();
        // application and callbacker are assigned only here, after the account and login setup
        // above has run.
        ServiceMsgSender.application = application;
        ServiceMsgSender.callbacker = callbacker;
        KeyManager.setMaxPackageSize(application.getMaxPackageSize());

        // The threads start before initialized is set. SendThread blocks on the empty queue, and
        // TimeoutThread waits because sendingMsgMap is empty. init must run only once: a second
        // call would call start() on the same Thread objects, which throws
        // IllegalThreadStateException.
        sendThread.start();
        timeoutThread.start();

        {
            String checkStr = configStore.getConfig(CHECK_SSO_TIME_KEY);
            if (checkStr == null || checkStr.length() == 0) {
                checkStr = "0";
            }
            // A stored value that is not a number makes parseLong throw NumberFormatException out
            // of init, so initialized is never set.
            long check = Long.parseLong(checkStr);
            checkSsoTime = check;

            checkStr = configStore.getConfig(CHECK_SSO_TIME_KEY);
            if (checkStr != null && checkStr.length() == 0) {
            }

            // init ssolist
            String ssoStrs = configStore.getConfig(SSO_LIST_KEY);
            if (ssoStrs == null || ssoStrs.length() == 0) {
                ssoStrs = "";
            }
            // Entries are separated by ";" and empty pieces are skipped, so "a;;b" yields two
            // servers and an empty or missing value yields an empty list.
            String[] listStr = ssoStrs.split(";");
            ArrayList list = new ArrayList();
            for (String strServer : listStr) {
                if (strServer.length() > 0) {
                    list.add(SsoListParser.parse(strServer));
                }
            }
            KeyManager.setSsoList(list);
        }

        SdkInitHelper.start();
        LoginSdkStarter.start();

        // Set last, so sendMsg rejects callers until every step above, including both thread
        // starts, has finished.
        initialized.set(true);
        QLog.d(LOG_TAG, "init " + SDK_VERSION + " LoginSdk finished.");

    }

    // Reads the stored 15-digit id, or generates a random one and stores it
    public static String getImei() {
        String str = null;
        Properties properties = null;
        File file = new File(IMEI_FILE);
        try {
            // Only a stored value of exactly 15 characters is reused. A missing file, a missing
            // key, a value of any other length or a read error all lead to a new id.
            if (file.exists()) {
                properties = Utils.loadConfig(IMEI_FILE);
                str = properties.getProperty("imei");
            }
            if (str != null && str.length() == 15) {
                return str;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The new id is 15 decimal digits, each drawn from SecureRandom.nextInt(10).
        StringBuffer buffer = new StringBuffer();
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < 15; i++) {
            buffer.append(random.nextInt(10));
        }
        str = buffer.toString();
        try {
            // The parent directory and file are created on demand. If creating or writing fails,
            // the new id is still returned but not stored, so the next call generates a different
            // one.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            if (file.exists()) {
                properties = Utils.loadConfig(IMEI_FILE);
                properties.put("imei", str);
                Utils.saveConfig(IMEI_FILE, properties);
                QLog.d(LOG_TAG, "write imei " + str);
            } else {
                QLog.d(LOG_TAG, "can not create imei file");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Returns null for a uin that has no stored ksid.
     */
    public static byte[] getKsid(String uin) {
        return (byte[]) ksidMap.get(uin);
    }

    /**
     * Synchronized on the class, like saveKsid, so a load and a save never interleave on the id2
     * file. Each property key is a uin and each value a hex string; blank values and values that
     * decode to no bytes are skipped, and a read error leaves whatever was already loaded in the
     * map.
     */
    public synchronized static void loadKsids() {
        try {
            File idFile = BaseApplication.getContext().getFileStreamPath(ID2_FILE);
            if (idFile.exists()) {
                Properties properties = Utils.loadConfig(idFile.getPath());
                Enumeration<Object> en = properties.keys();
                while (en.hasMoreElements()) {
                    String uin = (String) en.nextElement();
                    String str = properties.getProperty(uin);
                    if (str == null || str.length() <= 0) {
                        continue;
                    }

                    byte[] ksid = HexUtil.hexStr2Bytes(str);
                    if (ksid != null && ksid.length > 0) {
                        ksidMap.put(uin, ksid);
                        QLog.d(LOG_TAG, "read ksid " + HexUtil.bytes2HexStr(ksid));
                    }
                }
            }
        } catch (Exception e) {
            QLog.e(LOG_TAG, "read ksid error " + e, e);
        }
        CodecWarpper.setKsid(new byte[0]);
    }

    /**
     * The existing properties are reloaded so other uins' entries are kept, and this uin's entry
     * is added or replaced. The in-memory map is updated before the disk write, so if the save
     * throws, later sends already use the new ksid while the file still holds the old one.
     */
    public synchronized static void saveKsid(String uin, byte[] ksid) {
        try {
            File idFile = BaseApplication.getContext().getFileStreamPath(ID2_FILE);
            if (!idFile.exists()) {
                idFile.createNewFile();
            }

            if (idFile.exists()) {
                Properties properties = Utils.loadConfig(idFile.getPath());
                properties.put(uin, HexUtil.bytes2HexStr(ksid));
                ksidMap.put(uin, ksid);
                Utils.saveConfig(idFile.getPath(), properties);
                QLog.d(LOG_TAG, "write ksid " + HexUtil.bytes2HexStr(ksid));
            } else {
                QLog.d(LOG_TAG, "can not create ksid file");
            }
        } catch (Exception e) {
            QLog.e(LOG_TAG, "write ksid error " + e, e);
        }
    }

    /**
     * Routes a reply by outcome. A success whose command ends in ".__verify" goes to
     * onVerifyResponse; a failure with the verify-code business code goes to
     * onBusinessCodeResponse; the verify-code-timeout code goes to onTimeoutResponse; all else
     * goes to the request's listener. It expects toServiceMsg.actionListener to be set, and a
     * RemoteException from the listener is only logged.
     */
    public static void dispatchResponse(ToServiceMsg toServiceMsg,
                                         FromServiceMsg fromServiceMsg) {

        if (fromServiceMsg.isSuccess()) {
            if (toServiceMsg.serviceCmd.endsWith(".__verify")) {
                onVerifyResponse(toServiceMsg, fromServiceMsg,
                        toServiceMsg.actionListener);
            } else {
                try {
                    toServiceMsg.actionListener.onRecvFromMsg(fromServiceMsg);
                } catch (RemoteException e) {
                    QLog.e(LOG_TAG, e.toString(), e);
                }
            }

        } else {
            int resultCode = fromServiceMsg.getBusinessFailCode();
            if (resultCode == BusinessActionListener.CODE_VerifyCode) {
                onBusinessCodeResponse(toServiceMsg, fromServiceMsg,
                        toServiceMsg.actionListener);
            } else if (resultCode == BusinessActionListener.CODE_VerifyCodeTimeout) {
                onTimeoutResponse(fromServiceMsg, toServiceMsg.actionListener);
            } else {
                try {
                    toServiceMsg.actionListener.onRecvFromMsg(fromServiceMsg);
                } catch (RemoteException e) {
                    QLog.e(LOG_TAG, e.toString(), e);
                }
            }
        }
    }

    public static void onVerifyResponse(ToServiceMsg toServiceMsg,
                                         FromServiceMsg fromServiceMsg,
                                         IBaseActionListener listener) {
        // The reply's sso seq is the one handed out by onBusinessCodeResponse when
        // sendSubmitVerifyCode was called with it as requestId. The original command is restored
        // from serviceCmdMap, and if no entry exists, remove returns null and the command becomes
        // null.
        fromServiceMsg
                .setServiceCmd((String) serviceCmdMap.remove(fromServiceMsg
                        .getRequestSsoSeq()));
        IBaseActionListener toCallActionListener = listener;
        // The listener that got the challenge takes over from the one on this request, and
        // removing it makes the lookup one-shot for that seq.
        if (verifyListenerMap.containsKey(fromServiceMsg.getRequestSsoSeq())) {
            toCallActionListener = (IBaseActionListener) verifyListenerMap
                    .remove(fromServiceMsg.getRequestSsoSeq());
            QLog.d(LOG_TAG, "found callbacker before handle verifymsg");
        }
        if (toCallActionListener instanceof BusinessActionListener) {
            ((BusinessActionListener) toCallActionListener).onRecvBusinResp(
                    toServiceMsg, fromServiceMsg);
        } else {
            try {
                toCallActionListener.onRecvFromMsg(fromServiceMsg);
            } catch (RemoteException e) {
                QLog.e(LOG_TAG, e.toString(), e);
            }
        }
    }

    public static void onBusinessCodeResponse(ToServiceMsg toServiceMsg,
                                               FromServiceMsg fromServiceMsg,
                                               IBaseActionListener listener) {
        // Decodes the challenge from the reply, then hands out a new seq from seqCounter under
        // which the original command and listener are stored. The caller has to quote that seq
        // when submitting or refreshing the code.
        FromServiceMsg veriyfMsg = buildVerifyResponse(fromServiceMsg);

        int seq = seqCounter.incrementAndGet();
        serviceCmdMap.put(seq, toServiceMsg.serviceCmd);
        // putIfAbsent keeps an existing listener if the seq somehow already has one. The command
        // map, by contrast, is overwritten.
        verifyListenerMap.putIfAbsent(seq, listener);

        // A BusinessActionListener gets the decoded fields as arguments. Any other listener gets
        // the built message with its sso seq replaced by the new seq, so it can read the same
        // values from extraData.
        if (listener instanceof BusinessActionListener) {
            ((BusinessActionListener) listener).onRecvBusinCode(seq,
                    veriyfMsg.extraData.getInt("wupRequestId"),
                    veriyfMsg.extraData.getString("verifySid"),
                    veriyfMsg.extraData.getInt("verifyAppSeq"),
                    veriyfMsg.extraData.getByteArray("pic"),
                    veriyfMsg.extraData.getString("notestr"));
        } else {
            try {
                veriyfMsg.setRequestSsoSeq(seq);
                listener.onRecvFromMsg(veriyfMsg);
            } catch (RemoteException e) {
                QLog.e(LOG_TAG, e.toString(), e);
            }
        }
    }

    public static void onTimeoutResponse(FromServiceMsg fromServiceMsg,
                                          IBaseActionListener listener) {
        // Unlike onVerifyResponse, the command is replaced only when the seq is known, so a
        // timeout for an unknown seq keeps the command it arrived with.
        if (serviceCmdMap.containsKey(fromServiceMsg.getRequestSsoSeq())) {
            fromServiceMsg
                    .setServiceCmd((String) serviceCmdMap.remove(fromServiceMsg
                            .getRequestSsoSeq()));
        }
        IBaseActionListener toCallBack = listener;
        if (verifyListenerMap.containsKey(fromServiceMsg.getRequestSsoSeq())) {
            toCallBack = (IBaseActionListener) verifyListenerMap
                    .remove(fromServiceMsg.getRequestSsoSeq());
        }

        if (toCallBack instanceof BusinessActionListener) {
            ((BusinessActionListener) toCallBack)
                    .onRecvBusinCodeTimeout(fromServiceMsg);
        } else {
            try {
                toCallBack.onRecvFromMsg(fromServiceMsg);
            } catch (RemoteException e) {
                QLog.e(LOG_TAG, e.toString(), e);
            }
        }
    }

    public static FromServiceMsg buildVerifyResponse(
            FromServiceMsg fromServiceMsg) {

        // Copies the reply's identity into a new message and fills its extraData with the keys
        // onBusinessCodeResponse reads: pic, notestr, verifySid, verifyAppSeq and wupRequestId.
        FromServiceMsg veriyfMsg = new FromServiceMsg(
                fromServiceMsg.getAppId(), fromServiceMsg.getRequestId(),
                fromServiceMsg.getUin(), fromServiceMsg.getServiceCmd());
        veriyfMsg.setRequestSsoSeq(fromServiceMsg.getRequestSsoSeq());

        UniPacket packet = new UniPacket(true);
        packet.setEncodeName("UTF-8");
        packet.decode(fromServiceMsg.getWupBuffer());

        int verifyAppSeq = 0;
        String verifySid = null;

        RespondHeader respondHeader = packet.getByClass(
                "RespondHeader", new RespondHeader());
        // The header cmd selects which body to decode: 0 gives RespondAuth, 1 gives
        // RespondVerifyPic and 2 gives RespondRefreshVPic. Only the picture case stores no
        // notestr, so its extraData lookup yields null.
        switch (respondHeader.cmd) {
            case 1:
                RespondVerifyPic verifPic = packet
                        .getByClass("RespondVerifyPic",
                                new RespondVerifyPic());
                verifySid = verifPic.sid;
                verifyAppSeq = respondHeader.getSvrSeqNo();
                veriyfMsg
                        .setBusinessFail(2002);
                veriyfMsg.extraData.putByteArray("pic", verifPic.pic);
                break;

            case 0:
                RespondAuth auth = packet.getByClass(
                        "RespondAuth", new RespondAuth());
                verifySid = auth.sid;
                verifyAppSeq = respondHeader.getSvrSeqNo();
                veriyfMsg
                        .setBusinessFail(2002);
                veriyfMsg.extraData.putByteArray("pic", auth.pic);
                veriyfMsg.extraData.putString("notestr", auth.noteStr);
                break;
            case 2:
                RespondRefreshVPic refreshVPic = packet
                        .getByClass("RespondRefreshVPic",
                                new RespondRefreshVPic());
                verifySid = refreshVPic.sid;
                verifyAppSeq = respondHeader.getSvrSeqNo();
                veriyfMsg
                        .setBusinessFail(2002);
                veriyfMsg.extraData.putByteArray("pic", refreshVPic.pic);
                veriyfMsg.extraData.putString("notestr", refreshVPic.noteStr);
                break;
        }

        // For a header cmd outside 0 to 2 the switch sets nothing, so verifyAppSeq stays 0,
        // verifySid stays null, no picture is stored and no business-fail code is set.
        veriyfMsg.extraData.putInt("verifyAppSeq", verifyAppSeq);
        veriyfMsg.extraData.putString("verifySid", verifySid);
        veriyfMsg.extraData.putInt("wupRequestId", respondHeader.requestID);

        QLog.d(LOG_TAG, "rece businessVerifyCode seq:"
                + veriyfMsg.getRequestSsoSeq() + " uin:"
                + veriyfMsg.getUin() + " cmd:" + veriyfMsg.getServiceCmd()
                + " seqNo:" + verifyAppSeq + " sid:" + verifySid + " wupSeq:"
                + respondHeader.requestID);

        return veriyfMsg;
    }

    public static KeyManager getNetConnWrapper() {
        return netConnWrapper;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static HelperCallbacker getCallbacker() {
        return callbacker;
    }

    /**
     * Returns the sso seq only when the message was queued locally. It returns -1 when the SDK is
     * suspended or when the message was handed to another service, and throws if init has not
     * finished.
     */
    static int sendMsg(ToServiceMsg msg) throws Exception {
        int ssoSeq = -1;
        if (!initialized.get()) {
            throw new RuntimeException("must init GlobalManager at fitst");
        }
        if (!miniSdkActive.get()) {
            QLog.e(LOG_TAG, "mini sdk is suspended. " + msg + " skipped.");
        } else {
            // A mapped uin replaces the caller's value before the message is queued, so gray
            // checks, ksid lookup and encoding all use the real uin.
            String realUin = AccountLoginManager.findUinByMapping(msg.uin);
            QLog.d(LOG_TAG, "realUin=" + realUin);
            if (realUin != null) {
                msg.uin = realUin;
            }
            // An empty destination service id means this process sends the message itself; any
            // other id is forwarded through BaseServiceProxyFactory.
            if (msg.getDestServiceId().equals("")) {
                enqueueMsg(msg);
                ssoSeq = msg.getRequestSsoSeq();
            } else {
                sendToService(msg);
            }
        }
        return ssoSeq;
    }

    public static void sendToService(ToServiceMsg msg) throws RemoteException {
        if (!miniSdkActive.get()) {
            QLog.e(LOG_TAG, "mini sdk is suspended.");
            return;
        }
        BaseServiceProxyFactory.sendToServiceMsg(msg);
    }

    /**
     * When suspended it never blocks: it returns a locally built response with result code 2009,
     * carrying the request's app id, seq, uin and command.
     */
    public static FromServiceMsg sendSyncToService(ToServiceMsg msg)
            throws RemoteException {
        FromServiceMsg fromServiceMsg;
        if (!miniSdkActive.get()) {
            QLog.e(LOG_TAG, "mini sdk is suspended.");
            fromServiceMsg = new FromServiceMsg(msg.getAppId(),
                    msg.getRequestSsoSeq(), msg.getUin(), msg
                    .getServiceCmd());
            fromServiceMsg.setMsgResult(2009);
        } else {
            fromServiceMsg = BaseServiceProxyFactory
                    .sendSyncToServiceMsg(msg);
        }
        return fromServiceMsg;
    }

    /**
     * Same as the full overload with needCallbacker set to true, so the message is tracked in
     * sendingMsgMap and given a timeout.
     */
    public static int sendRequest(int seq, int serviceId, byte loginType,
                                  String uin, String serviceCmd, byte[] wupBuffer, long timeout,
                                  IBaseActionListener callback) throws Exception {
        return sendRequest(seq, serviceId, loginType, uin, serviceCmd,
                wupBuffer, timeout, callback, true);
    }

    public static int sendRequest(int seq, int serviceId, byte loginType,
                                  String uin, String serviceCmd, byte[] wupBuffer, long timeout,
                                  IBaseActionListener callback, boolean needCallbacker) throws Exception {
        // The empty destination makes sendMsg queue the message locally. With needCallbacker
        // false, enqueueMsg neither records the message in sendingMsgMap nor registers a timeout.
        ToServiceMsg msg = new ToServiceMsg("", uin, loginType, serviceCmd);
        msg.setRequestSsoSeq(seq);
        msg.setAppId(serviceId);
        msg.putWupBuffer(wupBuffer);
        msg.setTimeout(timeout);
        msg.actionListener = callback;
        msg.setNeedCallback(needCallbacker);
        return sendMsg(msg);
    }

    public static void sendCheckConfig(String uin, int timeout) {
        // Goes straight to enqueueMsg, skipping sendMsg's init check, suspension check and uin
        // mapping.
        byte[] wup = buildConfigReq();
        ToServiceMsg toServiceMsg = new ToServiceMsg("", uin,
                (byte) 0, "ConfigService.ClientReq");
        toServiceMsg.setRequestSsoSeq(seqCounter.incrementAndGet());
        toServiceMsg.setAppId(GlobalManager.getAppid());
        toServiceMsg.putWupBuffer(wup);
        toServiceMsg.setTimeout(timeout);
        toServiceMsg.actionListener = configCallback;
        enqueueMsg(toServiceMsg);
        // Updating and storing the check time here resets SendThread's interval test. SendThread
        // calls sendCheckSso first, so that request still carries the previous check time.
        checkSsoTime = System.currentTimeMillis();
        configStore.n_setConfig(CHECK_SSO_TIME_KEY, String.valueOf(checkSsoTime));
        QLog.d(LOG_TAG, "send checkConfig msg ok...");
    }

    public static void sendCheckSso(String uin, int timeout) {
        byte[] wup = buildServerListReq(0, false);
        ToServiceMsg toServiceMsg = new ToServiceMsg("", uin,
                (byte) 0, "ConfigService.ClientReq");
        toServiceMsg.setRequestSsoSeq(seqCounter.incrementAndGet());
        toServiceMsg.setAppId(GlobalManager.getAppid());
        toServiceMsg.putWupBuffer(wup);
        toServiceMsg.setTimeout(timeout);
        toServiceMsg.actionListener = configCallback;
        enqueueMsg(toServiceMsg);
        QLog.d(LOG_TAG, "send checkSso msg ok...");
    }

    static int sendWithServerList(int iLastTime, ToServiceMsg msg)
            throws Exception {
        // With pic set, the request asks for the picture server list and uses the caller's
        // iLastTime instead of checkSsoTime.
        byte[] wup = buildServerListReq(iLastTime, true);
        msg.putWupBuffer(wup);
        return sendMsg(msg);
    }

    /**
     * 30000 ms is 30 seconds in validate mode; 43200000 ms is 12 hours otherwise.
     */
    public static int getCheckInterval() {
        if (BaseApplication.validateMode) {
            return 30000;
        } else {
            return 43200000;
        }
    }

    private static byte[] buildConfigReq() {
        UniPacket packet = new UniPacket(true);
        packet.setServantName("KQQ.ConfigService.ConfigServantObj");
        packet.setFuncName("ClientReq");
        packet.put("iCmdType", 32);

        KQQConfig.SDKConfReq req = new KQQConfig.SDKConfReq();
        // Each of the three stored counters defaults to 0 when missing; a non-numeric stored value
        // makes Integer.parseInt throw. Reading them also refreshes the static configVersion and
        // confSdkLastTime.
        String configVersionStr = configStore.getConfig(CONF_VERSION_KEY);
        if (configVersionStr == null || configVersionStr.length() == 0) {
            configVersionStr = "0";
        }
        configVersion = Integer.parseInt(configVersionStr);

        String sdkLastTimeStr = configStore
                .getConfig(CONF_SDK_LAST_TIME_KEY);
        if (sdkLastTimeStr == null || sdkLastTimeStr.length() == 0) {
            sdkLastTimeStr = "0";
        }
        confSdkLastTime = Integer.parseInt(sdkLastTimeStr);

        String espLastTime = configStore
                .getConfig(CONF_ESP_LAST_TIME_KEY);
        if (espLastTime == null || espLastTime.length() == 0) {
            espLastTime = "0";
        }
        int confEspLastTime = Integer.parseInt(espLastTime);

        req.configVersion = configVersion;
        req.sdkLastTime = confSdkLastTime;
        req.espLastTime = confEspLastTime;

        // Lists the uin of every known account so the reply can carry each account's
        // configuration.
        ArrayList<SimpleAccount> accounts = AccountLoginManager
                .getAccountList();
        ArrayList<String> uinList = new ArrayList<String>();
        for (SimpleAccount simpleAccount : accounts) {
            uinList.add(simpleAccount.getUin());
        }
        req.uins = uinList;
        packet.put("SDKConfReq", req);
        return packet.encode();
    }

    private static byte[] buildServerListReq(int iLastTime, boolean pic) {
        UniPacket packet = new UniPacket(true);
        packet.setRequestId(0);
        packet.setServantName("KQQ.ConfigService.ConfigServantObj");
        if (pic) {
            packet.setFuncName("GetPictureServerReq");
        } else {
            packet.setFuncName("ClientReq");
        }
        packet.put("iCmdType", 16);
        GetServerListReq req = new GetServerListReq();
        req.vUin = AccountLoginManager.getUins();
        if (pic) {
            req.iLastTime = iLastTime;
        } else {
            // checkSsoTime is in milliseconds and the request wants seconds: 1,700,000,000,000 ms
            // becomes 1,700,000,000. The value stays 0 when no check has ever happened.
            req.iLastTime = (int) (checkSsoTime / 1000);
        }
        req.sImsi = imsi;
        packet.put("GetServerListReq", req);
        return packet.encode();
    }

    private static void enqueueMsg(ToServiceMsg toServiceMsg)
            throws RuntimeException {
        // The enqueue time is stamped on every message, tracked or not, because SendThread
        // measures its send deadline from it.
        toServiceMsg.extraData.putLong(EXTRA_ADD_SEND_QUEUE_TIME,
                System.currentTimeMillis());
        if (toServiceMsg.isNeedCallback()) {
            QLog.d(LOG_TAG, "add " + toServiceMsg + " to send");
            // Messages are keyed by sso seq, so a second message with the same seq replaces the
            // earlier entry.
            sendingMsgMap.put(toServiceMsg.getRequestSsoSeq(), toServiceMsg);
            toServiceMsg.extraData.putInt(EXTRA_TIMEOUT_SEQ, extraTimeoutSeq
                    .incrementAndGet());

            // A sendTimeout of -1 means none was set, and the overall timeout is used. Otherwise
            // the shorter send phase is timed here, and SendThread registers the full timeout
            // after a successful send.
            if (toServiceMsg.getSendTimeout() != -1) {
                timeoutManager
                        .addTimeout(toServiceMsg, toServiceMsg.getSendTimeout());
            } else {
                timeoutManager.addTimeout(toServiceMsg, toServiceMsg.getTimeout());
            }
            // No wakeup is lost. TimeoutThread tests the map size and waits while holding
            // sendLock, and the put above happens before this block takes the lock. So either the
            // waiting thread is woken here, or its next size check sees the new entry.
            synchronized (sendLock) {
                if (waitingFlag.get()) {
                    sendLock.notify();
                }
            }
        } else {
            QLog.d(LOG_TAG, "found not need callbacker msg " + toServiceMsg + " ");
        }
        // offer never blocks; with 1000 messages already queued the caller gets a
        // RuntimeException.
        if (!sendQueue.offer(toServiceMsg)) {
            throw new RuntimeException("send queue is full!");
        }
    }

    static void enqueueMsgPublic(ToServiceMsg toServiceMsg) {
        enqueueMsg(toServiceMsg);
    }

    /**
     * SendThread rejects any message whose uin is in grayList. grayCheckedUins makes each uin get
     * at most one gray check per process, because sendGrayCheck adds a uin before sending.
     */
    static HashSet grayList = new HashSet();
    static HashSet grayCheckedUins = new HashSet();

    private static void sendGrayCheck(String uin, int serviceId) {
        // uin "0" never gets a gray check. The check message itself uses the same uin, which is
        // already recorded, so SendThread does not start another check when it sends it.
        if (uin.equals("0") || grayCheckedUins.contains(uin)) {
            return;
        }
        grayCheckedUins.add(uin);

        UniPacket packet = new UniPacket(true);
        // The wup request id and the sso seq come from two separate increments of seqCounter, so
        // they differ.
        packet.setRequestId(seqCounter.incrementAndGet());
        packet.setServantName("KQQ.ConfigService.ConfigServantObj");
        packet.setFuncName("ClientReq");
        KQQConfig.GrayCheckReq req = new KQQConfig.GrayCheckReq();
        req.appId = serviceId;
        req.uin = uin;
        packet.put("req", req);

        ConfigListener listener = new ConfigListener();
        ToServiceMsg toServiceMsg = new ToServiceMsg("", uin, GRAY_CHECK_CMD);
        toServiceMsg.setAppId(getApplication().getAppid());
        toServiceMsg.setRequestSsoSeq(seqCounter.incrementAndGet());
        toServiceMsg.putWupBuffer(packet.encode());
        toServiceMsg.setTimeout(30 * 1000);
        toServiceMsg.actionListener = listener;
        enqueueMsg(toServiceMsg);
        QLog.d(LOG_TAG, "...role send gray check for " + uin + " use " + serviceId + " to:" + toServiceMsg);
    }

    /**
     * Returns null when the seq is not pending, for example after a timeout or an earlier error
     * has removed it.
     */
    public static ToServiceMsg removeSendingMsg(int ssoSeq) {
        ToServiceMsg msg = (ToServiceMsg) sendingMsgMap.remove(ssoSeq);
        QLog.d(LOG_TAG, "remove " + ssoSeq + " sended msg " + msg);
        return msg;
    }

    private static void setImei(String _imei) {
        imei = _imei;
        QLog.d(LOG_TAG, "imei " + imei);
    }

    public static String getImeiValue() {
        return imei;
    }

    /**
     * The three config getters expect the stored value to be a hex string of UTF-8 bytes, and
     * return null if decoding fails.
     */
    public static String getUserCommConf() {
        return hex2Str(configStore.getConfig(CONF_USER_COMM_KEY));
    }

    public static String getAppConf() {
        return hex2Str(configStore.getConfig(CONF_APP_KEY));
    }

    public static String getUserConf() {
        return hex2Str(configStore.getConfig(CONF_USER_KEY));
    }

    /**
     * Drops a pending verify-code challenge so neither a later verify reply nor a timeout can
     * resolve its command or listener.
     */
    public static void removeCallbacks(int seq) {
        serviceCmdMap.remove(seq);
        verifyListenerMap.remove(seq);
    }



    public static int sendSignatureCheck(int serviceId, int lcid,
                                         String[] signatures, BusinessActionListener listener)
            throws Exception {
        // Uin "0" means SendThread sends no gray check for this request.
        ToServiceMsg toServiceMsg = new ToServiceMsg("",
                "0", BaseConstants.CMD_REQ_CHECKSIGNATURE);
        toServiceMsg.actionListener = listener;

        SignatureReq signatureReq = new SignatureReq();
        signatureReq.signatures = new ArrayList<String>();
        // signatures must not be null. If the account list is null, uins is left unset instead of
        // being set to an empty list.
        for (int i = 0; i < signatures.length; i++) {
            signatureReq.signatures.add(signatures[i]);
        }

        ArrayList<SimpleAccount> accounts = AccountLoginManager
                .getAccountList();
        if (accounts != null) {
            signatureReq.uins = new ArrayList<String>();
            for (SimpleAccount simpleAccount : accounts) {
                signatureReq.uins.add(simpleAccount.getUin());
            }
        }
        signatureReq.base = 1;
        signatureReq.lcid = lcid;
        UniPacket packet = new UniPacket(true);
        packet.setServantName("t");
        packet.setFuncName("t");
        packet.put("req", signatureReq);

        toServiceMsg.putWupBuffer(packet.encode());
        // Unlike the other builders, the seq comes from GlobalManager's factory. The method
        // returns that seq even when sendMsg returns -1 because the SDK is suspended.
        toServiceMsg.setRequestSsoSeq(GlobalManager.getSeqFactory()
                .incrementAndGet());
        toServiceMsg.setAppId(serviceId);
        toServiceMsg.setTimeout(60 * 1000);
        sendMsg(toServiceMsg);
        return toServiceMsg.getRequestSsoSeq();
    }

    public static int sendSubmitVerifyCode(String cmd, String uin,
                                           int serviceId, int requestId, int wupRequestId, String verifyCode,
                                           String sid, int verifyAppSeq, long timeout,
                                           IBaseActionListener callback) throws Exception {
        // The ".__verify" suffix is what makes dispatchResponse send a successful reply to
        // onVerifyResponse. requestId becomes the sso seq, so it should be the seq from
        // onBusinessCodeResponse for the stored command and listener to be found.
        String verifyCmd = cmd + ".__verify";

        UniPacket packet = new UniPacket(true);
        packet.setServantName("test");
        packet.setFuncName("cmdstr");
        String strGuid = "123";
        // The second RequestHeader argument is 1 here and 2 in sendRefreshVerifyCode, which
        // matches the response cmd values 1 and 2 that buildVerifyResponse decodes.
        packet.put("RequestHeader", new RequestHeader(1,
                1, wupRequestId, verifyAppSeq,
                uin, serviceId, String.valueOf(serviceId), strGuid, 0));
        packet.put("RequestVerifyPic", new RequestVerifyPic(sid, verifyCode));
        packet.setRequestId(wupRequestId);
        byte[] bs = packet.encode();

        QLog.d(LOG_TAG, "sendSubmitVerifyCodeBuf seq:" + requestId + " uin:"
                + uin + " cmd:" + cmd + " seqNo:" + verifyAppSeq + " sid:"
                + sid + " wupSeq:" + wupRequestId);
        return sendRequest(requestId, serviceId,
                (byte) 0, uin, verifyCmd, bs, timeout,
                callback);
    }

    public static int sendRefreshVerifyCode(String cmd, String uin,
                                            int serviceId, int requestId, int wupRequestId,
                                            int verifyAppSeq, long timeout, IBaseActionListener callback)
            throws Exception {
        // ".__refresh" does not end with ".__verify", so a successful refresh reply goes straight
        // to the listener. A reply that fails with a new challenge goes through
        // onBusinessCodeResponse again and gets a fresh seq.
        String refreshCmd = cmd + ".__refresh";
        UniPacket packet = new UniPacket(true);
        packet.setServantName("test");
        packet.setFuncName("cmdstr");
        String strGuid = "123";
        packet.put("RequestHeader", new RequestHeader(1,
                2, wupRequestId, verifyAppSeq,
                uin, serviceId, String.valueOf(serviceId), strGuid, 0));
        packet.put("RequestRefreshVPic", new RequestRefreshVPic(1, 0));
        packet.setRequestId(wupRequestId);
        byte[] bs = packet.encode();

        QLog.d(LOG_TAG, "sendReferVerifyCodeBuf seq:" + requestId + " uin:"
                + uin + " cmd:" + cmd + " seqNo:" + verifyAppSeq);
        return sendRequest(requestId, serviceId,
                (byte) 0, uin, refreshCmd, bs, timeout,
                callback);
    }

    public static NativeConfigStore getConfigStore() {
        return configStore;
    }

    public static String getImsi() {
        return imsi;
    }

    public static String getNetworkOperatorName() {
        return networkOperatorName;
    }

    /**
     * Both converters log failures and return null instead of throwing.
     */
    static String str2Hex(String str) {
        String hex = null;
        try {
            byte[] bs = str.getBytes("UTF-8");
            hex = HexUtil.bytes2HexStr(bs);
        } catch (Exception e) {
            QLog.e(LOG_TAG, "Str2HexStr error " + e, e);
        }
        return hex;
    }

    static String hex2Str(String hex) {
        String str = null;
        try {
            byte[] bs = HexUtil.hexStr2Bytes(hex);
            str = new String(bs, "UTF-8");
        } catch (Exception e) {
            QLog.e(LOG_TAG, "Str2HexStr error " + e, e);
        }
        return str;
    }

    /**
     * The caller's message supplies the command, uin and seq, and this method only fills in its
     * wup buffer before handing it to sendMsg.
     */
    public static int sendClientReport(byte type, String data,
                                       ToServiceMsg toServiceMsg) throws Exception {
        UniPacket packet = new UniPacket(true);
        packet.setRequestId(seqCounter.incrementAndGet());
        packet.setServantName("KQQ.ConfigService.ConfigServantObj");
        packet.setFuncName("ClientReportReq");
        KQQConfig.ClientReportReq req = new KQQConfig.ClientReportReq();
        req.reportType = type;
        req.content = data.getBytes("utf-8");
        packet.put("ClientReportReq", req);
        toServiceMsg.putWupBuffer(packet.encode());
        return sendMsg(toServiceMsg);
    }

    /**
     * Sole consumer of sendQueue, so messages are encoded and sent one at a time in queue order.
     */
    static class SendThread extends Thread {

        @Override
        public void run() {
            while (true) {
                try {
                    // take blocks while the queue is empty, so the thread idles without polling.
                    ToServiceMsg msg = (ToServiceMsg) sendQueue.take();
                    if (msg != null) {
                        try {
                            long addSentQueueTime = msg.extraData
                                    .getLong(EXTRA_ADD_SEND_QUEUE_TIME);
                            // With the 12-hour interval, a check made 13 hours ago triggers new
                            // server-list and config requests. These are queued behind the current
                            // message, and sendCheckConfig updates checkSsoTime, so the next
                            // messages do not trigger them again.
                            if (checkSsoTime == 0
                                    || System.currentTimeMillis() - checkSsoTime > getCheckInterval()) {
                                try {
                                    sendCheckSso(msg.uin, 60000);
                                } catch (Exception e) {
                                    QLog.e(LOG_TAG, e.toString(), e);
                                }
                                try {
                                    sendCheckConfig(msg.uin, 60000);
                                } catch (Exception e) {
                                    QLog.e(LOG_TAG, e.toString(), e);
                                }
                            }
                            byte[] buf = null;
                            long dataSize = 0L;

                            // A message without a wup buffer is sent as an empty byte array with
                            // no encoding. Otherwise the codec gets this uin's ksid, or an empty
                            // one, right before encoding, so no earlier uin's key is reused.
                            if (msg.getWupBuffer() != null) {
                                dataSize = msg.getWupBuffer().length;
                                if (ksidMap.containsKey(msg.getUin())) {
                                     CodecWarpper.setKsid((byte[])ksidMap.get(msg.getUin()));
                                } else {
                                    CodecWarpper.setKsid(new byte[0]);
                                }
                                buf = CodecWarpper.encodeRequest(msg
                                                .getRequestSsoSeq(), GlobalManager.getImei(), msg.serviceCmd,
                                        GlobalManager.getAppid(), GlobalManager.getAppid(),
                                        msg.getUin(), (byte) 0, msg.getWupBuffer());
                            } else {
                                buf = new byte[0];
                            }

                            // A failed encode is reported with code 1007. ActionListener
                            // implementations get onSendMsgError and other listeners get a
                            // constructed response; the message is then dropped from sendingMsgMap
                            // and the loop moves on.
                            if (buf == null) {
                                if (msg.actionListener instanceof ActionListener) {
                                    ((ActionListener) msg.actionListener)
                                            .onSendMsgError(msg,
                                                    1007,
                                                    "组包错误");
                                } else {
                                    FromServiceMsg fromServiceMsg = Utils
                                            .constructResponse(msg,
                                                    1007,
                                                    1007,
                                                    "组包错误", null);
                                    try {
                                        msg.actionListener
                                                .onRecvFromMsg(fromServiceMsg);
                                    } catch (RemoteException e) {
                                        QLog.e(LOG_TAG, e.toString(), e);
                                    }
                                }
                                removeSendingMsg(msg.getRequestSsoSeq());
                                continue;
                            } else {
                                // Rejection uses code 2008 for both kinds of listener, and the
                                // message is removed from sendingMsgMap so its timeout finds
                                // nothing pending.
                                if (grayList.contains(msg.uin)) {
                                    QLog.e(LOG_TAG, "error, " + msg.uin + " not in gray list");
                                    if (msg.actionListener instanceof ActionListener) {
                                        ((ActionListener) msg.actionListener)
                                                .onSendMsgError(msg,
                                                        2008,
                                                        "号码不在灰度名单中");
                                    } else {
                                        FromServiceMsg fromServiceMsg = Utils
                                                .constructResponse(msg,
                                                        1007,
                                                        2008,
                                                        "号码不在灰度名单中", null);
                                        try {
                                            msg.actionListener
                                                    .onRecvFromMsg(fromServiceMsg);
                                        } catch (RemoteException e) {
                                            QLog.e(LOG_TAG, e.toString(), e);
                                        }
                                    }
                                    removeSendingMsg(msg.getRequestSsoSeq());
                                    continue;
                                }
                                QLog.d("NetConnWrapper", "encode msg " + msg.serviceCmd
                                        + " " + buf.length + " data size: "
                                        + dataSize);

                                // A message flagged grayCheck in its extraData skips the check;
                                // sendGrayCheck itself skips any uin already checked.
                                if (!msg.uin.equals("0")
                                        && !msg.extraData.getBoolean("grayCheck", false)) {
                                    sendGrayCheck(msg.uin, msg.getAppId());
                                }

                                // Retries until sendPacket succeeds or the deadline passes,
                                // counted from the enqueue time. With a 10000 ms timeout and no
                                // sendTimeout, attempts continue until 10 s after enqueueing,
                                // sleeping reSendIntrevTime between failures. On deadline the loop
                                // simply ends with no error sent here; the only pending-timeout
                                // record is the one enqueueMsg registered.
                                boolean sendSucc = false;
                                while (!sendSucc) {
                                    long timeNow = System.currentTimeMillis();
                                    if (msg.getSendTimeout() != -1) {
                                        if (timeNow - addSentQueueTime > msg.getSendTimeout()) {
                                            break;
                                        }
                                    } else {
                                        if (timeNow - addSentQueueTime > msg.getTimeout()) {
                                            break;
                                        }
                                    }
                                    sendSucc = getNetConnWrapper().sendPacket(msg
                                            .getServiceCmd(), msg.getUin(), msg
                                            .getRequestSsoSeq(), buf, timeoutMs);
                                    if (!sendSucc) {
                                        try {
                                            Thread.sleep(BaseConstants.reSendIntrevTime);
                                        } catch (Exception e) {
                                            QLog.e(LOG_TAG, e.toString(), e);
                                        }
                                    } else {
                                        // When a send timeout was used, the full response timeout
                                        // starts only now, after a successful send, and the send
                                        // time is kept as an attribute on the message.
                                        if (msg.getSendTimeout() != -1) {
                                            msg
                                                    .addAttribute(
                                                            "__attribute_tag_sendsucc",
                                                            System
                                                                    .currentTimeMillis());
                                            timeoutManager.addTimeout(msg, msg
                                                    .getTimeout());
                                        }
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            QLog.e(LOG_TAG, e.toString(), e);
                            // Any unexpected error while handling one message is reported with
                            // code 1009 and removes it from sendingMsgMap, so the thread goes on
                            // to the next message.
                            sendErrorResponse(msg, "发送错误", e.toString());
                            sendQueue.remove(msg);
                        }
                    }
                    // The 10 ms pause between messages limits how fast the loop drains the queue;
                    // the outer catch keeps the thread alive through any error.
                    Thread.sleep(10);
                } catch (Throwable e) {
                    QLog.e(LOG_TAG, e.toString(), e);
                }
            }
        }

        private void sendErrorResponse(ToServiceMsg msg, String errMsg,
                                        String errMsgLocal) {
            // The message is removed from sendingMsgMap before the listener is told, so a timeout
            // scan cannot report the same message a second time.
            removeSendingMsg(msg.getRequestSsoSeq());
            if (msg.actionListener instanceof ActionListener) {
                ((ActionListener) msg.actionListener).onSendMsgError(msg,
                        1009, errMsgLocal);
            } else {
                FromServiceMsg fromServiceMsg = Utils
                        .constructResponse(msg,
                                1009,
                                1009,
                                errMsg, errMsgLocal);
                try {
                    msg.actionListener.onRecvFromMsg(fromServiceMsg);
                } catch (RemoteException e) {
                    QLog.e(LOG_TAG, e.toString(), e);
                }
            }

        }
    }

    /**
     * Parks on sendLock while no message awaits a reply. Otherwise it scans timeouts every 500 ms,
     * so a timeout can fire up to about half a second late.
     */
    static class TimeoutThread extends Thread {

        @Override
        public void run() {
            while (true) {
                synchronized (sendLock) {
                    if (sendingMsgMap.size() == 0) {
                        waitingFlag.set(true);
                        try {
                            // An interrupt is only logged; the loop goes round and checks the map
                            // again.
                            sendLock.wait();
                        } catch (InterruptedException e) {
                            QLog.e(LOG_TAG, e.toString(), e);
                        }
                        waitingFlag.set(false);
                    }
                }
                // The scan runs outside sendLock, so enqueueMsg is never held up by it.
                timeoutManager.checkTimeouts(defaultHandler);

                try {
                    sleep(500);
                } catch (InterruptedException e) {
                    QLog.e(LOG_TAG, e.toString(), e);
                }
            }
        }
    }
}
