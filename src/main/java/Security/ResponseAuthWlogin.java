/*
 * Decodes a reply whose first three tags are byte arrays, ksid, authKey and pic, followed by the
 * string noteStr at tag 3. Unlike RespondAuth, the byte arrays come first and authKey comes before
 * pic, so the two types cannot stand in for each other. writeTo emits the same order, readFrom
 * treats every tag as optional, and display prints the four fields.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply to a login request: the ksid to keep, and the verify picture, its key and a note. Tags
 * follow the field order from 0.
 */
public final class ResponseAuthWlogin extends JceStruct
{
    public ResponseAuthWlogin() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ksid, 0);
        _os.write(this.authKey, 1);
        _os.write(this.pic, 2);
        _os.write(this.noteStr, 3);
    }

    static byte[] cache_ksid;
    static byte[] cache_authKey;
    static byte[] cache_pic;

    @Override
    public void readFrom(JceInputStream _is) {
        // Three static prototypes, one per array field, are each built once and shared; they only
        // select the byte-array read.
        if (cache_ksid == null) {
            cache_ksid = new byte[1];
            cache_ksid[0] = 0;
        }
        this.ksid = _is.read(cache_ksid, 0, false);
        if (cache_authKey == null) {
            cache_authKey = new byte[1];
            cache_authKey[0] = 0;
        }
        this.authKey = _is.read(cache_authKey, 1, false);
        if (cache_pic == null) {
            cache_pic = new byte[1];
            cache_pic[0] = 0;
        }
        this.pic = _is.read(cache_pic, 2, false);
        this.noteStr = _is.read(this.noteStr, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ksid, "ksid");
        _ds.display(this.authKey, "authKey");
        _ds.display(this.pic, "pic");
        _ds.display(this.noteStr, "noteStr");
    }

    public byte[] ksid = null;

    public byte[] authKey = null;

    public byte[] pic = null;

    public String noteStr = null;

}
