/*
 * Holds an int key type and a byte-array payload as a JCE struct, so it can be written to and read
 * from a JCE stream, compared, cloned and printed. writeTo puts keyType under tag 0 and paras
 * under tag 1. readFrom reads the same tags back as required fields, so the two methods must keep
 * matching tag numbers.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class AuthAndGetKeyParas extends JceStruct
{
    public String getStructName() {
        return "Security.AuthandGetKeyParas";
    }

    public AuthAndGetKeyParas() {
        this.keyType = 0;

        this.paras = null;

        setKeyType(this.keyType);
        setParas(this.paras);
    }

    public AuthAndGetKeyParas(int keyType, byte[] paras) {
        setKeyType(keyType);
        setParas(paras);
    }

    public int getKeyType() {
        return this.keyType;
    }
    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
    public byte[] getParas() {
        return this.paras;
    }
    public void setParas(byte[] paras) {
        this.paras = paras;
    }

    @Override
    public boolean equals(Object o) {
        AuthAndGetKeyParas rhs = (AuthAndGetKeyParas)o;
        // Two instances are equal only when both keyType and paras match under JceUtil.equals.
        return (JceUtil.equals(this.keyType, rhs.keyType)) && (JceUtil.equals(this.paras, rhs.paras));
    }

    @Override
    public Object clone() {
        Object ret = null;
        try {
            ret = super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            assert (false);
        }

        return ret;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.keyType, 0);
        _os.write(this.paras, 1);
    }

    /**
     * A one-element array created lazily on the first readFrom and handed to the tag 1 read. It is
     * static, so every instance shares it.
     */
    static byte[] cache_paras;

    @Override
    public void readFrom(JceInputStream _is) {
        // The current keyType is passed in along with true, which marks tag 0 as a required field
        // in the stream.
        setKeyType(_is.read(this.keyType, 0, true));

        if (cache_paras == null) {
            cache_paras = new byte[1];
            cache_paras[0] = 0;
        }
        setParas(_is.read(cache_paras, 1, true));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.keyType, "KeyType");
        _ds.display(this.paras, "Paras");
    }

    public int keyType = 0;

    public byte[] paras = null;

}
