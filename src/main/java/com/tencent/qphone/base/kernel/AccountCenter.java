package com.tencent.qphone.base.kernel;

import com.tencent.qphone.base.remote.SimpleAccount;

import java.util.ArrayList;

/**
 * Public view of the saved accounts kept by AccountLoginManager.
 */
public class AccountCenter {

    public static ArrayList<SimpleAccount> getUserList() {
        return AccountLoginManager.getAccountList();
    }

    public static String getUinMapping(String uin) {
        return AccountLoginManager.getUinMapping(uin);
    }
}
