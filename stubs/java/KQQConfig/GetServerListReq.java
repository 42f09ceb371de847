// Stands in for the maker's config-service struct GetServerListReq (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetServerListReq extends JceStruct {
    public ArrayList<String> vUin = null;
    public int iLastTime = 0;
    public String sImsi = "";

    static ArrayList<String> cache_vUin;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(vUin, 0);
        _os.write(iLastTime, 1);
        _os.write(sImsi, 2);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_vUin == null) {
            cache_vUin = new ArrayList<String>();
            cache_vUin.add("");
        }
        vUin = (ArrayList<String>) _is.read(cache_vUin, 0, false);
        iLastTime = _is.read(iLastTime, 1, false);
        sImsi = _is.read(sImsi, 2, false);
    }
}
