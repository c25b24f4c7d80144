/*
 * Base for pages that need the app configuration; it copies that configuration from ScyhAccountLib
 * once in onCreate.
 */
package cn.rennolor.scyh_account.ui;

import android.os.Bundle;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.app.Pojo_AppModel;

/**
 * 需要应用配置的页面基类
 */
public abstract class LibBridgeActivity extends LibBaseActivity {
    protected Pojo_AppModel app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can use app only after calling super.onCreate.
        app = ScyhAccountLib.getInstance().getApp();
    }
}
