/*
 * Encodes and decodes an int type and a byte-array uin: writeTo emits type at tag 0 and uin at tag
 * 1, readFrom reads them back, and display prints both. uin is kept as raw bytes, not as a number
 * or string.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The main account behind a login: type 2 means uin holds it. Tags follow the field order from 0.
 */
public final class UserMainAccount extends JceStruct
{
    public UserMainAccount() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.uin, 1);
    }

    static byte[] cache_uin;

    @Override
    public void readFrom(JceInputStream _is) {
        // type is required on decode, while uin may be missing.
        this.type = _is.read(this.type, 0, true);
        if (cache_uin == null) {
            cache_uin = new byte[1];
            cache_uin[0] = 0;
        }
        this.uin = _is.read(cache_uin, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.type, "type");
        _ds.display(this.uin, "uin");
    }

    public int type = 0;

    public byte[] uin = null;

}
