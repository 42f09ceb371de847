// Stands in for the maker's config-service struct ClientReportReq (our own field tags).
package KQQConfig;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientReportReq extends JceStruct {
    public byte reportType = 0;
    public byte[] content = null;

    static byte[] cache_content = new byte[1];

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(reportType, 0);
        _os.write(content, 1);
    }

    @Override
    public void readFrom(JceInputStream _is) {
        reportType = _is.read(reportType, 0, false);
        content = _is.read(cache_content, 1, false);
    }
}
