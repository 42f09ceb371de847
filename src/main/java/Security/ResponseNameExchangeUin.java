/*
 * Decodes a reply made of byte arrays ksid, sigSession, authKey and pic at tags 0 to 3 and the
 * string noteStr at tag 4. writeTo emits the five tags in rising order, and readFrom reads them
 * back with none required. As a result, a decoded reply may hold any subset of the fields. display
 * prints all five.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply to a name exchange: ksid and session signature, or a verify picture. Tags follow the field
 * order from 0.
 */
public final class ResponseNameExchangeUin extends JceStruct
{
    public ResponseNameExchangeUin() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ksid, 0);
        _os.write(this.sigSession, 1);
        _os.write(this.authKey, 2);
        _os.write(this.pic, 3);
        _os.write(this.noteStr, 4);
    }

    static byte[] cache_ksid;
    static byte[] cache_sigSession;
    static byte[] cache_authKey;
    static byte[] cache_pic;

    @Override
    public void readFrom(JceInputStream _is) {
        // Each of the four prototypes is built the first time any instance decodes and is then
        // shared by all; its only role is to select the byte-array read for its tag.
        if (cache_ksid == null) {
            cache_ksid = new byte[1];
            cache_ksid[0] = 0;
        }
        this.ksid = _is.read(cache_ksid, 0, false);
        if (cache_sigSession == null) {
            cache_sigSession = new byte[1];
            cache_sigSession[0] = 0;
        }
        this.sigSession = _is.read(cache_sigSession, 1, false);
        if (cache_authKey == null) {
            cache_authKey = new byte[1];
            cache_authKey[0] = 0;
        }
        this.authKey = _is.read(cache_authKey, 2, false);
        if (cache_pic == null) {
            cache_pic = new byte[1];
            cache_pic[0] = 0;
        }
        this.pic = _is.read(cache_pic, 3, false);
        // noteStr, the last tag, is read as a string, so it needs no prototype.
        this.noteStr = _is.read(this.noteStr, 4, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ksid, "ksid");
        _ds.display(this.sigSession, "sigSession");
        _ds.display(this.authKey, "authKey");
        _ds.display(this.pic, "pic");
        _ds.display(this.noteStr, "noteStr");
    }

    public byte[] ksid = null;

    public byte[] sigSession = null;

    public byte[] authKey = null;

    public byte[] pic = null;

    public String noteStr = null;

}
