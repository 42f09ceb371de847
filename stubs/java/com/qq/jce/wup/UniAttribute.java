// Stands in for the maker's WUP library: named values, each kept as a tagged field with its type.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    // name -> the value written at tag 0, so it keeps its type
    protected HashMap<String, byte[]> data = new HashMap<String, byte[]>();

    /** strings are always UTF-8 */
    public void setEncodeName(String encodeName) {
    }

    public <T> void put(String name, T t) {
        JceOutputStream os = new JceOutputStream();
        os.write(t, 0);
        data.put(name, os.toByteArray());
    }

    /** The value as it was put (boxed numbers, String, byte[], lists); null when absent. */
    public Object get(String name) {
        byte[] bs = data.get(name);
        return bs == null ? null : new JceInputStream(bs).readAny(0);
    }

    /** The value read as the prototype's type (structs as a new instance); null when absent. */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T proto) {
        byte[] bs = data.get(name);
        return bs == null ? null : (T) new JceInputStream(bs).read(proto, 0, true);
    }

    public Set<String> getKeySet() {
        return data.keySet();
    }

    /** Names at tag 0, encoded values at tag 1. */
    public byte[] encode() {
        ArrayList<String> names = new ArrayList<String>();
        ArrayList<byte[]> values = new ArrayList<byte[]>();
        for (Map.Entry<String, byte[]> e : data.entrySet()) {
            names.add(e.getKey());
            values.add(e.getValue());
        }
        JceOutputStream os = new JceOutputStream();
        os.write(names, 0);
        os.write(values, 1);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        List<String> names = (List<String>) is.read(Collections.singletonList(""), 0, true);
        List<byte[]> values = (List<byte[]>) is.read(Collections.singletonList(new byte[0]), 1, true);
        data = new HashMap<String, byte[]>();
        for (int i = 0; i < names.size(); i++) {
            data.put(names.get(i), values.get(i));
        }
    }
}
