/*
 * Moves a key-request outcome between objects and tagged bytes: writeTo emits result, then
 * cipherKey, and readFrom decodes them in the same rising tag order. display prints both fields by
 * name for logging. The shared cache array only tells the stream to decode tag 1 as bytes.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Result of the key request and the key encrypted under the login session key. Tags follow the
 * field order from 0.
 */
public final class AuthAndGetKeyResult extends JceStruct
{
    public AuthAndGetKeyResult() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.result, 0);
        _os.write(this.cipherKey, 1);
    }

    static byte[] cache_cipherKey;

    @Override
    public void readFrom(JceInputStream _is) {
        // Tag 0 is required, so a missing result makes the decode fail instead of keeping zero;
        // cipherKey may be absent.
        this.result = _is.read(this.result, 0, true);
        if (cache_cipherKey == null) {
            cache_cipherKey = new byte[1];
            cache_cipherKey[0] = 0;
        }
        this.cipherKey = _is.read(cache_cipherKey, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.result, "result");
        _ds.display(this.cipherKey, "cipherKey");
    }

    public int result = 0;

    public byte[] cipherKey = null;

}
