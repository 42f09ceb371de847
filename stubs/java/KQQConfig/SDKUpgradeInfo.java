// Stands in for the maker's config-service struct SDKUpgradeInfo (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SDKUpgradeInfo extends JceStruct {
    public int upgradeType = 0;
    public String title = "";
    public String description = "";
    public String url = "";

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(upgradeType, 0);
        _os.write(title, 1);
        _os.write(description, 2);
        _os.write(url, 3);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        upgradeType = _is.read(upgradeType, 0, false);
        title = _is.read(title, 1, false);
        description = _is.read(description, 2, false);
        url = _is.read(url, 3, false);
    }
}
