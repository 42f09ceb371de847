// Stands in for the maker's JCE codec library: reads tagged fields (format in JceType).
package com.qq.taf.jce;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private byte type; // type of the field found by the last skipToTag

    public JceInputStream(byte[] bs) {
        this.buf = bs;
    }

    // Big-endian, n bytes.
    private long raw(int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v = (v << 8) | (buf[pos++] & 0xff);
        }
        return v;
    }

    // Fields come in ascending tag order: skips lower tags, stops at a higher one or the struct's end.
    private boolean skipToTag(int tag) {
        while (pos + 1 < buf.length) {
            int t = buf[pos] & 0xff;
            byte ty = buf[pos + 1];
            if (ty == JceType.STRUCT_END || t > tag) return false;
            pos += 2;
            if (t == tag) {
                type = ty;
                return true;
            }
            skip(ty);
        }
        return false;
    }

    private boolean field(int tag, boolean required) {
        if (skipToTag(tag)) return true;
        if (required) throw new RuntimeException("required field missing, tag " + tag);
        return false;
    }

    private void skip(byte ty) {
        switch (ty) {
            case JceType.BYTE: case JceType.BOOL: pos += 1; break;
            case JceType.SHORT: pos += 2; break;
            case JceType.INT: pos += 4; break;
            case JceType.LONG: pos += 8; break;
            case JceType.STRING: case JceType.BYTES: pos += (int) raw(4); break;
            case JceType.LIST:
                for (int n = (int) raw(4); n > 0; n--) {
                    pos += 2;
                    skip(buf[pos - 1]);
                }
                break;
            case JceType.STRUCT: skipToStructEnd(); break;
            default: throw new RuntimeException("bad field type " + ty);
        }
    }

    private void skipToStructEnd() {
        while (true) {
            byte ty = buf[pos + 1];
            pos += 2;
            if (ty == JceType.STRUCT_END) return;
            skip(ty);
        }
    }

    // Any numeric field reads as any numeric type.
    private long number(byte ty) {
        switch (ty) {
            case JceType.BYTE: return (byte) raw(1);
            case JceType.BOOL: return raw(1);
            case JceType.SHORT: return (short) raw(2);
            case JceType.INT: return (int) raw(4);
            case JceType.LONG: return raw(8);
            default: throw new RuntimeException("not a number, type " + ty);
        }
    }

    private byte[] bytes() {
        byte[] bs = new byte[(int) raw(4)];
        System.arraycopy(buf, pos, bs, 0, bs.length);
        pos += bs.length;
        return bs;
    }

    public byte read(byte v, int tag, boolean required) {
        return field(tag, required) ? (byte) number(type) : v;
    }

    public short read(short v, int tag, boolean required) {
        return field(tag, required) ? (short) number(type) : v;
    }

    /**
     * The library throws a type mismatch when a long field is read as an int; this stub narrows it
     * by cast and drops the high bits, as the byte and short reads do for wider fields.
     */
    public int read(int v, int tag, boolean required) {
        return field(tag, required) ? (int) number(type) : v;
    }

    public long read(long v, int tag, boolean required) {
        return field(tag, required) ? number(type) : v;
    }

    public boolean read(boolean v, int tag, boolean required) {
        return field(tag, required) ? number(type) != 0 : v;
    }

    /**
     * When an optional string is absent, the library returns the value passed in, but this stub
     * returns null, so a field that starts as "" becomes null.
     */
    public String read(String s, int tag, boolean required) {
        return field(tag, required) ? new String(bytes(), StandardCharsets.UTF_8) : null;
    }

    public byte[] read(byte[] sample, int tag, boolean required) {
        return field(tag, required) ? bytes() : null;
    }

    /** Reads into a new instance of the sample's class (it needs a public no-arg constructor). */
    public JceStruct read(JceStruct sample, int tag, boolean required) {
        if (!field(tag, required)) return null;
        JceStruct s;
        try {
            s = sample.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /** Reads a field of the sample's type; a list sample holds one element as the element sample. */
    public <T> Object read(T sample, int tag, boolean required) {
        if (sample instanceof Byte) return read(((Byte) sample).byteValue(), tag, required);
        if (sample instanceof Short) return read(((Short) sample).shortValue(), tag, required);
        if (sample instanceof Integer) return read(((Integer) sample).intValue(), tag, required);
        if (sample instanceof Long) return read(((Long) sample).longValue(), tag, required);
        if (sample instanceof Boolean) return read(((Boolean) sample).booleanValue(), tag, required);
        if (sample instanceof String) return read((String) sample, tag, required);
        if (sample instanceof byte[]) return read((byte[]) sample, tag, required);
        if (sample instanceof JceStruct) return read((JceStruct) sample, tag, required);
        if (sample instanceof List) {
            if (!field(tag, required)) return null;
            Object element = ((List<?>) sample).get(0);
            ArrayList<Object> list = new ArrayList<Object>();
            for (int n = (int) raw(4); n > 0; n--) {
                list.add(read(element, 0, true));
            }
            return list;
        }
        // The library also reads maps and arrays from a sample; this stub supports neither and
        // throws for them.
        throw new IllegalArgumentException("cannot read " + sample);
    }

    /** Reads a field by its written type alone (boxed numbers, Boolean, String, byte[], ArrayList); structs give null. */
    public Object readAny(int tag) {
        return skipToTag(tag) ? any(type) : null;
    }

    private Object any(byte ty) {
        switch (ty) {
            case JceType.BYTE: return (byte) number(ty);
            case JceType.SHORT: return (short) number(ty);
            case JceType.INT: return (int) number(ty);
            case JceType.LONG: return number(ty);
            case JceType.BOOL: return number(ty) != 0;
            case JceType.STRING: return new String(bytes(), StandardCharsets.UTF_8);
            case JceType.BYTES: return bytes();
            case JceType.LIST:
                ArrayList<Object> list = new ArrayList<Object>();
                for (int n = (int) raw(4); n > 0; n--) {
                    pos += 2;
                    list.add(any(buf[pos - 1]));
                }
                return list;
            default:
                skip(ty); // structs come back only through a sample
                return null;
        }
    }
}
