// Stands in for the maker's WUP library: named values plus servant name, function name and request id.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

public class UniPacket extends UniAttribute {
    private short version = 2;
    private int requestId = 0;
    private String servantName = "";
    private String funcName = "";

    public UniPacket() {
    }

    public UniPacket(boolean useVersion3) {
        if (useVersion3) version = 3;
    }

    public short getPackageVersion() {
        return version;
    }

    public String getServantName() {
        return servantName;
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    /** version at tag 1, request id 2, servant 3, function 4, the attributes' encoding 5. */
    @Override
    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        // The library's encode rejects an empty servant or function name and puts a 4-byte length
        // before the packet; this stub does neither and writes only these fields, under its own
        // tags.
        os.write(version, 1);
        os.write(requestId, 2);
        os.write(servantName, 3);
        os.write(funcName, 4);
        os.write(super.encode(), 5);
        return os.toByteArray();
    }

    @Override
    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        version = is.read(version, 1, true);
        requestId = is.read(requestId, 2, true);
        servantName = is.read(servantName, 3, true);
        funcName = is.read(funcName, 4, true);
        super.decode(is.read(new byte[0], 5, true));
    }
}
