/*
 * Holds a byte-array payload plus two ints, vpicType and vpicFormat, as a JCE struct that can be
 * serialized, compared, cloned and printed. writeTo emits payload, vpicType and vpicFormat under
 * tags 0, 1 and 2. readFrom reads those same tags back in that order, each marked required, so
 * adding or reordering a field means changing both methods together.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class RequestAuth extends JceStruct
{
    public String getStructName() {
        return "Security.RequestAuth";
    }

    public RequestAuth() {
        this.payload = null;

        this.vpicType = 0;

        this.vpicFormat = 0;

        setPayload(this.payload);
        setVpicType(this.vpicType);
        setVpicFormat(this.vpicFormat);
    }

    public RequestAuth(byte[] payload, int vpicType, int vpicFormat) {
        setPayload(payload);
        setVpicType(vpicType);
        setVpicFormat(vpicFormat);
    }

    public byte[] getPayload() {
        return this.payload;
    }
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
    public int getVpicType() {
        return this.vpicType;
    }
    public void setVpicType(int vpicType) {
        this.vpicType = vpicType;
    }
    public int getVpicFormat() {
        return this.vpicFormat;
    }
    public void setVpicFormat(int vpicFormat) {
        this.vpicFormat = vpicFormat;
    }

    @Override
    public boolean equals(Object o) {
        RequestAuth rhs = (RequestAuth)o;
        return (JceUtil.equals(this.payload, rhs.payload)) && (JceUtil.equals(this.vpicType, rhs.vpicType)) && (JceUtil.equals(this.vpicFormat, rhs.vpicFormat));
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
        _os.write(this.payload, 0);
        _os.write(this.vpicType, 1);
        _os.write(this.vpicFormat, 2);
    }

    /**
     * A static one-element array, created on the first readFrom and shared by all instances. It is
     * passed to the tag 0 read, and the array that call returns is stored in payload.
     */
    static byte[] cache_payload;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_payload == null) {
            cache_payload = new byte[1];
            cache_payload[0] = 0;
        }
        setPayload(_is.read(cache_payload, 0, true));
        setVpicType(_is.read(this.vpicType, 1, true));
        setVpicFormat(_is.read(this.vpicFormat, 2, true));
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        // The printed labels are A1, vpic_type and vpic_format rather than the field names, so the
        // display text differs from the Java member names.
        _ds.display(this.payload, "A1");
        _ds.display(this.vpicType, "vpic_type");
        _ds.display(this.vpicFormat, "vpic_format");
    }

    public byte[] payload = null;

    public int vpicType = 0;

    public int vpicFormat = 0;

}
