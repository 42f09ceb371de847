// Stands in for the maker's config-service struct SDKConfReq (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SDKConfReq extends JceStruct {
    public int configVersion = 0;
    public int sdkLastTime = 0;
    public int espLastTime = 0;
    public ArrayList<String> uins = null;

    static ArrayList<String> cache_uins;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(configVersion, 0);
        _os.write(sdkLastTime, 1);
        _os.write(espLastTime, 2);
        _os.write(uins, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        configVersion = _is.read(configVersion, 0, false);
        sdkLastTime = _is.read(sdkLastTime, 1, false);
        espLastTime = _is.read(espLastTime, 2, false);
        if (cache_uins == null) {
            cache_uins = new ArrayList<String>();
            cache_uins.add("");
        }
        uins = (ArrayList<String>) _is.read(cache_uins, 3, false);
    }
}
