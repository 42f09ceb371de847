package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account data of a login: value1 D1, value2 D2, value3 A1 and the nickname. Tags follow the field
 * order from 0.
 */
public final class UserSimpleInfo extends JceStruct
{
    public UserSimpleInfo() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.value1, 0);
        _os.write(this.value2, 1);
        _os.write(this.value3, 2);
        _os.write(this.nickName, 3);
    }

    static byte[] cache_value1;
    static byte[] cache_value2;
    static byte[] cache_value3;
    static byte[] cache_nickName;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_value1 == null) {
            cache_value1 = new byte[1];
            cache_value1[0] = 0;
        }
        this.value1 = _is.read(cache_value1, 0, false);
        if (cache_value2 == null) {
            cache_value2 = new byte[1];
            cache_value2[0] = 0;
        }
        this.value2 = _is.read(cache_value2, 1, false);
        if (cache_value3 == null) {
            cache_value3 = new byte[1];
            cache_value3[0] = 0;
        }
        this.value3 = _is.read(cache_value3, 2, false);
        if (cache_nickName == null) {
            cache_nickName = new byte[1];
            cache_nickName[0] = 0;
        }
        this.nickName = _is.read(cache_nickName, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.value1, "value1");
        _ds.display(this.value2, "value2");
        _ds.display(this.value3, "value3");
        _ds.display(this.nickName, "nickName");
    }

    public byte[] value1 = null;

    public byte[] value2 = null;

    public byte[] value3 = null;

    public byte[] nickName = null;

}
