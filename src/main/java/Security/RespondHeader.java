/*
 * Decodes a reply header and exposes it through getters for A3, D1, result and svrSeqNo. readFrom
 * reads cmd, result, uin, requestID, svrSeqNo, sidLen, D1 and A3 at tags 0 to 7, and writeTo emits
 * them in the same order. display prints all eight fields. Before readFrom runs, the getters
 * return the field defaults, 0 or null.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Header of every login reply: the request's cmd, the result code and the keys of a successful
 * login. Tags follow the field order from 0.
 */
public final class RespondHeader extends JceStruct
{
    public RespondHeader() {
    }

    /**
     * Returns the field itself, not a copy, so any change the caller makes alters this header.
     */
    public byte[] getA3() {
        return this.A3;
    }

    public byte[] getD1() {
        return this.D1;
    }

    public int getResult() {
        return this.result;
    }

    public int getSvrSeqNo() {
        return this.svrSeqNo;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.cmd, 0);
        _os.write(this.result, 1);
        _os.write(this.uin, 2);
        _os.write(this.requestID, 3);
        _os.write(this.svrSeqNo, 4);
        _os.write(this.sidLen, 5);
        _os.write(this.D1, 6);
        _os.write(this.A3, 7);
    }

    static byte[] cache_D1;
    static byte[] cache_A3;

    @Override
    public void readFrom(JceInputStream _is) {
        // Every int tag, 0, 1, 3, 4 and 5, is required; only uin and the two byte arrays may be
        // absent.
        this.cmd = _is.read(this.cmd, 0, true);
        this.result = _is.read(this.result, 1, true);
        this.uin = _is.read(this.uin, 2, false);
        this.requestID = _is.read(this.requestID, 3, true);
        this.svrSeqNo = _is.read(this.svrSeqNo, 4, true);
        this.sidLen = _is.read(this.sidLen, 5, true);
        // This array is built once and shared; it only makes tag 6 decode as bytes, and cache_A3
        // does the same for tag 7.
        if (cache_D1 == null) {
            cache_D1 = new byte[1];
            cache_D1[0] = 0;
        }
        this.D1 = _is.read(cache_D1, 6, false);
        if (cache_A3 == null) {
            cache_A3 = new byte[1];
            cache_A3[0] = 0;
        }
        this.A3 = _is.read(cache_A3, 7, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.cmd, "cmd");
        _ds.display(this.result, "result");
        _ds.display(this.uin, "uin");
        _ds.display(this.requestID, "requestID");
        _ds.display(this.svrSeqNo, "svrSeqNo");
        _ds.display(this.sidLen, "sidLen");
        _ds.display(this.D1, "D1");
        _ds.display(this.A3, "A3");
    }

    public int cmd = 0;

    public int result = 0;

    public String uin = null;

    public int requestID = 0;

    public int svrSeqNo = 0;

    public int sidLen = 0;

    public byte[] D1 = null;

    public byte[] A3 = null;

}
