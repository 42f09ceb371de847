/*
 * Round-trips a RespondHeader and a RespondCustomSig through a UniPacket encode and decode. It
 * then checks that every field it set comes back, reading some through getters, and that a struct
 * never put decodes as null.
 */
package Security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;

import com.qq.jce.wup.UniPacket;

public class LoginReplyStructsTest {

    @Test
    public void loginReplyStructsComeBackAsTheLoginManagerReadsThem() {
        RespondHeader header = new RespondHeader();
        header.cmd = 14;
        header.result = 10;
        header.uin = "10001";
        header.requestID = 7;
        header.svrSeqNo = 9;
        header.sidLen = 24;
        header.D1 = new byte[] {1, 2, 3};
        header.A3 = new byte[] {4, 5};
        CustomSigContent sig = new CustomSigContent();
        sig.ulSigType = 1;
        sig.SigContent = new byte[] {6};
        RespondCustomSig sigs = new RespondCustomSig();
        sigs.SigList = new ArrayList<CustomSigContent>();
        sigs.SigList.add(sig);

        // A separate packet decodes the bytes, so every value checked below can only come from the
        // encoded form.
        UniPacket out = new UniPacket(true);
        out.setEncodeName("UTF-8");
        out.put("RespondHeader", header);
        out.put("RespondCustomSig", sigs);
        UniPacket in = new UniPacket(true);
        // Both packets use UTF-8, so the uin string is read back in the charset it was written in.
        in.setEncodeName("UTF-8");
        in.decode(out.encode());

        // getByClass is given a fresh instance of the type to read the named struct into.
        RespondHeader h = in.getByClass("RespondHeader", new RespondHeader());
        assertEquals(14, h.cmd);
        assertEquals(10, h.getResult());
        assertEquals("10001", h.uin);
        assertEquals(7, h.requestID);
        assertEquals(9, h.getSvrSeqNo());
        assertEquals(24, h.sidLen);
        assertArrayEquals(new byte[] {1, 2, 3}, h.getD1());
        assertArrayEquals(new byte[] {4, 5}, h.getA3());
        // The list was built with one element, so index 0 is the only signature.
        CustomSigContent c = in.getByClass("RespondCustomSig", new RespondCustomSig()).SigList.get(0);
        assertEquals(1, c.ulSigType);
        assertArrayEquals(new byte[] {6}, c.SigContent);
        // the login manager treats a missing struct as null
        assertNull(in.getByClass("RespondAuth", new RespondAuth()));
    }
}
