/*
 * Carries one reply from the gateway together with the seq and app id that tie it to its request.
 * The result code decides success. It is set by setMsgSuccess, by setMsgResult, or by a
 * setBusinessFail overload that records result, fail code and message together. The one- and
 * two-argument forms use the same number for both result and fail code. An untyped attribute map
 * lets the receiving side attach objects, such as the request a reply answers.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A reply. Result 1000 is success; any other result is a failure whose business fail code says
 * why (2001 not logged in, 1002 timeout, ...).
 */
public class FromServiceMsg {
    public String serviceCmd;
    public String uin;
    public Bundle extraData = new Bundle();

    private int appId;
    private int requestId;
    private int requestSsoSeq;
    private int resultCode;
    private int businessFailCode;
    private String businessFailMsg;
    private byte[] wupBuffer;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public FromServiceMsg(String uin, String serviceCmd) {
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public FromServiceMsg(int appId, int requestSsoSeq, String uin, String serviceCmd) {
        this(uin, serviceCmd);
        this.appId = appId;
        this.requestSsoSeq = requestSsoSeq;
    }

    public boolean isSuccess() {
        // A new reply has result 0, so it counts as failed until setMsgSuccess or
        // setMsgResult(1000) is called.
        return resultCode == 1000;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getBusinessFailCode() {
        return businessFailCode;
    }

    public String getBusinessFailMsg() {
        return businessFailMsg;
    }

    public void setBusinessFail(int code) {
        // For example, setBusinessFail(2001) sets both result and fail code to 2001 and leaves the
        // message null.
        setBusinessFail(code, code, null);
    }

    public void setBusinessFail(int code, String msg) {
        setBusinessFail(code, code, msg);
    }

    public void setBusinessFail(int result, int code, String msg) {
        // All three values are overwritten, so a later call replaces an earlier fail message even
        // when msg is null.
        resultCode = result;
        businessFailCode = code;
        businessFailMsg = msg;
    }

    public void setMsgSuccess() {
        // Only the result changes; a fail code and message set earlier stay as they were.
        resultCode = 1000;
    }

    public void setMsgResult(int result) {
        // Sets the result alone; any value other than 1000 makes isSuccess false.
        resultCode = result;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestSsoSeq() {
        return requestSsoSeq;
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public String getServiceCmd() {
        return serviceCmd;
    }

    public void setServiceCmd(String serviceCmd) {
        this.serviceCmd = serviceCmd;
    }

    public String getUin() {
        return uin;
    }

    public byte[] getWupBuffer() {
        return wupBuffer;
    }

    public void putWupBuffer(byte[] wupBuffer) {
        this.wupBuffer = wupBuffer;
    }

    public void addAttribute(String key, Object value) {
        // A repeated key replaces the earlier value; the map is a plain HashMap with no locking.
        attributes.put(key, value);
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    @Override
    public String toString() {
        // Leaves out the payload and fail message.
        return "FromServiceMsg seq:" + requestSsoSeq + " uin:" + uin + " cmd:" + serviceCmd
                + " result:" + resultCode + " failCode:" + businessFailCode;
    }
}
