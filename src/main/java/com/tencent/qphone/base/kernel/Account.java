/*
 * Holds one account's login state and key material and converts it to and from a single
 * '|'-separated store line. fromStoreString and toStoreString read and write the same sixteen
 * fields in the same order: uin, logged-in flag, login time, sid as UTF-8 hex, eleven key arrays
 * as hex, and the SimpleAccount store form last. Null arrays are written as empty fields, and
 * empty fields load back as null. toSimpleAccount builds the view used outside the package from
 * uin, store form, sid, login state, login time and nickname.
 */
package com.tencent.qphone.base.kernel;

import com.qq.taf.jce.HexUtil;
import com.tencent.qphone.base.remote.SimpleAccount;

import java.io.UnsupportedEncodingException;

/**
 * One account's keys and login state. The store string joins the fields with '|' (keys in hex)
 * and holds no ';', which separates accounts.
 */
class Account {
    private String uin;
    private boolean loggedIn;
    private long loginTime;
    private String sid = "";
    /**
     * Each key array stays null until it is set or loaded, and null is written as an empty field.
     */
    private byte[] a1, a2, a3, d1, d2, s2, cKey, stKey, sessionKey, nickName, verifyKey;
    /** the SimpleAccount attributes, in SimpleAccount's store form */
    private String storeString = "";
    private boolean needRefresh;
    private int requestId, svrSeqNo, ssoSeq;

    Account(String uin) {
        this.uin = uin;
    }

    static Account fromStoreString(String store) {
        // The -1 limit keeps trailing empty fields, so a line ending in empty keys still yields 16
        // entries. The store form must hold no '|', because only f[15] is read back.
        String[] f = store.split("\\|", -1);
        Account account = new Account(f[0]);
        account.loggedIn = "1".equals(f[1]);
        // A malformed time field makes parseLong throw NumberFormatException.
        account.loginTime = Long.parseLong(f[2]);
        byte[] sid = bytes(f[3]);
        // An empty sid field decodes to null and is restored as "", so sid is never null after
        // loading.
        account.sid = sid == null ? "" : utf8(sid);
        account.a1 = bytes(f[4]);
        account.a2 = bytes(f[5]);
        account.a3 = bytes(f[6]);
        account.d1 = bytes(f[7]);
        account.d2 = bytes(f[8]);
        account.s2 = bytes(f[9]);
        account.cKey = bytes(f[10]);
        account.stKey = bytes(f[11]);
        account.sessionKey = bytes(f[12]);
        account.nickName = bytes(f[13]);
        account.verifyKey = bytes(f[14]);
        account.storeString = f[15];
        return account;
    }

    String toStoreString() {
        try {
            // The field order here must match the indexes in fromStoreString; changing one needs
            // the same change in the other.
            return uin + "|" + (loggedIn ? "1" : "0") + "|" + loginTime + "|" + hex(sid.getBytes("UTF-8"))
                    + "|" + hex(a1) + "|" + hex(a2) + "|" + hex(a3) + "|" + hex(d1) + "|" + hex(d2)
                    + "|" + hex(s2) + "|" + hex(cKey) + "|" + hex(stKey) + "|" + hex(sessionKey)
                    + "|" + hex(nickName) + "|" + hex(verifyKey) + "|" + storeString;
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch exists only to satisfy the
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    private static String hex(byte[] b) {
        // null becomes an empty field, which bytes() turns back into null.
        return b == null ? "" : HexUtil.bytes2HexStr(b);
    }

    private static byte[] bytes(String hex) {
        return hex.length() == 0 ? null : HexUtil.hexStr2Bytes(hex);
    }

    private static String utf8(byte[] b) {
        try {
            return new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    void setStoreString(String storeString) {
        this.storeString = storeString;
    }

    SimpleAccount toSimpleAccount() {
        // Only uin, store form, sid, login flag, login time and nickname are passed on; the key
        // arrays are not handed to the SimpleAccount.
        SimpleAccount account = new SimpleAccount(uin, storeString);
        account.setSid(sid);
        account.setLogined(loggedIn);
        account.setLoginTime(loginTime);
        // The nickname is kept as raw bytes and decoded as UTF-8; with none stored, the
        // SimpleAccount's own nickname is left as it is.
        if (nickName != null) {
            account.setNickName(utf8(nickName));
        }
        return account;
    }

    String getUin() {
        return uin;
    }

    byte[] getA1() {
        return a1;
    }

    void setA1(byte[] a1) {
        this.a1 = a1;
    }

    byte[] getA2() {
        return a2;
    }

    byte[] getA3() {
        return a3;
    }

    void setA3(byte[] a3) {
        this.a3 = a3;
    }

    void setD1(byte[] d1) {
        this.d1 = d1;
    }

    byte[] getD2() {
        return d2;
    }

    void setD2(byte[] d2) {
        this.d2 = d2;
    }

    /** before the first login reply sets S2 the server encrypts D1 with A1 */
    byte[] getS2() {
        return s2 != null ? s2 : a1;
    }

    void setS2(byte[] s2) {
        this.s2 = s2;
    }

    byte[] getCKey() {
        return cKey;
    }

    byte[] getStKey() {
        return stKey;
    }

    void setStKey(byte[] stKey) {
        this.stKey = stKey;
    }

    byte[] getSessionKey() {
        return sessionKey;
    }

    void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey;
    }

    byte[] getNickName() {
        return nickName;
    }

    void setNickName(byte[] nickName) {
        this.nickName = nickName;
    }

    String getVerifyKey() {
        // The verify key bytes are read as UTF-8 text, and null gives "".
        return verifyKey == null ? "" : utf8(verifyKey);
    }

    void setVerifyKey(byte[] verifyKey) {
        this.verifyKey = verifyKey;
    }

    void setSid(String sid) {
        this.sid = sid;
    }

    /** header type of the login packets */
    int getHeaderType() {
        return 1;
    }

    int getLoginType() {
        // The login type equals the header type, so both are 1.
        return getHeaderType();
    }

    int getRequestSeq() {
        // The request seq is the value last given to setRequestId.
        return requestId;
    }

    void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    void setSvrSeqNo(int svrSeqNo) {
        this.svrSeqNo = svrSeqNo;
    }

    void setSsoSeq(int ssoSeq) {
        this.ssoSeq = ssoSeq;
    }

    boolean isOnline() {
        return loggedIn;
    }

    /** no other app shares the accounts */
    boolean isSyncEnabled() {
        return false;
    }

    void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
