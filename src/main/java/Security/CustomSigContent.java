/*
 * Encodes and decodes one signature entry: writeTo emits ulSigType, then SigContent, readFrom
 * reads them back in that order, and display lists both by name. RespondCustomSig decodes a list
 * of these entries and uses a blank instance as the element prototype.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One signature: its type (1 st key, 3 A8, 0xd D3) and content. Tags follow the field order from
 * 0.
 */
public final class CustomSigContent extends JceStruct
{
    public CustomSigContent() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.ulSigType, 0);
        _os.write(this.SigContent, 1);
    }

    static byte[] cache_SigContent;

    @Override
    public void readFrom(JceInputStream _is) {
        this.ulSigType = _is.read(this.ulSigType, 0, true);
        // The one-byte array is built on the first decode and kept for every later one; it only
        // selects the byte-array read for tag 1.
        if (cache_SigContent == null) {
            cache_SigContent = new byte[1];
            cache_SigContent[0] = 0;
        }
        this.SigContent = _is.read(cache_SigContent, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.ulSigType, "ulSigType");
        _ds.display(this.SigContent, "SigContent");
    }

    public long ulSigType = 0;

    public byte[] SigContent = null;

}
