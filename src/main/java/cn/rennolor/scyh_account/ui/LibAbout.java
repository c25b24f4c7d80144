/*
 * Shows an about page for the host app. The icon, label and version name all come from the package
 * manager, and the toolbar up arrow closes the page through the base class.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;

/**
 * 关于: 应用图标、名称与版本
 */
public class LibAbout extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_about);
        setTitle(R.string.lib_label_about);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        PackageManager pm = getPackageManager();
        ((ImageView) findViewById(R.id.iv_about_icon)).setImageDrawable(getApplicationInfo().loadIcon(pm));
        ((TextView) findViewById(R.id.tv_about_name)).setText(getApplicationInfo().loadLabel(pm));
        // Stays empty if the package lookup fails, so the version line still renders through its
        // format string, just without a number.
        String version = "";
        try {
            version = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.lib_about_version, version));
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
