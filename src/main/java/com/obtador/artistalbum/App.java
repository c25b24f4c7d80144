/*
 * On start-up, reads from the manifest flags whether the build is debuggable. It then initializes
 * the account library with the app's account id, and after that the push module with its app key,
 * passing the debug flag to both.
 */
package com.obtador.artistalbum;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import cn.rennolor.scyh_account.PushModuleInit;
import cn.rennolor.scyh_account.ScyhAccountLib;

import java.util.HashMap;
import java.util.Map;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        ScyhAccountLib.initLib(this, getString(R.string.app_account_id), isDebug);

        Map<String, String> appKey = new HashMap<>();
        appKey.put(PushModuleInit.UM_APP_KEY, getString(R.string.app_umeng_key));
        new PushModuleInit(this, appKey, isDebug).init();
    }
}
