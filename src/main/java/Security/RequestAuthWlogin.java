/*
 * Packs a login request into tagged fields: a caller fills it through the six-argument
 * constructor, writeTo emits the fields at tags 0 to 5, and readFrom decodes them back. Decoding
 * requires the three int fields and lets the three byte arrays be absent. The byte-array reads
 * share static one-byte prototypes that are built on first use.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Login request: the encrypted A1 block with the picture type and format, ksid, business type and
 * session signature. Tags follow the field order from 0.
 */
public final class RequestAuthWlogin extends JceStruct
{
    public RequestAuthWlogin() {
    }

    /**
     * Stores the given arrays by reference, so later changes to them show up in what writeTo
     * emits.
     */
    public RequestAuthWlogin(byte[] payload, int vpicType, int vpicFormat, byte[] ksid, int businessType, byte[] sigSession) {
        this.payload = payload;
        this.vpicType = vpicType;
        this.vpicFormat = vpicFormat;
        this.ksid = ksid;
        this.businessType = businessType;
        this.sigSession = sigSession;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // Fields go out in rising tag order, the same order readFrom reads them in.
        _os.write(this.payload, 0);
        _os.write(this.vpicType, 1);
        _os.write(this.vpicFormat, 2);
        _os.write(this.ksid, 3);
        _os.write(this.businessType, 4);
        _os.write(this.sigSession, 5);
    }

    static byte[] cache_payload;
    static byte[] cache_ksid;
    static byte[] cache_sigSession;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each static prototype is allocated once per class and reused by every instance's decode.
        if (cache_payload == null) {
            cache_payload = new byte[1];
            cache_payload[0] = 0;
        }
        this.payload = _is.read(cache_payload, 0, false);
        // Tags 1, 2 and 4 are required: if any of them is absent the decode fails rather than
        // keeping the default zero.
        this.vpicType = _is.read(this.vpicType, 1, true);
        this.vpicFormat = _is.read(this.vpicFormat, 2, true);
        if (cache_ksid == null) {
            cache_ksid = new byte[1];
            cache_ksid[0] = 0;
        }
        this.ksid = _is.read(cache_ksid, 3, false);
        this.businessType = _is.read(this.businessType, 4, true);
        if (cache_sigSession == null) {
            cache_sigSession = new byte[1];
            cache_sigSession[0] = 0;
        }
        this.sigSession = _is.read(cache_sigSession, 5, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.payload, "payload");
        _ds.display(this.vpicType, "vpicType");
        _ds.display(this.vpicFormat, "vpicFormat");
        _ds.display(this.ksid, "ksid");
        _ds.display(this.businessType, "businessType");
        _ds.display(this.sigSession, "sigSession");
    }

    public byte[] payload = null;

    public int vpicType = 0;

    public int vpicFormat = 0;

    public byte[] ksid = null;

    public int businessType = 0;

    public byte[] sigSession = null;

}
