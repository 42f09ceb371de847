// Stands in for the maker's JCE codec library: equality helpers used by the structs.
package com.qq.taf.jce;

import java.util.Arrays;

public final class JceUtil {

    public static boolean equals(int l, int r) {
        return l == r;
    }

    /** Arrays compare by content. */
    public static boolean equals(Object l, Object r) {
        return Arrays.deepEquals(new Object[] {l}, new Object[] {r});
    }
}
