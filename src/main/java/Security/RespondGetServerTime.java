package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The server's time in seconds, sent when the client clock is too far off. Tags follow the field
 * order from 0.
 */
public final class RespondGetServerTime extends JceStruct
{
    public RespondGetServerTime() {
    }

    /**
     * Returns the seconds as decoded from tag 0.
     */
    public long getServerTime() {
        return this.serverTime;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.serverTime, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Required, so a reply without tag 0 fails to decode. It is read as a long, while the
        // request sends an int.
        this.serverTime = _is.read(this.serverTime, 0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.serverTime, "serverTime");
    }

    public long serverTime = 0;

}
