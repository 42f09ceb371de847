// Stands in for the maker's JCE codec library: hex text of byte arrays.
package com.qq.taf.jce;

public final class HexUtil {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    /** Upper-case hex; null gives null, so the pair round-trips. */
    public static String bytes2HexStr(byte[] bs) {
        if (bs == null) return null;
        char[] cs = new char[bs.length * 2];
        for (int i = 0; i < bs.length; i++) {
            cs[2 * i] = DIGITS[(bs[i] >> 4) & 0xf];
            cs[2 * i + 1] = DIGITS[bs[i] & 0xf];
        }
        return new String(cs);
    }

    /** Either case; null gives null. */
    public static byte[] hexStr2Bytes(String s) {
        if (s == null) return null;
        byte[] bs = new byte[s.length() / 2];
        for (int i = 0; i < bs.length; i++) {
            bs[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return bs;
    }
}
