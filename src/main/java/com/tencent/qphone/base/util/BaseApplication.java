package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

import com.tencent.qphone.base.kernel.ServiceMsgSender;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Application base of an app using the SDK: onCreate starts the SDK once per process.
 */
public abstract class BaseApplication extends Application {
    /** true: the server list and config are checked every 30 s instead of every 12 h */
    public static boolean validateMode = false;

    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static Context context;
    /**
     * Read and written only under the BaseApplication class lock; once true it never goes back to
     * false.
     */
    private static boolean sdkStarted;

    public static Context getContext() {
        return context;
    }

    /** no account sync service is registered */
    public static String getSyncServiceName() {
        return null;
    }

    /** a value of assets/settings.properties: the gateway's address and the pages the app opens */
    public String getSetting(String key) {
        // On a missing or unreadable file the error is logged and the empty Properties gives null
        // for every key.
        Properties settings = new Properties();
        try {
            InputStream in = getAssets().open("settings.properties");
            try {
                settings.load(in);
            } finally {
                // Runs even when load throws, so a malformed file leaves no asset stream open.
                in.close();
            }
        } catch (IOException e) {
            QLog.e("BaseApplication", "read settings error " + e, e);
        }
        return settings.getProperty(key);
    }

    public abstract ArrayList<String> needInitSubServie();

    public abstract HelperCallbacker getHelpCallbacker();

    public abstract int getAppid();

    public int getMaxPackageSize() {
        return 1024 * 1024;
    }

    public String getSaveRootName() {
        return "msf";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // the SDK's threads are static: a second Application in the same process reuses them
        synchronized (BaseApplication.class) {
            if (sdkStarted) {
                return;
            }
            // Set before init runs, so a second onCreate returns at once even while the first is
            // still starting the SDK.
            sdkStarted = true;
        }
        ServiceMsgSender.init(this, getHelpCallbacker());
        // Sub-service connections are opened only after ServiceMsgSender.init has run.
        for (String name : needInitSubServie()) {
            BaseServiceProxyFactory.doInitSubServiceConn(name);
        }
    }
}
