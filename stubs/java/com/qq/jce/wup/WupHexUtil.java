// Stands in for the maker's WUP library: hex text of byte arrays.
package com.qq.jce.wup;

import com.qq.taf.jce.HexUtil;

public final class WupHexUtil {

    public static String bytes2HexStr(byte[] bs) {
        return HexUtil.bytes2HexStr(bs);
    }
}
