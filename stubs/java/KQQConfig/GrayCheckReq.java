// Stands in for the maker's config-service struct GrayCheckReq (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GrayCheckReq extends JceStruct {
    public int appId = 0;
    public String uin = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(appId, 0);
        _os.write(uin, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        appId = _is.read(appId, 0, false);
        uin = _is.read(uin, 1, false);
    }
}
