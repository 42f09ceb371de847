/*
 * Describes one outgoing request: destination service name, account uin, command, the listener
 * that will get its reply, and an encoded payload. KeyManager and TimeoutManager match replies and
 * deadlines to the request by its SSO seq. The two timeouts default to -1 for unset, and
 * needCallback starts as true.
 */
package com.tencent.qphone.base.remote;

import android.os.Bundle;

import java.util.HashMap;

/**
 * A request to the gateway. Timeouts are in ms, -1 means unset; a message needs a callback
 * (reply tracking and timeout) unless told otherwise.
 */
public class ToServiceMsg {
    public String serviceName;
    public String uin;
    public String serviceCmd;
    public IBaseActionListener actionListener;
    public Bundle extraData = new Bundle();

    private byte loginType;
    private int appId;
    /**
     * -1 marks a message with no seq assigned yet, and toString then shows seq:-1.
     */
    private int requestSsoSeq = -1;
    private int requestId;
    private byte[] wupBuffer;
    private long timeout = -1;
    private long sendTimeout = -1;
    /**
     * Starts as true, so reply tracking stays on unless setNeedCallback(false) is called.
     */
    private boolean needCallback = true;
    private HashMap<String, Object> attributes = new HashMap<String, Object>();

    public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
        // loginType stays 0 when this constructor is used directly.
        this.serviceName = serviceName;
        this.uin = uin;
        this.serviceCmd = serviceCmd;
    }

    public ToServiceMsg(String serviceName, String uin, byte loginType, String serviceCmd) {
        this(serviceName, uin, serviceCmd);
        this.loginType = loginType;
    }

    public String getServiceCmd() {
        return serviceCmd;
    }

    public String getUin() {
        return uin;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getRequestSsoSeq() {
        return requestSsoSeq;
    }

    public void setRequestSsoSeq(int requestSsoSeq) {
        this.requestSsoSeq = requestSsoSeq;
    }

    public int getRequestId() {
        return requestId;
    }

    public void putWupBuffer(byte[] wupBuffer) {
        this.wupBuffer = wupBuffer;
    }

    public byte[] getWupBuffer() {
        return wupBuffer;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public void setNeedCallback(boolean needCallback) {
        this.needCallback = needCallback;
    }

    /** "" means this process */
    public String getDestServiceId() {
        return serviceName;
    }

    public void addAttribute(String key, Object value) {
        // A repeated key replaces the earlier value.
        attributes.put(key, value);
    }

    public Bundle getExtraData() {
        // Returns the field's own Bundle, so changes the caller makes show in this message.
        return extraData;
    }

    @Override
    public String toString() {
        // Leaves out the payload and the listener.
        return "ToServiceMsg seq:" + requestSsoSeq + " uin:" + uin + " cmd:" + serviceCmd
                + " appId:" + appId + " timeout:" + timeout;
    }
}
