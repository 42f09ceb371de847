/*
 * Carries two int settings: the two-argument constructor fills them, writeTo emits vpicType at tag
 * 0 and vpicFormat at tag 1, readFrom reads them back, and display prints both. Because both
 * fields are primitives, it needs no static prototypes.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Asks for a new verify picture of the given type and format. Tags follow the field order from 0.
 */
public final class RequestRefreshVPic extends JceStruct
{
    public RequestRefreshVPic() {
    }

    public RequestRefreshVPic(int vpicType, int vpicFormat) {
        this.vpicType = vpicType;
        this.vpicFormat = vpicFormat;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.vpicType, 0);
        _os.write(this.vpicFormat, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // Both tags are required, so a decode missing either one fails instead of leaving zero.
        this.vpicType = _is.read(this.vpicType, 0, true);
        this.vpicFormat = _is.read(this.vpicFormat, 1, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.vpicType, "vpicType");
        _ds.display(this.vpicFormat, "vpicFormat");
    }

    public int vpicType = 0;

    public int vpicFormat = 0;

}
