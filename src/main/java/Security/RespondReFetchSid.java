/*
 * Decodes one optional byte array, sid, at tag 0, emits it at the same tag in writeTo, and prints
 * it in display; getSid hands it to callers. The static one-byte prototype is built on first
 * decode and only selects the byte-array read.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Reply to a sid request: the new sid. Tags follow the field order from 0.
 */
public final class RespondReFetchSid extends JceStruct
{
    public RespondReFetchSid() {
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getSid() {
        return this.sid;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sid, 0);
    }

    static byte[] cache_sid;

    @Override
    public void readFrom(JceInputStream _is) {
        if (cache_sid == null) {
            cache_sid = new byte[1];
            cache_sid[0] = 0;
        }
        this.sid = _is.read(cache_sid, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sid, "sid");
    }

    public byte[] sid = null;

}
