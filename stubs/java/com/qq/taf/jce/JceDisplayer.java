// Stands in for the maker's JCE codec library: readable dump of a struct (debug only).
package com.qq.taf.jce;

import java.util.Collection;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private JceDisplayer name(String fieldName) {
        for (int i = 0; i < level; i++) sb.append('\t');
        if (fieldName != null) sb.append(fieldName).append(": ");
        return this;
    }

    public JceDisplayer display(int v, String fieldName) {
        name(fieldName).sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(long v, String fieldName) {
        name(fieldName).sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(boolean v, String fieldName) {
        name(fieldName).sb.append(v ? 'T' : 'F').append('\n');
        return this;
    }

    public JceDisplayer display(String v, String fieldName) {
        name(fieldName).sb.append(v).append('\n');
        return this;
    }

    public JceDisplayer display(byte[] v, String fieldName) {
        name(fieldName).sb.append(HexUtil.bytes2HexStr(v)).append('\n');
        return this;
    }

    public JceDisplayer display(Collection<?> v, String fieldName) {
        name(fieldName).sb.append(v == null ? "null" : v.size() + " items").append('\n');
        if (v != null) {
            for (Object o : v) {
                if (o instanceof JceStruct) ((JceStruct) o).display(sb, level + 1);
                else new JceDisplayer(sb, level + 1).name(null).sb.append(o).append('\n');
            }
        }
        return this;
    }

    public JceDisplayer display(JceStruct v, String fieldName) {
        name(fieldName).sb.append('{').append('\n');
        if (v != null) v.display(sb, level + 1);
        name(null).sb.append('}').append('\n');
        return this;
    }
}
