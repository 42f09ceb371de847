/*
 * Decodes a reply with the same layout as RespondAuth: string sid, byte arrays pic and authKey,
 * and string noteStr at tags 0 to 3. writeTo emits those tags in order, readFrom treats all four
 * as optional, and display prints them. The byte-array reads rely on static one-byte prototypes
 * built on first decode.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply to a picture refresh: the new picture, its key and a note. Tags follow the field order
 * from 0.
 */
public final class RespondRefreshVPic extends JceStruct
{
    public RespondRefreshVPic() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sid, 0);
        _os.write(this.pic, 1);
        _os.write(this.authKey, 2);
        _os.write(this.noteStr, 3);
    }

    static byte[] cache_pic;
    static byte[] cache_authKey;

    @Override
    public void readFrom(JceInputStream _is) {
        this.sid = _is.read(this.sid, 0, false);
        // Shared by every instance, this prototype only marks tag 1 as bytes; cache_authKey does
        // the same for tag 2.
        if (cache_pic == null) {
            cache_pic = new byte[1];
            cache_pic[0] = 0;
        }
        this.pic = _is.read(cache_pic, 1, false);
        if (cache_authKey == null) {
            cache_authKey = new byte[1];
            cache_authKey[0] = 0;
        }
        this.authKey = _is.read(cache_authKey, 2, false);
        this.noteStr = _is.read(this.noteStr, 3, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sid, "sid");
        _ds.display(this.pic, "pic");
        _ds.display(this.authKey, "authKey");
        _ds.display(this.noteStr, "noteStr");
    }

    public String sid = null;

    public byte[] pic = null;

    public byte[] authKey = null;

    public String noteStr = null;

}
