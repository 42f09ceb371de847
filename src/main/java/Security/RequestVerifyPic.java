package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to a verify picture: the key it was sent under and the code the user typed. Tags follow
 * the field order from 0.
 */
public final class RequestVerifyPic extends JceStruct
{
    public RequestVerifyPic() {
    }

    /**
     * sid is the String key that came with the picture in the reply, for example RespondAuth's tag
     * 0.
     */
    public RequestVerifyPic(String sid, String code) {
        this.sid = sid;
        this.code = code;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.sid, 0);
        _os.write(this.code, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both fields are optional, so an empty message decodes without error.
        this.sid = _is.read(this.sid, 0, false);
        this.code = _is.read(this.code, 1, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.sid, "sid");
        _ds.display(this.code, "code");
    }

    public String sid = null;

    public String code = null;

}
