package com.tencent.qphone.base.util;

import com.tencent.qphone.base.remote.FromServiceMsg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frame codec of the gateway connection. Every frame, in both directions, is (big-endian,
 * DataOutputStream):
 * <pre>
 * int32 length of the rest | int32 ssoSeq | writeUTF serviceCmd | writeUTF uin | int32 appId
 * | int32 resultCode | int32 bodyLength | body bytes
 * </pre>
 * A reply carries the ssoSeq and serviceCmd of its request. resultCode is 0 in requests; in
 * replies 1000 is success, 2001 not logged in, anything else a failure code.
 * The frame carries no ksid or account keys, so the calls that hand them over keep nothing.
 */
public class CodecWarpper {

    public static void setKsid(byte[] ksid) {
    }

    /** @return the request frame, null when it cannot be built */
    public static byte[] encodeRequest(int ssoSeq, String imei, String cmd, int appId, int appId2,
                                       String uin, byte flag, byte[] wup) {
        // imei, appId2 and flag have no field in the frame and are dropped. Requests always go out
        // with resultCode 0.
        return encodeFrame(ssoSeq, cmd, uin, appId, 0, wup);
    }

    public static byte[] encodeFrame(int ssoSeq, String cmd, String uin, int appId, int result,
                                     byte[] body) {
        try {
            // The rest of the frame is built first so its size is known for the leading length.
            // Example: cmd "a", uin "1" and a 3-byte body give 4+3+3+4+4+4+3 = 25 bytes of rest, a
            // 29-byte frame.
            ByteArrayOutputStream rest = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(rest);
            out.writeInt(ssoSeq);
            // writeUTF throws UTFDataFormatException for a string over 65535 encoded bytes, which
            // ends as a null frame. A null cmd, uin or body throws NullPointerException, which is
            // not caught here.
            out.writeUTF(cmd);
            out.writeUTF(uin);
            out.writeInt(appId);
            out.writeInt(result);
            out.writeInt(body.length);
            out.write(body);
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            DataOutputStream frameOut = new DataOutputStream(frame);
            // The length counts only the bytes after it, not its own four.
            frameOut.writeInt(rest.size());
            rest.writeTo(frameOut);
            return frame.toByteArray();
        } catch (IOException e) {
            QLog.e("CodecWarpper", "encode error " + e, e);
            return null;
        }
    }

    /** Reads one frame; result 1000 gives a success, any other result a business failure. */
    public static FromServiceMsg decodeFrame(DataInputStream in) throws IOException {
        // The length prefix sizes the buffer. readFully blocks until that many bytes arrive, or
        // throws EOFException at stream end. A negative length throws NegativeArraySizeException.
        byte[] rest = new byte[in.readInt()];
        in.readFully(rest);
        // Fields are parsed from the copied frame, so a body length too large for it throws
        // EOFException without reading into the next frame.
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(rest));
        int ssoSeq = data.readInt();
        String cmd = data.readUTF();
        String uin = data.readUTF();
        int appId = data.readInt();
        int result = data.readInt();
        byte[] body = new byte[data.readInt()];
        data.readFully(body);
        FromServiceMsg msg = new FromServiceMsg(appId, ssoSeq, uin, cmd);
        // Only 1000 counts as success. 2001 (not logged in) is passed on as a business failure
        // code like any other.
        if (result == 1000) {
            msg.setMsgSuccess();
        } else {
            msg.setBusinessFail(result);
        }
        msg.putWupBuffer(body);
        return msg;
    }

    public static void setAccountKey(String uin, byte[] sessionKey, byte[] a2, byte[] a3, byte[] d2,
                                     byte[] a1, byte[] s2, byte[] cKey, byte[] nick, byte[] stKey) {
    }

    public static void removeAccountKey(String uin) {
    }
}
