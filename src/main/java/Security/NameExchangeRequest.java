/*
 * Holds a query for transport: writeTo emits flag, type and data at tags 0 to 2, and readFrom
 * decodes the same tags, requiring flag and type but not data. display prints the three fields for
 * logs.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks the server to map a login name to its uin. Tags follow the field order from 0.
 */
public final class NameExchangeRequest extends JceStruct
{
    public NameExchangeRequest() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.flag, 0);
        _os.write(this.type, 1);
        _os.write(this.data, 2);
    }

    static byte[] cache_data;

    @Override
    public void readFrom(JceInputStream _is) {
        this.flag = _is.read(this.flag, 0, true);
        this.type = _is.read(this.type, 1, true);
        // Created on the first decode and shared by every instance afterward, it serves only as
        // the type hint for the byte-array read of tag 2.
        if (cache_data == null) {
            cache_data = new byte[1];
            cache_data[0] = 0;
        }
        this.data = _is.read(cache_data, 2, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.flag, "flag");
        _ds.display(this.type, "type");
        _ds.display(this.data, "data");
    }

    public int flag = 0;

    public int type = 0;

    public byte[] data = null;

}
