/*
 * Base class for the library's pages. Each page joins the shared LibAppManager stack on create and
 * leaves it on destroy. The toolbar up arrow closes the page, and ts shows short toasts.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibUtils;

/**
 * 账号库页面基类: 加入页面栈, 提供 toast
 */
public abstract class LibBaseActivity extends AppCompatActivity {

    public abstract Activity getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LibAppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // The page is removed before super.onDestroy, so the stack drops it before destruction
        // finishes.
        LibAppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty or null messages show nothing.
     */
    public void ts(String msg) {
        LibUtils.toast(this, msg);
    }
}
