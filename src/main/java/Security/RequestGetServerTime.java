package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Client time in seconds (with the known offset) sent along with a login. Tags follow the field
 * order from 0.
 */
public final class RequestGetServerTime extends JceStruct
{
    public RequestGetServerTime() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        // A single required field at tag 0.
        _os.write(this.time, 0);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.time = _is.read(this.time, 0, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.time, "time");
    }

    /**
     * Seconds held in an int. The server's reply carries its time as a long.
     */
    public int time = 0;

}
