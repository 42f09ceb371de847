// Stands in for the maker's native config store: a persistent key/value store in a properties file.
package com.tencent.msf.boot.config;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeConfigStore {
    private static final String FILE_NAME = "config.properties";

    public AtomicBoolean loadSaveRootSucc = new AtomicBoolean(false);

    private final Properties props = new Properties();
    private File file;

    public NativeConfigStore(Context context) {
    }

    public void setSaveRootPath(String path) {
        file = new File(path, FILE_NAME);
        loadSaveRootSucc.set(true);
    }

    /** Reads the file again; keeps the values in memory when there is no save root. */
    public synchronized void loadConfig(Context context, boolean unused) {
        if (file == null || !file.exists()) return;
        try (InputStream in = new FileInputStream(file)) {
            props.clear();
            props.load(in);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public synchronized String getConfig(String key) {
        return props.getProperty(key);
    }

    public synchronized void n_setConfig(String key, String value) {
        props.setProperty(key, value);
        save();
    }

    public synchronized void n_removeConfig(String key) {
        props.remove(key);
        save();
    }

    /** The values of all keys that start with the prefix. */
    public synchronized String[] n_getConfigList(String prefix) {
        ArrayList<String> values = new ArrayList<String>();
        for (String key : props.stringPropertyNames()) {
            if (key.startsWith(prefix)) values.add(props.getProperty(key));
        }
        return values.toArray(new String[0]);
    }

    private void save() {
        if (file == null) return;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
