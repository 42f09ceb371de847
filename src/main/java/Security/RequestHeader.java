/*
 * Carries a packet header: the nine-argument constructor fills it, writeTo emits version, cmd,
 * requestID, type, uin, appId, appIdStr, guid and flag at tags 0 to 8, and readFrom decodes them
 * in the same rising order. It has no array fields, so it needs no static prototypes. display
 * prints every field by name.
 */
package Security;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Header of every login packet; the server answers with a RespondHeader. Tags follow the field
 * order from 0.
 */
public final class RequestHeader extends JceStruct
{
    public RequestHeader() {
    }

    /**
     * Takes the arguments in tag order, so each argument's position matches the wire tag of its
     * field.
     */
    public RequestHeader(int version, int cmd, int requestID, int type, String uin, int appId, String appIdStr, String guid, int flag) {
        this.version = version;
        this.cmd = cmd;
        this.requestID = requestID;
        this.type = type;
        this.uin = uin;
        this.appId = appId;
        this.appIdStr = appIdStr;
        this.guid = guid;
        this.flag = flag;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.version, 0);
        _os.write(this.cmd, 1);
        _os.write(this.requestID, 2);
        _os.write(this.type, 3);
        _os.write(this.uin, 4);
        _os.write(this.appId, 5);
        _os.write(this.appIdStr, 6);
        _os.write(this.guid, 7);
        _os.write(this.flag, 8);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        // All six int fields are required on decode; if any of them is missing, the read fails.
        this.version = _is.read(this.version, 0, true);
        this.cmd = _is.read(this.cmd, 1, true);
        this.requestID = _is.read(this.requestID, 2, true);
        this.type = _is.read(this.type, 3, true);
        // The three strings, uin, appIdStr and guid, are optional and may be absent from incoming
        // data.
        this.uin = _is.read(this.uin, 4, false);
        this.appId = _is.read(this.appId, 5, true);
        this.appIdStr = _is.read(this.appIdStr, 6, false);
        this.guid = _is.read(this.guid, 7, false);
        this.flag = _is.read(this.flag, 8, true);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.version, "version");
        _ds.display(this.cmd, "cmd");
        _ds.display(this.requestID, "requestID");
        _ds.display(this.type, "type");
        _ds.display(this.uin, "uin");
        _ds.display(this.appId, "appId");
        _ds.display(this.appIdStr, "appIdStr");
        _ds.display(this.guid, "guid");
        _ds.display(this.flag, "flag");
    }

    public int version = 0;

    public int cmd = 0;

    public int requestID = 0;

    public int type = 0;

    public String uin = null;

    public int appId = 0;

    public String appIdStr = null;

    public String guid = null;

    public int flag = 0;

}
