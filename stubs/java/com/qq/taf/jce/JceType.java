// Stands in for the maker's JCE codec library: the type codes of our own tagged format.
package com.qq.taf.jce;

/**
 * Every field is written as: tag (1 byte, 0..255), type (1 byte, below), value.
 * Values: BYTE 1 byte, SHORT 2, INT 4, LONG 8, BOOL 1 (0/1), STRING and BYTES int32 length + bytes
 * (strings in UTF-8), LIST int32 count + count fields at tag 0, STRUCT its fields then a STRUCT_END
 * head. Null objects are not written; reading an absent field gives null (objects) or the sample
 * value (numbers).
 */
final class JceType {
    static final byte BYTE = 0, SHORT = 1, INT = 2, LONG = 3, BOOL = 4, STRING = 5, BYTES = 6, LIST = 7,
            STRUCT = 8, STRUCT_END = 9;
}
