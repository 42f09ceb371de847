/*
 * Keeps login state for accounts in two static maps: loginAccounts holds accounts in the middle of
 * a login exchange, and accountCache holds accounts persisted in the config store and reloaded
 * from it. Request builders wrap a numeric command in a RequestHeader inside a UniPacket, and send
 * methods pass the bytes to ServiceMsgSender together with listener objects. Replies reach
 * handleLoginResponse, which branches on the header's result and cmd: 101 goes to the
 * verify-picture path, 0 or 10 to per-command handling, and other results to failure callbacks. A
 * successful login moves the account from loginAccounts to accountCache, decodes its keys, writes
 * it to the store, registers its keys with CodecWarpper and may broadcast a sync intent.
 * Name-to-uin exchanges are chained: LoginAuthListener or UinExchangeListener receives the
 * exchanged uin and then sends the real auth packet.
 */
package com.tencent.qphone.base.kernel;

import Security.CustomSigContent;
import Security.RequestHeader;
import Security.RespondCustomSig;
import Security.RespondHeader;

import android.content.Intent;
import android.os.RemoteException;

import com.qq.jce.wup.UniPacket;
import com.qq.jce.wup.WupHexUtil;
import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.IBaseActionListener;
import com.tencent.qphone.base.remote.SimpleAccount;
import com.tencent.qphone.base.remote.ToServiceMsg;
import com.tencent.qphone.base.util.BaseApplication;
import com.tencent.qphone.base.util.CodecWarpper;
import com.tencent.qphone.base.util.Cryptor;
import com.tencent.qphone.base.util.LoginActionListener;
import com.tencent.qphone.base.util.MD5;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qphone.base.util.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 账户登录管理类，负责账号缓存，与面向第三方客户端的服务消息编解码
 * 
 */

public class AccountLoginManager {
    private static final String logTag = "AccountCenter";
    /**
     * Action of both the sync and the delete broadcasts; they are sent with accountSyncPermission,
     * so only receivers holding that permission get them.
     */
    private static final String accountSyncIntent = "com.tencent.msf.intent.account.sync";// 账号同步接收器name
    /**
     * 账号同步广播权限
     */
    private static final String accountSyncPermission = "com.tencent.msf.permission.account.sync";

    /**
     * Servant and function names are set on every request packet built in this class, whatever the
     * command.
     */
    static final String servantName = "test";
    static final String funcName = "cmdstr";

    /* 输出Key定义 */
    public static final String requestHeaderKey = "RequestHeader";
    /**
     * Keys under which request and response structures are put into or read from a UniPacket; the
     * server side must use the same strings.
     */
    public static final String requestVerifyPicKey = "RequestVerifyPic";
    public static final String respondVerifyPicKey = "RespondVerifyPic";
    public static final String requestRefreshVPicKey = "RequestRefreshVPic";
    public static final String respondRefreshVPicKey = "RespondRefreshVPic";
    /**
     * Used to read the RespondAuth structure in the password-error, generic-failure and
     * verify-code paths.
     */
    static final String respondAuthKey = "RespondAuth";
    public static final String respondHeaderKey = "RespondHeader";
    public static final String requestCustomSigKey = "RequestCustomSig";
    public static final String respondCustomSigKey = "RespondCustomSig";

    /**
     * Maps a request SSO seq to the listener that started it. handleVerifyCode stores the listener
     * with putIfAbsent, and handleLoginResponse removes it, so a later reply with the same seq
     * reaches the first listener.
     */
    static ConcurrentHashMap pendingListeners = new ConcurrentHashMap();

    /**
     * sendLoginAuth sets this extraData flag to true on the login.auth message it sends.
     */
    static final String grayCheckKey = "grayCheck";

    /**
     * Placed in every RequestHeader built here as the verify-code field.
     */
    public static final String defaultVerifyCode = "123";

    public static final int successCode = 0;

    public static final String loginAuthCmd = "login.auth";
    public static final String changeTokenCmd = "login.chgTok";

    public static final String configServiceReqKey = "ConfigService.ClientReq";

    /**
     * Each account is stored under this prefix plus its uin, with Account.toStoreString() as the
     * value; loadAccounts lists all keys that start with it.
     */
    public static final String accountHeadKeyPrefix = "key_account_head_";
    /**
     * Config key for the main account's uin; clearMainAccount writes an empty string under it
     * rather than removing it.
     */
    public static final String mainAccountKey = "key_account_main";

    /**
     * Names of the extras carried by the sync and delete broadcasts.
     */
    static final String intentUinKey = "uin";
    static final String intentServiceKey = "service";
    static final String intentPackageKey = "package";
    static final String intentActionKey = "action";

    static final String syncAction = "sync";
    static final String deleteAction = "del";

    /**
     * Supplies the random 4-byte field in encryptAuthBlock; the value is shifted right without
     * sign so it is never negative.
     */
    private static Random random = new SecureRandom();
    
    /**
     * Accounts in the middle of login, keyed by uin. ensureAccount creates them and
     * notifyLoginSuccess removes them into accountCache, so a uin can be in this map, in the
     * cache, or in neither.
     */
    private static ConcurrentHashMap loginAccounts = new ConcurrentHashMap();

    /**
     * Persisted accounts keyed by uin. loadAccounts, importAccount and notifyLoginSuccess fill it;
     * removeAccount clears entries.
     */
    private static ConcurrentHashMap accountCache = new ConcurrentHashMap();

    /**
     * When a successful login's uin equals this value, notifyLoginSuccess makes that uin the main
     * account.
     */
    static String currentUin;// 当前登录的uin
    private static String mainUin;// 主号
    /**
     * Stays -1 until the first load. After that it limits storage reloads triggered by cache
     * misses to one every 60000 ms.
     */
    private static long lastLoadTime = -1;

    /** 服务端返回的uin 到登录时所用名称的映射 */
    static ConcurrentHashMap uinMapping = new ConcurrentHashMap();

    static String uinMappingKeyPrefix = "__loginSdk_uinMapping";

    /**
     * On a cache miss with createDefaultIfNotExists true, reloads storage when no load has run yet
     * or the last one is more than 60 seconds old, then reads the cache again. It does not build a
     * new Account, so null is returned when the uin is in neither cache nor storage. With false it
     * is a plain cache lookup.
     */
    private static Account getAccount(String uin, boolean createDefaultIfNotExists) {
        if (!accountCache.containsKey(uin) && createDefaultIfNotExists) {
            if (lastLoadTime == -1 || (System.currentTimeMillis() - lastLoadTime) > 60000) {
                // 尝试从存储中加载缓存
                loadAccounts();
            }
        }
        return (Account) accountCache.get(uin);
    }
    
    private static void cacheAccount(Account account) {
        // Keyed by the account's own uin, replacing any earlier entry for that uin.
        accountCache.put(account.getUin(), account);
    }
    
    /**
     * Clears the account from memory and from the store; its uinMapping entry is left in place,
     * and KeyManager cleanup is done by deleteAccount.
     */
    private static void removeAccount(String uin) {
        accountCache.remove(uin);
        
        ServiceMsgSender.getConfigStore().n_removeConfig(accountHeadKeyPrefix + uin);
    }
    
    public static void initAccounts() {
        // The config store must be loaded before loadAccounts reads keys from it.
        ServiceMsgSender.getConfigStore().loadConfig(BaseApplication.getContext(), false);
        
        loadAccounts();        
    }

    /**
     * Reads the main uin and every stored account string, caches each parsed account, registers
     * its keys with CodecWarpper and restores its uin mapping. An entry that fails to parse or
     * register is logged and skipped while the rest continue. lastLoadTime is updated even when
     * nothing is stored.
     */
    public static void loadAccounts() {
        mainUin = ServiceMsgSender.getConfigStore().getConfig(mainAccountKey);
        
        String[] storedAccounts = ServiceMsgSender.getConfigStore().n_getConfigList(accountHeadKeyPrefix);
        if(storedAccounts != null) {
            QLog.d("AccountCenter", "try load accounts " + storedAccounts.length);
            for (String stored : storedAccounts) {
                try {
                    Account account = Account.fromStoreString(stored);
                    cacheAccount(account);
                    
                    // Unlike notifyLoginSuccess and importAccount, which pass empty arrays, this
                    // call passes the stored session key and nickname.
                    CodecWarpper.setAccountKey(account.getUin(), account.getSessionKey(), account.getA2(),
                            account.getA3(), account.getD2(), account.getA1(), account.getS2(), account.getCKey(), account.getNickName(), account.getStKey());

                    // This local variable hides the static uinMapping field, so the next lines
                    // reach the field through the class name.
                    final String uinMapping = ServiceMsgSender.getConfigStore().getConfig(uinMappingKeyPrefix + "_" + account.getUin());
                    if (uinMapping != null && uinMapping.length() > 0) {
                        AccountLoginManager.uinMapping.put(account.getUin(), uinMapping);
                    }
                }catch (Throwable ingored) {
                    QLog.e("AccountCenter", ingored.toString(), ingored);
                }
            }
        }
        
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * 删除账号信息
     * 
     * @param uin
     */
    public static void deleteAccount(String uin) {
        // Deletes without broadcasting.
        deleteAccount(uin, false);
    }

    /**
     * 删除账号信息
     * 
     * @param uin
     */
    public static void deleteAccount(String uin, boolean broadcast) {
        // 从缓存与配置中清除
        removeAccount(uin);

        KeyManager.removeAccountKey(uin);

        QLog.d(logTag, "del user " + uin + " succ.");

        if (broadcast) {
            Intent intent = new Intent(accountSyncIntent);
            intent.putExtra(intentUinKey, uin);
            intent.putExtra(intentServiceKey, BaseApplication.getSyncServiceName());
            intent.putExtra(intentPackageKey, BaseApplication.getContext().getPackageName());
            intent.putExtra(intentActionKey, deleteAction);
            // Delivers only to dynamically registered receivers; the sync broadcast in
            // sendSyncBroadcast does not set this flag.
            intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            BaseApplication.getContext().sendBroadcast(intent, accountSyncPermission);
            QLog.d(logTag, "send del user " + uin + " broadcast succ.");
        }
    }

    /**
     * 同步账号信息
     * 
     * @param uin
     */
    public static int syncAccount(String uin) {
        // May trigger a storage reload through getAccount; returns the status code of
        // sendSyncBroadcast.
        final Account account = getAccount(uin, true);
        return sendSyncBroadcast(account, syncAction);
    }

    /**
     * Checks run in this order and give -1 for no account, -2 when offline, -3 when sync is
     * disabled, -4 when no sync service is registered, and 1 once the intent is sent. Every branch
     * assigns result, so the initial 0 is never returned.
     */
    public static int sendSyncBroadcast(Account account, String action) {
        int result = 0;
        if (account == null) {
            result = -1;
        } else if (!account.isOnline()) {
            result = -2;
        } else if (!account.isSyncEnabled()) {
            result = -3;
        } else if (BaseApplication.getSyncServiceName() == null) {
            // 如果客户端没注册同步服务，那么同步失败
            result = -4;
        } else {
            Intent intent = new Intent(accountSyncIntent);
            intent.putExtra(intentUinKey, account.getUin());
            intent.putExtra(intentServiceKey, BaseApplication.getSyncServiceName());
            intent.putExtra(intentPackageKey, BaseApplication.getContext().getPackageName());
            intent.putExtra(intentActionKey, action);
            BaseApplication.getContext().sendBroadcast(intent, accountSyncPermission);
            result = 1;
        }

        return result;
    }

    /**
     * Returns null when the account is unknown or offline. Otherwise the plaintext is the 4 bytes
     * from IntCodec for the uin's byte length, then the uin bytes in the platform charset, then
     * A1, encrypted with the account's CKey. For uin "12345" the plaintext is 4 + 5 + A1-length
     * bytes.
     */
    public static byte[] encryptWithAccount(String uin) {
        byte[] uinData = uin.getBytes();
        byte[] uinLen = IntCodec.intToBytes(uinData.length);
        Account account = getAccount(uin, true);
        byte[] finalData = null;
        if (account != null && account.isOnline()) {
            byte[] data = new byte[4 + uinData.length + account.getA1().length];
            System.arraycopy(uinLen, 0, data, 0, 4);
            System.arraycopy(uinData, 0, data, 4, uinData.length);
            System.arraycopy(account.getA1(), 0, data, 4 + uinData.length, account.getA1().length);
            Cryptor cryptor = new Cryptor();
            finalData = cryptor.encrypt(data, account.getCKey());
        }

        return finalData;
    }

    public static ArrayList getUins() {
        // Reloads only when the cache is completely empty, unlike getAccount, which reloads on any
        // miss; the 60-second limit still applies.
        if (accountCache.size() == 0) {
            if (lastLoadTime == -1 || (System.currentTimeMillis() - lastLoadTime) > 60000) {
                // 尝试从存储中加载缓存
                loadAccounts();
            }
        }

        // Copies the keys into a new list, so callers do not iterate the live map.
        ArrayList list = new ArrayList();
        Iterator ite = accountCache.keySet().iterator();
        while (ite.hasNext()) {
            final String uin = (String) ite.next();
            list.add(uin);
        }

        return list;
    }

    /**
     * Same reload rule as getUins. Each cached account is returned as a SimpleAccount view.
     */
    public static ArrayList getAccountList() {
        if (accountCache.size() == 0) {
            if (lastLoadTime == -1 || (System.currentTimeMillis() - lastLoadTime) > 60000) {
                // 尝试从存储中加载缓存
                loadAccounts();
            }
        }

        ArrayList list = new ArrayList();
        Iterator ite = accountCache.keySet().iterator();
        while (ite.hasNext()) {
            final String uin = (String) ite.next();
            final Account account = (Account) accountCache.get(uin);
            // The ConcurrentHashMap iterator is weakly consistent, so an entry removed between
            // reading the key and calling get yields null, which this check skips.
            if (account != null) {
                list.add(account.toSimpleAccount());
            }
        }

        return list;
    }

    /**
     * May reload storage; an unknown uin counts as not logged in.
     */
    public static boolean isLoggedIn(String uin) {
        Account account = getAccount(uin, true);
        return account != null && account.isOnline();
    }

    /**
     * Returns null when the uin is not in the cache or in storage after a reload.
     */
    public static SimpleAccount getAccountInfo(String uin) {
        Account account = getAccount(uin, true);
        return account != null ? account.toSimpleAccount() : null;
    }

    /**
     * 构建带请求包头的登录请求包。
     * 
     * @param uin
     */
    public static byte[] buildRequestPacket(String uin, int cmd, HashMap body) {
        ensureAccount(uin);

        UniPacket packet1 = new UniPacket(true);
        packet1.setServantName(AccountLoginManager.servantName);
        packet1.setFuncName(AccountLoginManager.funcName);

        packet1.put(AccountLoginManager.requestHeaderKey, new RequestHeader(1, cmd,
                ServiceMsgSender.seqCounter.incrementAndGet(), 0x1, uin, GlobalManager.getAppid(),
                String.valueOf(GlobalManager.getAppid()), AccountLoginManager.defaultVerifyCode, 0));

        for (Object o : body.entrySet()) {
            Map.Entry<String, Object> entry = (Map.Entry<String, Object>) o;
            packet1.put(entry.getKey(), entry.getValue());
        }

        return packet1.encode();
    }

    /**
     * Starts a name exchange with command 13. The same seq from GlobalManager's seq factory is set
     * on both the caller's message and the new login.auth message, so the reply can be matched to
     * both. The LoginAuthListener keeps the auth data and the original message, and sends the real
     * auth packet once the exchanged uin arrives. Returns that seq.
     */
    public static int sendLoginAuth(String uin, byte[] a1, boolean checkA1, ToServiceMsg toMsg)
            throws Exception {
    	HashMap body = new HashMap();
    	Security.NameExchangeRequest nameExRequest = new Security.NameExchangeRequest();
        nameExRequest.flag = 0;
        nameExRequest.type = 1;
        nameExRequest.data = new byte[0];
        body.put("RequestNameExchangeUin", nameExRequest);
        
        byte[] data = buildRequestPacket(uin, 13, body);

        int seq = GlobalManager.getSeqFactory().incrementAndGet();
        toMsg.setRequestSsoSeq(seq);
        LoginAuthListener callback = new LoginAuthListener();
        callback.needRefresh = checkA1;
        callback.originalMsg = toMsg;
        callback.authData = a1;
        callback.callback = toMsg.actionListener;
        // A separate message with an empty service name carries the exchange. Its timeout and app
        // id are copied from the caller's message, and the caller's listener moves into
        // LoginAuthListener.callback.
        ToServiceMsg msg = new ToServiceMsg("", uin, (byte) 0, loginAuthCmd);
        msg.setRequestSsoSeq(seq);
        msg.setAppId(toMsg.getAppId());
        msg.putWupBuffer(data);
        msg.setTimeout(toMsg.getTimeout());
        msg.actionListener = callback;
        msg.setNeedCallback(true);
        msg.extraData.putBoolean(grayCheckKey, true);

        ServiceMsgSender.sendMsg(msg);

        return seq;
    }

    public static int sendAuthRequest(String uin, byte[] a1, ToServiceMsg toMsg) throws Exception {
        final int cmd = (uin.indexOf("@") > 0) ? 0xa : 0x8;
        byte[] data = buildRequestPacket(uin, cmd, new HashMap());

        int seq = GlobalManager.getSeqFactory().incrementAndGet();
        UinExchangeListener callback = new UinExchangeListener();
        callback.authData = a1;
        callback.originalMsg = toMsg;
        callback.callback = toMsg.actionListener;

        return ServiceMsgSender.sendRequest(seq, toMsg.getAppId(), (byte) 0, uin, loginAuthCmd, data,
                toMsg.getTimeout(), callback);
    }

    /**
     * 发送认证包，实际发送交由 ServerTimeSync 处理
     * @param authData 认证数据
     * @param needRefresh 是否需要刷新key
     */
    public static int sendAuthPacket(ToServiceMsg request, byte[] authData, boolean needRefresh, int buFlag, int businessType, boolean useCkey, byte[] sigSession) throws Exception{
		// ServerTimeSync does the sending; it is expected to use buildAuthPacket for the bytes.
		return ServerTimeSync.sendAuthPacket(request, authData, needRefresh, buFlag, businessType, useCkey, sigSession);
    }
    
    /**
     * @param uin
     * @param authData
     * @return 编码后的认证请求包
     */
    public static byte[] buildAuthPacket(String uin, byte[] authData, boolean needRefresh, int buFlag, int businessType, boolean useCkey, byte[] sigSession) {
        UniPacket packet1 = new UniPacket(true);
        packet1.setServantName(servantName);
        packet1.setFuncName(funcName);

        ensureAccount(uin);
        Account account = (Account) loginAccounts.get(uin);

        short cmd = (short) (useCkey ? 0xc : 0xe);
        if (useCkey) {
            packet1.put(AccountLoginManager.requestHeaderKey, new RequestHeader(1, cmd,
                    ServiceMsgSender.seqCounter.incrementAndGet(), 0x1, uin, GlobalManager.getAppid(), String.valueOf(GlobalManager
                            .getAppid()), AccountLoginManager.defaultVerifyCode, 0));

            Security.AuthAndGetKeyParas authAndGetKeyParas = new Security.AuthAndGetKeyParas();
            authAndGetKeyParas.keyType = 0;
            Cryptor cryptor = new Cryptor();
            // The raw auth data is encrypted with the bytes of a fixed string literal.
            authAndGetKeyParas.paras = cryptor.encrypt(authData, "<AUTH_PARAS_KEY>".getBytes());
            packet1.put("AuthandGetKeyParas", authAndGetKeyParas);
        } else {
            packet1.put(requestHeaderKey,
                    new RequestHeader(1, cmd, ServiceMsgSender.seqCounter.incrementAndGet(), account
                            .getHeaderType(), uin, GlobalManager.getAppid(), String.valueOf(GlobalManager
                                    .getAppid()), defaultVerifyCode, 0));
        }
        // The hash is built from the raw auth data first because it is the key for the encrypted
        // block. The account's A1 is then set to this hash, not to the raw data; updateAccountInfo
        // may later replace it with the server's value.
        final byte[] a1 = buildAuthHash(uin, authData);
        byte[] a1Pkg = encryptAuthBlock(a1, uin, authData, buFlag);
        // Only ever set to true here; nothing in this class sets it back to false.
        if (needRefresh) {
            account.setNeedRefresh(true);
        }
        account.setA1(a1);

        if (useCkey) {
            packet1.put("RequestAuth", new Security.RequestAuth(a1Pkg, 1, 0));
        } else {
            // A missing ksid is sent as an empty array, so the field is never null.
            byte[] ksid = ServiceMsgSender.getKsid(uin);
            if( ksid == null) {
                ksid = new byte[0];
            }
            packet1.put("RequestAuthWlogin", new Security.RequestAuthWlogin(a1Pkg, 1, 0, ksid, businessType, sigSession));
        }
        
        Security.RequestGetServerTime serverTime = new Security.RequestGetServerTime();
        // Seconds since the epoch plus the offset stored by the result-235 branch of
        // handleLoginResponse, so retries after a time correction carry server-aligned time.
        serverTime.time = (int) (System.currentTimeMillis() / 1000) + ServerTimeSync.getTimeOffset();
        packet1.put("RequestGetServerTime", serverTime);

        return packet1.encode();
    }

    /**
     * 构建验证码校验请求
     * 
     * @param uin
     * @param verifyCode
     * @return
     */
    public static byte[] buildVerifyPicPacket(String uin, String verifyCode, String serviceCmd, int appid,
            IBaseActionListener callback) {
        UniPacket packet1 = new UniPacket(true);
        packet1.setServantName(servantName);
        packet1.setFuncName(funcName);

        Account account = (Account) loginAccounts.get(uin);
        String realUin = null;
        if (account != null && account.getLoginType() == 0) {
            realUin = findUinByMapping(uin);
            QLog.d(logTag, "realUin=" + realUin);
            if (realUin != null) {
                account = (Account) loginAccounts.get(realUin);
            }
        }
        
        if (account == null) {
            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onLoginFailed(uin, 1007, "未发现账户" + uin + "对应的信息");
            } else {
                FromServiceMsg fromMsg = Utils.constructResponse(uin, serviceCmd, appid, 1007, 1005,
                        "登录信息输入有误", null, 0);
                try {
                    callback.onActionResult(fromMsg);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
            return null;
        }
        
        // The two header variants differ only in the uin field; command 1 marks a picture
        // verification. The sequence comes from the account.
        packet1.put(requestHeaderKey, realUin == null ? new RequestHeader(1, 1,
                account.getRequestSeq(), account.getLoginType(), uin, GlobalManager.getAppid(), String
                        .valueOf(GlobalManager.getAppid()), defaultVerifyCode, 0) : new RequestHeader(
                1, 1, account.getRequestSeq(), account.getLoginType(),
                realUin, GlobalManager.getAppid(), String.valueOf(GlobalManager.getAppid()), defaultVerifyCode, 0));
        // The verify key is the one set by updateAccountInfo from UserMainAccount, and verifyCode
        // is the text the user typed.
        packet1.put(requestVerifyPicKey, new Security.RequestVerifyPic(account.getVerifyKey(), verifyCode));

        // The packet request id matches the header sequence.
        packet1.setRequestId(account.getRequestSeq());

        return packet1.encode();
    }

    /**
     * 构建刷新验证码请求
     * 
     * @param uin
     * @return
     */
    public static byte[] buildRefreshPicPacket(String uin, String serviceCmd, int appid,
            IBaseActionListener callback) {
        UniPacket packet1 = new UniPacket(true);
        packet1.setServantName(servantName);
        packet1.setFuncName(funcName);

        Account account = (Account) loginAccounts.get(uin);
        String realUin = null;
        if (account != null && account.getLoginType() == 0) {
            realUin = findUinByMapping(uin);
            QLog.d(logTag, "realUin=" + realUin);
            if (realUin != null) {
                account = (Account) loginAccounts.get(realUin);
            }
        }

        if (account == null) {
            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onLoginFailed(uin, 1007, "未发现账户" + uin + "对应的信息");
            } else {
                FromServiceMsg fromMsg = Utils.constructResponse(uin, serviceCmd, appid, 1007, 1005,
                        "登录信息输入有误", null, 0);
                try {
                    callback.onActionResult(fromMsg);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
            return null;
        }

        packet1.put(
                requestHeaderKey,
                realUin == null ? new RequestHeader(1, 2,
                        account.getRequestSeq(), account.getLoginType(), uin, GlobalManager.getAppid(), String
                                .valueOf(GlobalManager.getAppid()), defaultVerifyCode, 0) : new RequestHeader(
                        1, 2, account.getRequestSeq(), account
                                .getLoginType(), realUin, GlobalManager.getAppid(), String.valueOf(GlobalManager
                                .getAppid()), defaultVerifyCode, 0));
        packet1.put(requestRefreshVPicKey, new Security.RequestRefreshVPic(1, 1));

        packet1.setRequestId(account.getRequestSeq());

        return packet1.encode();
    }

    /**
     * <pre>
     * 构建A1 Hash
     * A1 Hash = MD5( authData前16字节 + 8字节uin（低4字节有效） )
     * </pre>
     * 
     * @param uin
     *            uin
     * @param authData
     *            认证数据
     * @return 加工后的A1 Hash
     */
    private static byte[] buildAuthHash(String uin, byte[] authData) {
        byte[] authList = new byte[8 * 3];

        short ulPasswordLen = (short) authData.length;
        if (ulPasswordLen > 16) {
            ulPasswordLen = 16;
        }
        // Long.valueOf throws NumberFormatException for non-numeric input, so only a numeric uin
        // can be used here, for example one already exchanged from a login name.
        long longUin = Long.valueOf(uin).longValue();

        byte[] uinBuffer = new byte[8];
        AccountLoginManager.writeLongBytes(uinBuffer, 4, longUin);

        AccountLoginManager.copyBytes(authList, 0, authData, ulPasswordLen);
        AccountLoginManager.copyBytes(authList, 16, uinBuffer, uinBuffer.length);

        return MD5.toMD5Byte(authList);
    }

    /**
     * <pre>
     * 创建加密A1包，明文依次为：
     * 2B 0x1, 4B 随机数, 4B 0x1, 4B buFlag, 4B 0x1, 8B uin, 4B 时间,
     * 4B 0x0, 1B 0x0, authData, 16B 0x0, 2B 0x0
     * </pre>
     * @param hashA1
     *            加工后的A1 Hash，作为加密key
     * @param uin
     *            uin
     * @return 加密后的A1包
     * @see Cryptor#encrypt(byte[], byte[])
     */
    private static byte[] encryptAuthBlock(byte[] hashA1, String uin, byte[] authData, int buFlag) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        byte[] result = null;
        try {
            dos.writeShort(1);

            // The unsigned shift clears the sign bit, so the random field lies between 0 and
            // 2^31-1.
            dos.writeInt((random.nextInt() >>> 1));

            dos.writeInt(1);

            dos.writeInt(buFlag);

            dos.writeInt(1);

            // Uses parseLong, so a non-numeric uin throws here; the catch below logs it.
            dos.writeLong(Long.parseLong(uin));

            // Uses the same server-time offset as the RequestGetServerTime field in
            // buildAuthPacket.
            dos.writeInt((int) (System.currentTimeMillis() / 1000) + ServerTimeSync.getTimeOffset());

            dos.writeInt(0);

            dos.writeByte(0);

            dos.write(authData);

            dos.write(new byte[16]);

            dos.writeShort(0);

            dos.flush();

            result = baos.toByteArray();

            Cryptor cryptor = new Cryptor();

            result = cryptor.encrypt(result, hashA1);

        } catch (Exception exception) {
            QLog.e(logTag, "createA1 error", exception);
        } finally {
            try {
                baos.close();
                dos.close();
            } catch (Exception ingored) {
            }
        }

        return result;
    }

    /**
     * @param bytes
     * @param offset
     * @param original
     *            a long whose highest word is zero
     */
    public static void writeLongBytes(byte[] bytes, int offset, long original) {
        bytes[offset] = (byte) (original >> 24);
        bytes[offset + 1] = (byte) (original >> 16);
        bytes[offset + 2] = (byte) (original >> 8);
        bytes[offset + 3] = (byte) original;
    }

    /**
     * @param to
     * @param toPos
     * @param from
     * @param length
     */
    public static void copyBytes(byte[] to, int toPos, byte[] from, int length) {
        System.arraycopy(from, 0, to, toPos, length);
    }

    /**
     * @param to
     * @param toPos
     * @param from
     * @param fromPos
     * @param length
     */
    public static void copyBytesFrom(byte[] to, int toPos, byte[] from, int fromPos, int length) {
        System.arraycopy(from, fromPos, to, toPos, length);
    }

    /**
     * Synchronized so that two threads checking the same uin cannot each create an Account and
     * overwrite the other. An existing entry is kept, so state from an earlier step of the login
     * survives retries.
     */
    public static synchronized void ensureAccount(String uin) {
        if (!AccountLoginManager.loginAccounts.containsKey(uin)) {
            Account account = new Account(uin);

            AccountLoginManager.loginAccounts.put(uin, account);
        }
    }

    /** 处理登录流程中的消息回应 */
    public static void handleLoginResponse(final ToServiceMsg toMsg, final FromServiceMsg fromMsg,
            IBaseActionListener callback) {
        QLog.d(logTag, "handler login resp msg " + fromMsg);
        if (fromMsg.isSuccess()) {
            byte[] pk = fromMsg.getWupBuffer();
            if (pk != null && pk.length > 0) {
                UniPacket packet = new UniPacket(true);
                packet.setEncodeName("UTF-8");
                packet.decode(fromMsg.getWupBuffer());

                RespondHeader AuthResp = packet.getByClass(AccountLoginManager.respondHeaderKey,
                        new RespondHeader());

                if (AuthResp != null) {
                    QLog.d(logTag, "uin=" + AuthResp.uin + ",AuthResp.result=" + AuthResp.result);

                    if (!AccountLoginManager.loginAccounts.containsKey(AuthResp.uin)) {
                        ensureAccount(AuthResp.uin);
                    }

                    Account account = (Account) AccountLoginManager.loginAccounts.get(AuthResp.uin);

                    // Result 101 means the server wants a picture verification; the listener is
                    // kept in pendingListeners so the later reply reaches it.
                    if (AuthResp.result == 101) {
                        // 需要验证码
                        handleVerifyCode(fromMsg, packet, AuthResp, account, callback);
                    } else {
                        IBaseActionListener realCallback = null;
                        // A listener stored during an earlier verify-picture step for this SSO seq
                        // takes priority and is removed, so it is used once.
                        if (pendingListeners.containsKey(fromMsg.getRequestSsoSeq())) {
                            realCallback = (IBaseActionListener) pendingListeners.remove(fromMsg.getRequestSsoSeq());
                            QLog.d(logTag, "found callbacker before handle verifymsg,changed.");
                        } else {
                            realCallback = callback;
                        }
                        LoginActionListener loginCallback = null;
                        ActionListener finalCallback = null;
                        // At most one of these is set. With neither, notifyListener falls back to
                        // the plain IBaseActionListener path.
                        if (realCallback instanceof LoginActionListener) {
                            loginCallback = (LoginActionListener) realCallback;
                        } else if (realCallback instanceof ActionListener) {
                            finalCallback = (ActionListener) realCallback;
                        }

                        // Results 0 and 10 both count as success; decodeAuthKeys also checks for
                        // 10 to skip the sid.
                        if (AuthResp.result == 0 || AuthResp.result == 10) {
                            switch (AuthResp.cmd) {

                            case 0:
                                // A plain login success with no extra attributes for the
                                // SimpleAccount.
                                notifyLoginSuccess(fromMsg, AuthResp, realCallback, null);
                                break;
                            case 1:
                                try {
                                    // Replies from the Login.Register servant go straight to the
                                    // listener without changing the account.
                                    if (packet.getServantName().equals("Login.Register")) {
                                        notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                        break;
                                    }
                                    
                                    Security.ResponseAuthWlogin login = packet.getByClass("ResponseAuthWlogin",
                                            new Security.ResponseAuthWlogin());
                                    if(login != null) {
                                        byte[] ksid = login.ksid;
                                        if(ksid != null && ksid.length > 0) {
                                            ServiceMsgSender.saveKsid(fromMsg.uin, ksid);
                                        }
                                    }
                                    
                                    HashMap newAttributes = null;
                                    // The key result is parsed only when present; otherwise
                                    // newAttributes stays null and no extra attributes are added.
                                    if (packet.getKeySet().contains("AuthandGetKeyResult")) {
                                        newAttributes = parseKeyResult(packet, AuthResp, account);
                                    }

                                    updateAccountInfo(packet, account);

                                    notifyLoginSuccess(fromMsg, AuthResp, realCallback, newAttributes);
                                } catch (Exception ex) {
                                    // Any exception while handling this reply becomes business
                                    // failure 1007 for the listener instead of propagating.
                                    QLog.d(logTag, "handle _CMD_ID_VERIFY_PIC failed.", ex);
                                    fromMsg.setBusinessFail(1007, "登录失败");
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                }
                                break;
                            case 6:
                                // Stores the new sid on the login-state account and returns it
                                // under the renamed service command. When the structure is
                                // missing, no listener is called.
                                Security.RespondReFetchSid sid = packet.getByClass("RespondReFetchSid",
                                        new Security.RespondReFetchSid());
                                if (sid != null) {
                                    account.setSid(new String(sid.getSid()));
                                    fromMsg.setServiceCmd("RespondReFetchSid");
                                    fromMsg.addAttribute(fromMsg.serviceCmd, sid.getSid());

                                    if (loginCallback == null) {
                                        notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                    } else {
                                        loginCallback.onChangeTokenSucc(toMsg, fromMsg);
                                    }
                                }
                                break;
                            case 8:
                                // Records the mapping from the returned uin to the requested name,
                                // then returns the exchanged uin under the service command.
                                saveUinMapping(toMsg.getUin(), AuthResp);
                                fromMsg.addAttribute(fromMsg.serviceCmd, AuthResp.uin);

                                if (loginCallback == null) {
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                } else {
                                    loginCallback.onChangeTokenSucc(toMsg, fromMsg);
                                }
                                break;
                            case 9:
                                // For sig type 0xd the content is decrypted with MD5(A2), and the
                                // account's A2 falls back to the cached account's when missing.
                                // Other types are added by toString, and type 3 is also attached
                                // as "A8". When any 0xd entry is present, the string list replaces
                                // the raw RespondCustomSig as the attribute.
                                RespondCustomSig SigResp = packet.getByClass(RespondCustomSig.class
                                        .getSimpleName(), new RespondCustomSig());

                                ArrayList tmpSigList = new ArrayList();

                                boolean contentContainD3 = false;

                                for (int i = 0; i < SigResp.SigList.size(); i++) {
                                    CustomSigContent customSigContent = SigResp.SigList.get(i);
                                    if (customSigContent.ulSigType == 0xd) {
                                        contentContainD3 = true;
                                        Cryptor cryptor = new Cryptor();
                                        byte[] data = customSigContent.SigContent;

                                        byte[] a2 = account.getA2();
                                        if (a2 == null || a2.length == 0) {
                                            Account accountTemp = getAccount(AuthResp.uin, true);
                                            if (accountTemp != null) {
                                                a2 = accountTemp.getA2();
                                            }
                                        }

                                        if (a2 == null || a2.length == 0) {
                                            QLog.e(logTag, "A2 is null!");
                                            continue;
                                        }

                                        byte[] key = MD5.toMD5Byte(a2);
                                        if (key == null || key.length == 0) {
                                            QLog.e(logTag, "dekey A2 is null!");
                                            continue;
                                        }

                                        data = cryptor.decrypt(data, key);

                                        // A decrypted D3 must hold 22 fixed bytes; shorter or
                                        // failed results are logged with the original ciphertext
                                        // and left out of the list.
                                        if (data == null || data.length < 22) {
                                            QLog.e(logTag, "D3 decrypt by A2 failed, D3 is "
                                                    + HexUtil.bytes2HexStr(customSigContent.SigContent));
                                        } else {
                                            byte[] skey = new byte[4];
                                            byte[] sessionKey = new byte[16];
                                            byte[] sessionLenBytes = new byte[2];
                                            // Layout: bytes 0-3 skey, bytes 4-19 session key,
                                            // bytes 20-21 a big-endian length n, then n bytes of
                                            // session data.
                                            copyBytes(skey, 0, data, 4);
                                            copyBytesFrom(sessionKey, 0, data, 4, 16);
                                            copyBytesFrom(sessionLenBytes, 0, data, 20, 2);
                                            int sessionLen = ((sessionLenBytes[0] & 0xff) << 8) + (sessionLenBytes[1] & 0xff);
                                            // The total length must be exactly 22 + n. With bytes
                                            // 20-21 equal to 00 10, n is 16 and data must be 38
                                            // bytes long.
                                            if (data.length != 22 + sessionLen) {
                                                QLog.e(logTag, "D3.length is " + data.length + ", but expected to be "
                                                        + (22 + sessionLen));
                                            } else {
                                                byte[] sessionData = new byte[sessionLen];
                                                copyBytesFrom(sessionData, 0, data, 22, sessionLen);
                                                StringBuilder builder = new StringBuilder();
                                                builder.append(WupHexUtil.bytes2HexStr(skey));
                                                builder.append(",");
                                                builder.append(WupHexUtil.bytes2HexStr(sessionKey));
                                                builder.append(",");
                                                builder.append(WupHexUtil.bytes2HexStr(sessionData));
                                                // Each decoded entry becomes
                                                // "skeyHex,sessionKeyHex,sessionDataHex".
                                                tmpSigList.add(builder.toString());
                                            }
                                        }
                                    } else {
                                        tmpSigList.add(customSigContent.toString());

                                        if (customSigContent.ulSigType == 3) {
                                            fromMsg.addAttribute("A8", customSigContent);
                                        }
                                    }
                                }

                                if (contentContainD3) {
                                    fromMsg.addAttribute(fromMsg.serviceCmd, tmpSigList);
                                } else {
                                    fromMsg.addAttribute(fromMsg.serviceCmd, SigResp);
                                }                               

                                if (loginCallback == null) {
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                } else {
                                    loginCallback.onChangeTokenSucc(toMsg, fromMsg);
                                }
                                break;
                            case 10:
                                saveUinMapping(toMsg.getUin(), AuthResp);
                                fromMsg.addAttribute(fromMsg.serviceCmd, AuthResp.uin);

                                if (loginCallback == null) {
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                } else {
                                    loginCallback.onChangeTokenSucc(toMsg, fromMsg);
                                }
                                break;
                            case 12:
                                // A CKey login (command 0xc from buildAuthPacket); parseKeyResult
                                // supplies the KEY_TYPE.CKEY attribute for the SimpleAccount.
                                notifyLoginSuccess(fromMsg, AuthResp, realCallback, parseKeyResult(packet, AuthResp, account));
                                break;
                            case 13:
                                // Reply to sendLoginAuth. The server seq is kept on the account,
                                // the exchanged uin is returned under the service command, and the
                                // sig session is attached so LoginAuthListener can pass it into
                                // the auth packet.
                                saveUinMapping(toMsg.getUin(), AuthResp);
                                account.setSsoSeq(AuthResp.svrSeqNo);
                                fromMsg.addAttribute(fromMsg.serviceCmd, AuthResp.uin);

                                Security.ResponseNameExchangeUin response = packet.getByClass(
                                		"ResponseNameExchangeUin",
                                		new Security.ResponseNameExchangeUin());
                                if (response != null) {
                                    byte[] ksid = response.ksid;
                                    if (ksid != null && ksid.length > 0) {
                                        ServiceMsgSender.saveKsid(fromMsg.uin, ksid);
                                    }
                                    fromMsg.addAttribute("__base_tag_sigSession", response.sigSession);
                                }
                                
                                if (loginCallback == null) {
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                } else {
                                    loginCallback.onChangeTokenSucc(toMsg, fromMsg);
                                }
                                break;
                            // Reply to a RequestAuthWlogin login. Any ksid is saved, the account's
                            // SSO seq is reset to 0 and its info updated before the success
                            // notice.
                            case 14: {
                                Security.ResponseAuthWlogin wlogin = packet.getByClass("ResponseAuthWlogin",
                                        new Security.ResponseAuthWlogin());
                                if (wlogin != null) {
                                    byte[] ksid = wlogin.ksid;
                                    if (ksid != null && ksid.length > 0) {
                                        ServiceMsgSender.saveKsid(fromMsg.uin, ksid);
                                    }
                                }
                                account.setSsoSeq(0);
                                updateAccountInfo(packet, account);
                                notifyLoginSuccess(fromMsg, AuthResp, realCallback, null);
                                break;
                            }
                            case 15:
                                try {
                                    // The raw reply goes to the listener with no account changes.
                                    realCallback.onRecvFromMsg(fromMsg);
                                } catch (RemoteException ex) {
                                    QLog.e(logTag, ex.toString(), ex);
                                }
                                break;
                            default:
                                notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                break;
                            }
                        } else if (AuthResp.result == 203) {
                            final Security.RespondAuth RspAuth = packet.getByClass(respondAuthKey,
                                    new Security.RespondAuth());
                            String notestr = "密码错误";
                            if (RspAuth != null && RspAuth.noteStr != null) {
                                notestr = RspAuth.noteStr;
                            }
                            fromMsg.setBusinessFail(2005, 2005, notestr);
                            if (loginCallback == null) {
                                notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                            } else {
                                loginCallback.onLoginPassError(fromMsg.uin, notestr);
                            }
                        } else if (AuthResp.result == 235) {
                            // 根据服务器时间校正本地时间差
                            Security.RespondGetServerTime serverTime = packet.getByClass(
                                    "RespondGetServerTime", new Security.RespondGetServerTime());
                            if(serverTime != null) {
                                // The offset is server seconds minus local seconds: server 1000
                                // and local 990 give 10, which later auth packets add to their
                                // time. When the reply lacks RespondGetServerTime, no listener is
                                // called.
                                int diffTime = (int) (serverTime.getServerTime() - (System.currentTimeMillis() / 1000));
                                ServerTimeSync.setTimeOffset(diffTime);
                                fromMsg.setBusinessFail(AuthResp.result, "");

                                if (loginCallback == null) {
                                    notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                                } else {
                                    loginCallback.onLoginFailed(fromMsg.uin, AuthResp.getResult(), "");
                                }
                            }
                        } else {
                            final Security.RespondAuth RspAuth = packet.getByClass(respondAuthKey,
                                    new Security.RespondAuth());
                            String notestr = "登录失败";
                            if (RspAuth != null && RspAuth.noteStr != null) {
                                notestr = RspAuth.noteStr;
                            }

                            // For failures of commands 14 and 0 the cached account is marked
                            // logged out; logout reads accountCache, not loginAccounts.
                            if(AuthResp.cmd == 14 ||
                            AuthResp.cmd == 0) {
                                // 登录失败时，尝试清除该帐号在会话中的缓存
                                logout(fromMsg.uin);
                            }

                            fromMsg.setBusinessFail(AuthResp.result, notestr);
                            if (loginCallback == null) {
                                notifyListener(toMsg, fromMsg, realCallback, finalCallback);
                            } else {
                                loginCallback.onLoginFailed(fromMsg.uin, AuthResp.getResult(), notestr);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * An ActionListener gets the request and the reply; any other listener gets only the reply
     * through onRecvFromMsg, and a RemoteException there is logged.
     */
    public static void notifyListener(ToServiceMsg toMsg, FromServiceMsg fromMsg, IBaseActionListener realCallback,
            ActionListener finalCallback) {
        if (finalCallback != null) {
            finalCallback.onRecvResp(toMsg, fromMsg);
        } else {
            try {
                realCallback.onRecvFromMsg(fromMsg);
            } catch (RemoteException ex) {
                QLog.e(logTag, ex.toString(), ex);
            }
        }
    }

    /**
     * When the result is 0, D1 is decrypted with the account's S2. The first 16 bytes become key2,
     * and the rest becomes the new session key. cipherKey is decrypted with key2 and returned
     * hex-encoded as "KEY_TYPE.CKEY". A non-zero result gives an empty map. The decrypted D1 must
     * be at least 16 bytes long.
     */
    private static HashMap parseKeyResult(UniPacket packet, RespondHeader AuthResp, Account account) {
        Security.AuthAndGetKeyResult authAndGetKeyResult = packet.getByClass("AuthandGetKeyResult",
                new Security.AuthAndGetKeyResult());

        HashMap newAttributes = new HashMap();

        if (authAndGetKeyResult.result == 0) {
            Cryptor cryptor = new Cryptor();
            byte[] key = authAndGetKeyResult.cipherKey;
            byte[] sessionKey = account.getS2();

            byte[] a1Result = cryptor.decrypt(AuthResp.D1, sessionKey);
            byte[] key2 = new byte[16];
            byte[] sessionKey2 = new byte[a1Result.length - 16];
            copyBytes(key2, 0, a1Result, 16);
            copyBytesFrom(sessionKey2, 0, a1Result, 16, a1Result.length - 16);

            account.setSessionKey(sessionKey2);
            key = cryptor.decrypt(key, key2);
            String ckey = HexUtil.bytes2HexStr(key);
            newAttributes.put("KEY_TYPE.CKEY", ckey);
        }

        return newAttributes;
    }

    /**
     * Keeps the first listener for this SSO seq. For each known command it reads that command's
     * response structure, stores its authKey as A3 along with the server seq, and marks business
     * failure 2002 with the picture and note in extraData. Command 8 only adds the uin. Unknown
     * commands leave pic empty and notestr "".
     */
    private static void handleVerifyCode(FromServiceMsg fromMsg, UniPacket packet, RespondHeader AuthResp,
            Account account, IBaseActionListener callback) {
        LoginActionListener loginCallback = null;
        if (callback instanceof LoginActionListener) {
            loginCallback = (LoginActionListener) callback;
        }
        
        // putIfAbsent keeps the earliest listener when the server asks for a picture again on the
        // same seq.
        pendingListeners.putIfAbsent(fromMsg.getRequestSsoSeq(), callback);

        String notestr = "";

        byte[] pic = new byte[0];
        if (AuthResp.cmd == 0) {
            Security.RespondAuth RspAuth = packet.getByClass(respondAuthKey,
                    new Security.RespondAuth());
            account.setA3(RspAuth.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            pic = RspAuth.pic;
            notestr = RspAuth.noteStr;
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", RspAuth.pic);
            fromMsg.extraData.putString("notestr", RspAuth.noteStr);
        } else if (AuthResp.cmd == 12) {
            Security.RespondAuth RspAuth = packet.getByClass(respondAuthKey,
                    new Security.RespondAuth());
            account.setA3(RspAuth.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            pic = RspAuth.pic;
            notestr = RspAuth.noteStr;
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", RspAuth.pic);
            fromMsg.extraData.putString("notestr", RspAuth.noteStr);
        } else if (AuthResp.cmd == 1) {
            Security.RespondVerifyPic VerifyPicResp = packet.getByClass(
                    respondVerifyPicKey, new Security.RespondVerifyPic());
            account.setA3(VerifyPicResp.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            // The verify-picture reply carries no note text, so notestr stays empty for this
            // command.
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", VerifyPicResp.pic);
            pic = VerifyPicResp.pic;

        } else if (AuthResp.cmd == 2) {
            Security.RespondRefreshVPic RefreshVPicResp = packet.getByClass(
                    respondRefreshVPicKey, new Security.RespondRefreshVPic());
            account.setA3(RefreshVPicResp.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            pic = RefreshVPicResp.pic;
            notestr = RefreshVPicResp.noteStr;
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", RefreshVPicResp.pic);
            fromMsg.extraData.putString("notestr", RefreshVPicResp.noteStr);
        } else if (AuthResp.cmd == 8) {
            fromMsg.extraData.putString("uin", AuthResp.uin);
        } else if (AuthResp.cmd == 13) {
        	Security.ResponseNameExchangeUin response = packet.getByClass(
        			"ResponseNameExchangeUin",
        			new Security.ResponseNameExchangeUin());
        	account.setA3(response.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            pic = response.pic;
            notestr = response.noteStr;
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", response.pic);
            fromMsg.extraData.putString("notestr", response.noteStr);
        } else if (AuthResp.cmd == 14) {
        	Security.ResponseAuthWlogin RspAuth = packet.getByClass("ResponseAuthWlogin",
                    new Security.ResponseAuthWlogin());
            
            byte[] ksid = RspAuth.ksid;
            if(ksid != null && ksid.length > 0) {
                ServiceMsgSender.saveKsid(fromMsg.uin, ksid);
            }
            
        	account.setA3(RspAuth.authKey);
            account.setSvrSeqNo(AuthResp.getSvrSeqNo());
            pic = RspAuth.pic;
            notestr = RspAuth.noteStr;
            fromMsg.setBusinessFail(2002);
            fromMsg.extraData.putByteArray("pic", RspAuth.pic);
            fromMsg.extraData.putString("notestr", RspAuth.noteStr);
        }

        // Runs for every command, so the account records the latest SSO seq and packet request id.
        account.setSsoSeq(fromMsg.getRequestSsoSeq());
        account.setRequestId(packet.getRequestId());

        if (loginCallback == null) {
            try {
                callback.onRecvFromMsg(fromMsg);
            } catch (RemoteException ex) {
                QLog.e(logTag, ex.toString(), ex);
            }
        } else {
            loginCallback.onLoginRecvVerifyCode(account.getUin(), pic, notestr);
        }
    }

    /**
     * Reads only loginAccounts, so an account that has finished login and moved to the cache gives
     * -1.
     */
    public static int getLoginType(String uin) {
        Account account = (Account) loginAccounts.get(uin);
        return account != null ? account.getHeaderType() : -1;
    }

    /**
     * Sig type 1 sets the ST key; types 3 and 8 change nothing. UserMainAccount sets the verify
     * key to the server's uin bytes when type is 2, otherwise to this account's own uin bytes.
     * UserSimpleInfo replaces D1, D2, A1 and the nickname, overwriting the A1 hash set in
     * buildAuthPacket.
     */
    private static void updateAccountInfo(UniPacket packet, Account account) {
        RespondCustomSig SigResp = packet.getByClass(respondCustomSigKey, new RespondCustomSig());
        if (SigResp != null) {
	        for (int i = 0; i < SigResp.SigList.size(); i++) {
	            final CustomSigContent customSigContent = SigResp.SigList.get(i);
	            if (customSigContent.ulSigType == 1) {
	                account.setStKey(customSigContent.SigContent);
	            } else if (customSigContent.ulSigType == 3) {
	
	            } else if (customSigContent.ulSigType == 8) {
	
	            }
	        }
        }

        Security.UserMainAccount UserUin = packet.getByClass(
                "UserMainAccount", new Security.UserMainAccount());
        if (UserUin != null) {
            if (UserUin.type == 0x2) {
                account.setVerifyKey(UserUin.uin);
            } else {
                account.setVerifyKey(account.getUin().getBytes());
            }
        }

        Security.UserSimpleInfo userSimpleInfo = packet.getByClass(
                "UserSimpleInfo", new Security.UserSimpleInfo());
        if (userSimpleInfo != null) {
            account.setD1(userSimpleInfo.d1);
            account.setD2(userSimpleInfo.d2);
            account.setA1(userSimpleInfo.a1);
            account.setNickName(userSimpleInfo.nickName);
        }
    }

    /**
     * The account is removed from loginAccounts first. When it is missing, the error is logged and
     * no listener is called. Otherwise it is cached and its keys decoded, then it is marked logged
     * in, registered with CodecWarpper, saved, possibly made main and synced. The listener then
     * gets a SimpleAccount with any extra attributes.
     */
    private static void notifyLoginSuccess(FromServiceMsg fromMsg, RespondHeader AuthResp,
            IBaseActionListener callback, Map newAttibutes) {
        // 发送通知
        boolean isLoginListener = callback instanceof LoginActionListener;
        LoginActionListener loginCallback = null;
        if (isLoginListener) {
            loginCallback = (LoginActionListener) callback;
        }

        Account account = (Account) loginAccounts.remove(AuthResp.uin);

        if (account == null) {
            QLog.e(logTag, "can not find account " + fromMsg.getUin() + " info.");
            return;
        }
        
        cacheAccount(account);
        
        // decodeAuthKeys returns true for any non-null account, so once it returns this block
        // runs.
        if (decodeAuthKeys(AuthResp, account)) {
            long time = System.currentTimeMillis();
            account.setLoggedIn(true);
            account.setLoginTime(time);

            // Empty arrays are passed for the session key and nickname, unlike loadAccounts, which
            // passes the stored ones.
            CodecWarpper.setAccountKey(account.getUin(), new byte[0], account.getA2(), account.getA3(), account
                    .getD2(), account.getA1(), account.getS2(), account.getCKey(), new byte[0], account.getStKey());

            saveAccount(account.getUin());
            if (currentUin != null && currentUin.equals(account.getUin())) {
                // 如果是主动登录的用户，则设置主号为登录用户
                setMainAccount(account.getUin());
            }

            // 发送同步广播
            if (account.isSyncEnabled()) {
                final int result = sendSyncBroadcast(account, syncAction);
                // A non-positive code from sendSyncBroadcast is only logged; login still succeeds.
                if (result < 1)
                    QLog.d(logTag, "send sync account broadcast failed.result is " + result);
            }
        }

        SimpleAccount simpleAccount = account.toSimpleAccount();

        if (newAttibutes != null)
            for (Object o : newAttibutes.entrySet()) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) o;
                simpleAccount.setAttribute(entry.getKey(), entry.getValue());
            }

        // Plain listeners get a constructed reply with code 1000 that carries the SimpleAccount
        // and the original SSO seq.
        if (loginCallback == null) {
            try {
                callback.onRecvFromMsg(Utils.constructResponse(fromMsg.getUin(), fromMsg.getServiceCmd(), fromMsg
                        .getAppId(), 1000, 1000, "", simpleAccount, fromMsg.getRequestSsoSeq()));
            } catch (RemoteException ex) {
                QLog.e(logTag, ex.toString(), ex);
            }
        } else {
            loginCallback.onLoginSucc(simpleAccount);
        }
    }

    /**
     * Synchronized like ensureAccount. Marks the cached account logged out, removes its keys from
     * CodecWarpper and saves it, so the stored entry stays but reloads as offline. An unknown uin
     * is ignored.
     */
    public static synchronized void logout(String uin) {
        Account account = getAccount(uin, true);
        if (account != null) {// account可能为空
            account.setLoggedIn(false);
            // 清除sessionKey
            CodecWarpper.removeAccountKey(uin);

            saveAccount(uin);
        }
    }

    /**
     * Updates only the nickname, encoded as UTF-8, and the store string from the given
     * SimpleAccount, then persists the account. A uin missing from cache and storage is ignored.
     */
    public static synchronized void updateAccount(SimpleAccount simpleAccount) {
        final String nickName = simpleAccount.getNickName();
        Account account = getAccount(simpleAccount.getUin(), true);
        if (account != null) {
            if (nickName != null) {
                try {
                    account.setNickName(nickName.getBytes("UTF-8"));
                } catch (Exception ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }

            account.setStoreString(simpleAccount.toStoreString());

            saveAccount(account.getUin());
        }
    }
    
    /**
     * Callers invoke it only after the account is in accountCache or storage; the uin's key is
     * overwritten with the account's current store string.
     */
    private static void saveAccount(String uin) {
        Account account = getAccount(uin, true);
        String store = account.toStoreString();
        ServiceMsgSender.getConfigStore().n_setConfig(accountHeadKeyPrefix + account.getUin(), store);
        QLog.d(logTag, "save account:" + account.getUin());
    }

    /**
     * 从存储串导入账号，保存并设置账号key
     * @param accountInfo
     */
    public static String importAccount(String accountInfo) {
        Account account = Account.fromStoreString(accountInfo);

        accountCache.put(account.getUin(), account);

        saveAccount(account.getUin());

        CodecWarpper.setAccountKey(account.getUin(), new byte[0], account.getA2(), account.getA3(), account.getD2(), account
                .getA1(), account.getS2(), account.getCKey(), new byte[0], account.getStKey());

        QLog.d(logTag, "sync account " + account.getUin() + " succ.");
        
        return account.getUin();
    }

    /**
     * D1 is decrypted with S2: the first 16 bytes become sk1 and the rest the session key. A3
     * decrypted with sk1 gives a block read big-endian: a 4-byte length that counts itself, the D2
     * bytes, 4 bytes copied into a fresh 16-byte S2, then the sid. An IOException stops parsing
     * and keeps what was already set; the method still returns true.
     */
    private static boolean decodeAuthKeys(RespondHeader AuthResp, Account account) {
        Cryptor cryptor = new Cryptor();

        boolean bRet = false;

        if (account != null) {
            // 保存d1
            account.setD1(AuthResp.getD1());
            QLog.d(logTag, "decode userAuthKey.D1");

            // 保存a3
            account.setA3(AuthResp.getA3());

            byte[] S2key = account.getS2();
            QLog.d(logTag, "decode userAuthKey.S2");

            // 保存sessionKey
            byte[] a1Result = cryptor.decrypt(AuthResp.D1, S2key);
            byte[] sk1 = new byte[16];
            byte[] sessionKey = new byte[a1Result.length - 16];
            copyBytes(sk1, 0, a1Result, 16);
            copyBytesFrom(sessionKey, 0, a1Result, 16, a1Result.length - 16);

            account.setSessionKey(sessionKey);

            byte[] a2keyPackage = cryptor.decrypt(AuthResp.getA3(), sk1);

            ByteArrayInputStream bais = new ByteArrayInputStream(a2keyPackage);
            DataInputStream dis = new DataInputStream(bais);

            try {
                // 保存d2
                final int d2Len = dis.readInt() - 4;
                if (d2Len < 0 || d2Len > dis.available()) {
                    throw new IOException("invalid d2 length " + d2Len);
                }
                byte[] d2 = new byte[d2Len];
                dis.read(d2);
                account.setD2(d2);

                // 保存a2
                byte[] a2 = new byte[4];
                dis.read(a2);

                // Result 10 carries no sid, so it is cleared. Otherwise sidLen is checked against
                // the block size, and 0 means the default of 24 bytes.
                if (AuthResp.result != 10)
                {
                    final int sidlen = a2keyPackage.length - d2Len - 4;
                    if (AuthResp.sidLen < 0 || AuthResp.sidLen > a2keyPackage.length) {
                        throw new IOException("invalid sid length " + AuthResp.sidLen);
                    }
                    byte[] sid = new byte[(AuthResp.sidLen != 0 ? AuthResp.sidLen : 24)];
                    dis.read(sid);

                    account.setSid(new String(sid));
                } else {
                    account.setSid("");
                }

                // Only the 4 bytes read above are copied; the other 12 bytes of the new S2 stay
                // zero.
                final byte[] s2 = new byte[16];
                copyBytes(s2, 0, a2, a2.length);
                account.setS2(s2);
            } catch (IOException e) {
                // 读取失败时保留已解析的部分
            } finally {
                try {
                    bais.close();
                    dis.close();
                } catch (Exception ingored) {
                }
            }

            bRet = true;
        }

        return bRet;
    }

    public static SimpleAccount getMainAccount() {
        // Null when no main uin was stored or clearMainAccount set it to "", and also when that
        // uin is no longer found.
        return (mainUin != null && mainUin.length() > 0) ? getAccountInfo(mainUin) : null;
    }

    /**
     * Updates memory and the config store together, so the choice survives reloads.
     */
    public static void setMainAccount(String uin) {
        mainUin = uin;
        ServiceMsgSender.getConfigStore().n_setConfig(mainAccountKey, mainUin);
    }

    public static void clearMainAccount() {
        mainUin = "";
        ServiceMsgSender.getConfigStore().n_setConfig(mainAccountKey, mainUin);
    }

    public static void setCurrentUin(String uin) {
        currentUin = uin;
    }

    /**
     * For the default "sync" action, uin "0" returns every cached account's store string, each
     * followed by ";", so two accounts give "s1;s2;". Any other uin returns that account's string,
     * or "" if it is unknown. Other actions return "". The reply is always marked successful and
     * carries the sync service name.
     */
    public static void handleAccountSync(ToServiceMsg msg) {
        String action = msg.extraData.getString("action");
        String sync = new String();
        if (action == null)
            action = syncAction;

        if (action.equals(syncAction)) {
            sync = "";
            if (msg.uin.equals("0")) {
                // 同步全部用户
                final StringBuffer buf = new StringBuffer();
                Iterator ite = accountCache.entrySet().iterator();
                while (ite.hasNext()) {
                    Map.Entry entry = (Map.Entry) ite.next();
                    Account account = (Account) entry.getValue();
                    buf.append(account.toStoreString()).append(";");
                }
                sync = buf.toString();
            } else {
                // 同步单个用户
                Account account = getAccount(msg.uin, true);
                if (account != null)
                    sync = account.toStoreString();
            }
        }

        final FromServiceMsg response = new FromServiceMsg(msg.uin, msg.serviceCmd);
        response.addAttribute(response.serviceCmd, sync);
        response.addAttribute("cmd_sync_syncuser_service", BaseApplication.getSyncServiceName());
        response.setMsgSuccess();
        try {
            msg.actionListener.onActionResult(response);
        } catch (Exception ex) {
            QLog.e(logTag, "send account sync resp error", ex);
        }
    }

    /**
     * 以传入数据为key加密uin对应的A2
     * 
     * @param uin
     * @param plainData
     * @return null表示加密失败
     */
    public static byte[] encryptWithSessionKey(String uin, byte[] plainData) {
        byte[] cipherData = null;
        if (uin != null && uin.length() != 0 && plainData != null && plainData.length != 0) {
            Account account = getAccount(uin, true);
            if (account != null && account.isOnline()) {
                Cryptor cryptor = new Cryptor();
                cipherData = cryptor.encrypt(account.getA2(), plainData);
            }
        }

        return cipherData;
    }

    /**
     * 以传入数据为key加密uin对应的A3
     * 
     * @param uin
     * @param plainData
     * @return null表示加密失败
     */
    public static byte[] encryptWithSecondKey(String uin, byte[] plainData) {
        byte[] cipherData = null;
        if (uin != null && uin.length() != 0 && plainData != null && plainData.length != 0) {
            Account account = getAccount(uin, true);
            if (account != null && account.isOnline()) {
                Cryptor cryptor = new Cryptor();
                cipherData = cryptor.encrypt(account.getA3(), plainData);
            }
        }

        return cipherData;
    }

    /**
     * Returns the login name recorded for a server uin, or null when none was saved.
     */
    public static String getUinMapping(String uin) {
        return (String) uinMapping.get(uin);
    }

    /**
     * Reverse lookup by linear scan; the match ignores letter case, and the first matching uin in
     * iteration order is returned, so a name differing only in case still finds its uin. Returns
     * null when there is no match.
     */
    static String findUinByMapping(String loginName) {
        Iterator ite = uinMapping.entrySet().iterator();
        while (ite.hasNext()) {
            Map.Entry entry = (Map.Entry) ite.next();
            String mappedName = (String) entry.getValue();
            if (mappedName.equalsIgnoreCase(loginName)) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

    /**
     * A mapping is written only when the requested name differs from the returned uin, in memory
     * and in the store, so a numeric login under its own uin adds nothing.
     */
    private static void saveUinMapping(String oldUin, RespondHeader response) {
        if (oldUin != null && !oldUin.equals(response.uin)) {
            uinMapping.put(response.uin, oldUin);

            ServiceMsgSender.getConfigStore().n_setConfig(uinMappingKeyPrefix + "_" + response.uin, oldUin);
        } 
    }

    /**
     * 更新帐号的会话密钥，通过帐号同步机制，也会更新到第3方应用
     * 
     * @param uin
     * @param skey
     *            新的skey
     */
    public static void updateAccountKey(String uin, byte[] skey) {
        Account account = getAccount(uin, true);
        if (account != null) {
            account.setSessionKey(skey);

            importAccount(account.toStoreString());
            syncAccount(uin);
        }
    }

    /**
     * Null for a null or empty uin, or for an unknown or offline account; the last two cases are
     * logged.
     */
    public static byte[] getA3(String uin) {
        byte[] result = null;
        if (uin != null && uin.length() != 0) {
            Account account = getAccount(uin, true);
            if (account == null || !account.isOnline()) {
            	QLog.e(logTag, "getA3 failed, uin " + uin + " did not login in!");
            } else {
                result = account.getA3();
            }
        }

        return result;
    }

    /**
     * Sends command 6 with the account's A3, which is null when not logged in, and the bytes of
     * "00" as the sid flag, using service command login.getSid. The caller's own listener gets the
     * reply, and the seq is returned.
     */
    public static int fetchSid(String uin, ToServiceMsg toMsg) throws Exception {
        HashMap body = new HashMap();
        Security.RequestReFetchSid requestSid = new Security.RequestReFetchSid();
        requestSid.a3 = getA3(uin);
        requestSid.sidFlag = "00".getBytes();
        body.put("RequestReFetchSid", requestSid);
        byte[] data = buildRequestPacket(uin, 6, body);

        int seq = GlobalManager.getSeqFactory().incrementAndGet();
        toMsg.setRequestSsoSeq(seq);

        ServiceMsgSender.sendRequest(seq, toMsg.getAppId(), (byte) 0, uin, "login.getSid",
                data, toMsg.getTimeout(), toMsg.actionListener);

        return seq;
    }

    /**
     * Continues a name exchange started by sendLoginAuth. The fields are filled there before
     * sending: authData and needRefresh are passed to the auth packet, originalMsg is reused as
     * the login message, and callback is the caller's listener.
     */
    static class LoginAuthListener extends ActionListener {
        byte[] authData;
        boolean needRefresh;
        ToServiceMsg originalMsg;
        IBaseActionListener callback;

        @Override
        public void onSendMsgError(ToServiceMsg msg, int errorCode, String errorMsg) {
            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onSendLoginMsgError(msg.getUin(), errorCode, errorMsg);
            } else {
                final FromServiceMsg fromMsg = Utils.constructResponse(msg, 1009, 1009, "发送失败", null);
                try {
                    callback.onRecvFromMsg(fromMsg);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
        }

        @Override
        public void onWaiteRespTimeout(ToServiceMsg msg) {
            // Other listeners get a constructed timeout reply with code 1002; a
            // LoginActionListener gets onLoginTimeout instead.
            final FromServiceMsg fromMsg = Utils.constructResponse(msg, 1002, 1002, "超时", null);

            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onLoginTimeout(msg.getUin());
            } else {
                try {
                    callback.onRecvFromMsg(fromMsg);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
        }

        /**
         * On success it reads the exchanged uin from the attribute under the service command,
         * which handleLoginResponse's cmd 13 branch sets. When the uin is missing or "0" the
         * caller gets 1001. Otherwise originalMsg is turned into a login.auth request for that uin
         * with the same SSO seq and the sig session. Business failure 2002 goes to the
         * verify-picture callback.
         */
        @Override
        public void onRecvResp(ToServiceMsg msg, FromServiceMsg fromMsg) {
            if (fromMsg.isSuccess()) {
                // 校验UIN
                String result = (String) fromMsg.getAttribute(fromMsg.getServiceCmd());
                if (result == null || result.equals("0")) {
                    final FromServiceMsg response = Utils.constructResponse(msg, 1001, 1001, "换取帐号失败", null);
                    try {
                        callback.onRecvFromMsg(response);
                    } catch (RemoteException ex) {
                        QLog.e(logTag, ex.toString(), ex);
                    }
                } else {
                    if (!AccountLoginManager.loginAccounts.containsKey(result)) {
                        ensureAccount(result);
                    }

                    // 使用换取到的uin发送登录包
                    originalMsg.serviceCmd = loginAuthCmd;
                    originalMsg.serviceName = "";
                    originalMsg.uin = result;
                    byte[] sessionData = new byte[0];
                    if( fromMsg.getAttribute("__base_tag_sigSession") != null) {
                        sessionData = (byte[]) fromMsg.getAttribute("__base_tag_sigSession");
                    }

                    try {
                        originalMsg.setRequestSsoSeq(fromMsg.getRequestSsoSeq());
                        originalMsg.actionListener = callback;
                        // Reads options from the original message's extraData, with defaults of
                        // 0x10 for buFlag, 0 for business type and false for the CKey path.
                        AccountLoginManager.sendAuthPacket(originalMsg, authData, needRefresh, originalMsg.extraData.getInt("__buFlag", 0x10), originalMsg.extraData.getInt("__businessType", 0), originalMsg.extraData.getBoolean("__Ckey", false), sessionData);
                    } catch (Exception ex) {
                        QLog.e(logTag, "create login msg error ", ex);
                        final FromServiceMsg response = Utils.constructResponse(originalMsg.getUin(),
                                originalMsg.serviceCmd, originalMsg.getAppId(), 1009, 1009, "发送登录请求失败", null,
                                fromMsg.getRequestSsoSeq());
                        notifyFailure(response);
                    }
                }
            } else if (fromMsg.getBusinessFailCode() == 2002) {
                // 需要验证码，使用特殊机制进行处理
                LoginActionListener loginCallback = null;
                if (callback instanceof LoginActionListener) {
                    loginCallback = (LoginActionListener) callback;
                }

                if (loginCallback == null) {
                    try {
                        callback.onRecvFromMsg(fromMsg);
                    } catch (RemoteException ex) {
                        QLog.e(logTag, ex.toString(), ex);
                    }
                } else {
                    loginCallback.onLoginRecvVerifyCode(fromMsg.getUin(), fromMsg.extraData.getByteArray("pic"),
                            fromMsg.extraData.getString("notestr"));
                }
            } else {
                notifyFailure(fromMsg);
            }
        }

        /**
         * A LoginActionListener gets the failure code and message. Other listeners get a reply
         * rebuilt under the original uin and service command through onActionResult rather than
         * onRecvFromMsg.
         */
        private void notifyFailure(FromServiceMsg errorMsg) {
            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onLoginFailed(originalMsg.getUin(), errorMsg.getBusinessFailCode(), errorMsg
                        .getBusinessFailMsg());
            } else {
                final FromServiceMsg response = Utils.constructResponse(originalMsg.getUin(), originalMsg.serviceCmd,
                        originalMsg.getAppId(), errorMsg.getResultCode(), errorMsg.getBusinessFailCode(), errorMsg
                                .getBusinessFailMsg(), null, errorMsg.getRequestSsoSeq());
                try {
                    callback.onActionResult(response);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
        }
    }

    /**
     * Continues sendAuthRequest. Unlike LoginAuthListener, it decodes the reply packet itself to
     * read the exchanged uin. It always sends the auth packet with needRefresh false, the non-CKey
     * path and an empty sig session.
     */
    static class UinExchangeListener extends ActionListener {
        byte[] authData;
        ToServiceMsg originalMsg;
        IBaseActionListener callback;

        @Override
        public void onSendMsgError(ToServiceMsg msg, int errorCode, String errorMsg) {
            final FromServiceMsg fromMsg = Utils.constructResponse(msg, 1009, 1009, "发送失败", null);
            try {
                callback.onRecvFromMsg(fromMsg);
            } catch (RemoteException ex) {
                QLog.e(logTag, ex.toString(), ex);
            }
        }

        @Override
        public void onWaiteRespTimeout(ToServiceMsg msg) {
            final FromServiceMsg fromMsg = Utils.constructResponse(msg, 1002, 1002, "超时", null);
            try {
                callback.onRecvFromMsg(fromMsg);
            } catch (RemoteException ex) {
                QLog.e(logTag, ex.toString(), ex);
            }
        }

        @Override
        public void onRecvResp(ToServiceMsg msg, FromServiceMsg fromMsg) {
            if (fromMsg.isSuccess()) {
                UniPacket packet = new UniPacket(true);
                packet.setEncodeName("UTF-8");
                packet.decode(fromMsg.getWupBuffer());
                RespondHeader AuthResp = packet.getByClass(AccountLoginManager.respondHeaderKey,
                        new RespondHeader());

                // A null or "0" uin means the exchange found no account, and the caller gets 1001.
                String uin = AuthResp.uin;
                if (uin != null && !uin.equals("0")) {
                    if (!AccountLoginManager.loginAccounts.containsKey(uin)) {
                        ensureAccount(uin);
                    }

                    // 使用换取到的uin发送登录包
                    originalMsg.serviceCmd = loginAuthCmd;
                    originalMsg.serviceName = "";
                    originalMsg.uin = uin;
                    try {
                        originalMsg.setRequestSsoSeq(fromMsg.getRequestSsoSeq());
                        originalMsg.actionListener = callback;
                        try {
                            AccountLoginManager.sendAuthPacket(originalMsg, authData, false, originalMsg.extraData.getInt("__buFlag", 0x10), originalMsg.extraData.getInt("__businessType", 0), false, new byte[0]);
                        } catch (Exception ex) {
                            QLog.e(logTag, ex.toString(), ex);
                            notifyFailure(fromMsg);
                        }
                    } catch (Exception ex) {
                        QLog.e(logTag, "create login msg error ", ex);
                        notifyFailure(fromMsg);
                    }
                } else {
                    final FromServiceMsg response = Utils.constructResponse(msg, 1001, 1001, "账户未开通微博", null);
                    try {
                        callback.onRecvFromMsg(response);
                    } catch (RemoteException ex) {
                        QLog.e(logTag, ex.toString(), ex);
                    }
                }
            } else {
                notifyFailure(fromMsg);
            }
        }

        /**
         * A LoginActionListener always gets 1007 with an account-not-found message, whatever the
         * actual error was. Other listeners get the error's codes through onActionResult.
         */
        private void notifyFailure(FromServiceMsg errorMsg) {
            if (callback instanceof LoginActionListener) {
                final LoginActionListener loginCallback = (LoginActionListener) callback;
                loginCallback.onLoginFailed(originalMsg.getUin(), 1007, "未发现账户" + originalMsg.getUin()
                        + "对应的信息");
            } else {
                final FromServiceMsg response = Utils.constructResponse(originalMsg.getUin(), originalMsg.serviceCmd,
                        originalMsg.getAppId(), errorMsg.getResultCode(), errorMsg.getBusinessFailCode(), errorMsg
                                .getBusinessFailMsg(), null, errorMsg.getRequestSsoSeq());
                try {
                    callback.onActionResult(response);
                } catch (RemoteException ex) {
                    QLog.e(logTag, ex.toString(), ex);
                }
            }
        }
    }
}
