// Stands in for the maker's JCE codec library: writes tagged fields (format in JceType).
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * The library packs a tag below 15 and the type into one byte and writes zero and small
     * numbers in fewer bytes; this stub always writes two head bytes and fixed widths.
     */
    private void head(int tag, byte type) {
        out.write(tag);
        out.write(type);
    }

    // Big-endian, n bytes.
    private void raw(long v, int n) {
        for (int i = n - 1; i >= 0; i--) {
            out.write((int) (v >>> (8 * i)));
        }
    }

    public void write(byte v, int tag) {
        head(tag, JceType.BYTE);
        raw(v, 1);
    }

    public void write(short v, int tag) {
        head(tag, JceType.SHORT);
        raw(v, 2);
    }

    public void write(int v, int tag) {
        head(tag, JceType.INT);
        raw(v, 4);
    }

    public void write(long v, int tag) {
        head(tag, JceType.LONG);
        raw(v, 8);
    }

    public void write(boolean v, int tag) {
        head(tag, JceType.BOOL);
        raw(v ? 1 : 0, 1);
    }

    public void write(String v, int tag) {
        if (v == null) return;
        byte[] bs = v.getBytes(StandardCharsets.UTF_8);
        head(tag, JceType.STRING);
        raw(bs.length, 4);
        out.write(bs, 0, bs.length);
    }

    public void write(byte[] v, int tag) {
        if (v == null) return;
        head(tag, JceType.BYTES);
        raw(v.length, 4);
        out.write(v, 0, v.length);
    }

    public void write(Collection<?> v, int tag) {
        // The library writes a null list as an empty list; this stub writes nothing for it.
        if (v == null) return;
        head(tag, JceType.LIST);
        raw(v.size(), 4);
        for (Object o : v) {
            write(o, 0);
        }
    }

    public void write(JceStruct v, int tag) {
        if (v == null) return;
        head(tag, JceType.STRUCT);
        v.writeTo(this);
        head(0, JceType.STRUCT_END);
    }

    /** Writes a boxed value under the field type of its class. */
    public void write(Object v, int tag) {
        if (v instanceof Byte) write(((Byte) v).byteValue(), tag);
        else if (v instanceof Short) write(((Short) v).shortValue(), tag);
        else if (v instanceof Integer) write(((Integer) v).intValue(), tag);
        else if (v instanceof Long) write(((Long) v).longValue(), tag);
        else if (v instanceof Boolean) write(((Boolean) v).booleanValue(), tag);
        else if (v instanceof String) write((String) v, tag);
        else if (v instanceof byte[]) write((byte[]) v, tag);
        else if (v instanceof Collection) write((Collection<?>) v, tag);
        else if (v instanceof JceStruct) write((JceStruct) v, tag);
        else if (v != null) throw new IllegalArgumentException("cannot write " + v.getClass());
    }
}
