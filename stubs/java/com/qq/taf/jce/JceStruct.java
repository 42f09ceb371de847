// Stands in for the maker's JCE codec library: base type of every tagged struct.
package com.qq.taf.jce;

public abstract class JceStruct implements Cloneable, java.io.Serializable {

    public abstract void writeTo(JceOutputStream _os);

    public abstract void readFrom(JceInputStream _is);

    public void display(StringBuilder _os, int _level) {
    }
}
