// Stands in for the maker's config-service struct SignatureReq (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SignatureReq extends JceStruct {
    public ArrayList<String> signatures = null;
    public ArrayList<String> uins = null;
    public int base = 0;
    public int lcid = 0;

    static ArrayList<String> cache_strings;

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(signatures, 0);
        _os.write(uins, 1);
        _os.write(base, 2);
        _os.write(lcid, 3);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void readFrom(JceInputStream _is) {
        if (cache_strings == null) {
            cache_strings = new ArrayList<String>();
            cache_strings.add("");
        }
        signatures = (ArrayList<String>) _is.read(cache_strings, 0, false);
        uins = (ArrayList<String>) _is.read(cache_strings, 1, false);
        base = _is.read(base, 2, false);
        lcid = _is.read(lcid, 3, false);
    }
}
