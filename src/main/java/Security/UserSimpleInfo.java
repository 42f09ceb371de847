/*
 * Moves four byte arrays, d1, d2, a1 and nickName, through tags 0 to 3: writeTo emits them in
 * order, readFrom decodes each one as optional, and display prints them. nickName is held as raw
 * bytes, and this class does no text decoding. Each array read uses its own static one-byte
 * prototype, created on first decode.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account data of a login: D1, D2, A1 and the nickname. Tags follow the field order from 0.
 */
public final class UserSimpleInfo extends JceStruct
{
    public UserSimpleInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.d1, 0);
        _os.write(this.d2, 1);
        _os.write(this.a1, 2);
        _os.write(this.nickName, 3);
    }

    static byte[] cache_d1;
    static byte[] cache_d2;
    static byte[] cache_a1;
    static byte[] cache_nickName;

    @Override
    public void readFrom(JceInputStream _is) {
        // Built once and shared by all instances, the single zero byte only marks the tag as a
        // byte array for the read.
        if (cache_d1 == null) {
            cache_d1 = new byte[1];
            cache_d1[0] = 0;
        }
        this.d1 = _is.read(cache_d1, 0, false);
        if (cache_d2 == null) {
            cache_d2 = new byte[1];
            cache_d2[0] = 0;
        }
        this.d2 = _is.read(cache_d2, 1, false);
        if (cache_a1 == null) {
            cache_a1 = new byte[1];
            cache_a1[0] = 0;
        }
        this.a1 = _is.read(cache_a1, 2, false);
        // nickName takes the same byte-array path as the three other fields.
        if (cache_nickName == null) {
            cache_nickName = new byte[1];
            cache_nickName[0] = 0;
        }
        this.nickName = _is.read(cache_nickName, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.d1, "d1");
        _ds.display(this.d2, "d2");
        _ds.display(this.a1, "a1");
        _ds.display(this.nickName, "nickName");
    }

    public byte[] d1 = null;

    public byte[] d2 = null;

    public byte[] a1 = null;

    public byte[] nickName = null;

}
