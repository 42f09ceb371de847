/*
 * readFrom turns tag 0 into an ArrayList of CustomSigContent entries, writeTo emits the list at
 * the same tag, and display prints it by name. The list is optional on decode.
 */
package Security;

import java.util.ArrayList;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The signatures handed out with a login, one CustomSigContent each. Tags follow the field order
 * from 0.
 */
public final class RespondCustomSig extends JceStruct
{
    public RespondCustomSig() {
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.SigList, 0);
    }

    static ArrayList<CustomSigContent> cache_SigList;

    @SuppressWarnings("unchecked")
    @Override
    public void readFrom(JceInputStream _is) {
        // The prototype list holds one blank CustomSigContent, which tells the stream what type to
        // build for each entry; it is created once and then shared.
        if (cache_SigList == null) {
            cache_SigList = new ArrayList<CustomSigContent>();
            cache_SigList.add(new CustomSigContent());
        }
        this.SigList = (ArrayList<CustomSigContent>) _is.read(cache_SigList, 0, false);
    }

    @Override
    public void display(StringBuilder _os, int _level) {
        JceDisplayer _ds = new JceDisplayer(_os, _level);
        _ds.display(this.SigList, "SigList");
    }

    public ArrayList<CustomSigContent> SigList = null;

}
