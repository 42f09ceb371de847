package com.tencent.qphone.base.util;

import android.app.Application;
import android.content.Context;

import com.tencent.qphone.base.kernel.ServiceMsgSender;

import java.util.ArrayList;

/**
 * Application base of an app using the SDK: onCreate starts the SDK once per process.
 */
public abstract class BaseApplication extends Application {
    /** true: the server list and config are checked every 30 s instead of every 12 h */
    public static boolean validateMode = false;

    private static Context context;
    private static boolean sdkStarted;

    public static Context getContext() {
        return context;
    }

    /** no account sync service is registered */
    public static String getSyncServiceName() {
        return null;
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
            sdkStarted = true;
        }
        ServiceMsgSender.init(this, getHelpCallbacker());
        for (String name : needInitSubServie()) {
            BaseServiceProxyFactory.doInitSubServiceConn(name);
        }
    }
}
