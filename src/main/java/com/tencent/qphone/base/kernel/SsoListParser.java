package com.tencent.qphone.base.kernel;

/**
 * One entry of the saved server list. The connection itself uses the gateway address of the
 * settings file (see KeyManager).
 */
class SsoListParser {

    static String parse(String entry) {
        // Only surrounding whitespace is removed.
        return entry.trim();
    }
}
