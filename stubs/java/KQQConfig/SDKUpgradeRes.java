// Stands in for the maker's config-service struct SDKUpgradeRes (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SDKUpgradeRes extends JceStruct {
    public ArrayList<SDKUpgradeInfo> upgradeInfoList = null;

    static ArrayList<SDKUpgradeInfo> cache_upgradeInfoList;

    public ArrayList<SDKUpgradeInfo> getUpgradeInfoList() {
        return upgradeInfoList;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(upgradeInfoList, 0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_upgradeInfoList == null) {
            cache_upgradeInfoList = new ArrayList<SDKUpgradeInfo>();
            cache_upgradeInfoList.add(new SDKUpgradeInfo());
        }
        upgradeInfoList = (ArrayList<SDKUpgradeInfo>) _is.read(cache_upgradeInfoList, 0, false);
    }
}
