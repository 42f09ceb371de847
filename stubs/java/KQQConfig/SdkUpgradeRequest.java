// Stands in for the maker's config-service struct SdkUpgradeRequest (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SdkUpgradeRequest extends JceStruct {
    public int cmdType = 0;
    public ArrayList<String> uins = null;
    public boolean flag = false;
    public ArrayList<Integer> appIds = null;

    static ArrayList<String> cache_uins;
    static ArrayList<Integer> cache_appIds;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(cmdType, 0);
        _os.write(uins, 1);
        _os.write(flag, 2);
        _os.write(appIds, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_uins == null) {
            cache_uins = new ArrayList<String>();
            cache_uins.add("");
            cache_appIds = new ArrayList<Integer>();
            cache_appIds.add(0);
        }
        cmdType = _is.read(cmdType, 0, false);
        uins = (ArrayList<String>) _is.read(cache_uins, 1, false);
        flag = _is.read(flag, 2, false);
        appIds = (ArrayList<Integer>) _is.read(cache_appIds, 3, false);
    }
}
