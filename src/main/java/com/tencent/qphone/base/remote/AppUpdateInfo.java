/*
 * Value holder for one upgrade entry. Its public, mutable fields are all set at once by the
 * constructor, with no checks or defaults.
 */
package com.tencent.qphone.base.remote;

/**
 * One upgrade entry of an SDK upgrade reply.
 */
public class AppUpdateInfo {
    public int result;
    public int upgradeType;
    public int versionCode;
    public int size;
    public String title;
    public String description;
    public String url;

    public AppUpdateInfo(int result, int upgradeType, int versionCode, int size, String title,
                         String description, String url) {
        this.result = result;
        this.upgradeType = upgradeType;
        this.versionCode = versionCode;
        this.size = size;
        this.title = title;
        this.description = description;
        this.url = url;
    }
}
