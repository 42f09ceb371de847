/*
 * Holds a request made of two byte arrays: writeTo emits a3 at tag 0 and sidFlag at tag 1,
 * readFrom decodes both as optional, and display prints them. There is no field constructor, so
 * callers set the public fields directly before encoding.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for a new sid with the A3 key. Tags follow the field order from 0.
 */
public final class RequestReFetchSid extends JceStruct
{
    public RequestReFetchSid() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.a3, 0);
        _os.write(this.sidFlag, 1);
    }

    static byte[] cache_a3;
    static byte[] cache_sidFlag;

    @Override
    public void readFrom(JceInputStream _is) {
        // Both prototypes are built on the first decode and shared by all instances; they only
        // pick the byte-array read.
        if (cache_a3 == null) {
            cache_a3 = new byte[1];
            cache_a3[0] = 0;
        }
        this.a3 = _is.read(cache_a3, 0, false);
        if (cache_sidFlag == null) {
            cache_sidFlag = new byte[1];
            cache_sidFlag[0] = 0;
        }
        this.sidFlag = _is.read(cache_sidFlag, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.a3, "a3");
        _ds.display(this.sidFlag, "sidFlag");
    }

    public byte[] a3 = null;

    public byte[] sidFlag = null;

}
