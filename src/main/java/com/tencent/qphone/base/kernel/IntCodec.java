package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.util.BaseApplication;

import java.io.File;

class IntCodec {

    /** @return the directory of the SDK's saved data, null when it cannot be created */
    static String getSavePath(BaseApplication application, String rootName) {
        File dir = new File(application.getFilesDir(), rootName);
        // The mkdirs return is ignored; isDirectory also accepts a directory that already existed.
        dir.mkdirs();
        return dir.isDirectory() ? dir.getAbsolutePath() : null;
    }

    /** big-endian */
    static byte[] intToBytes(int value) {
        byte[] bytes = new byte[4];
        AccountLoginManager.writeLongBytes(bytes, 0, value);
        return bytes;
    }
}
