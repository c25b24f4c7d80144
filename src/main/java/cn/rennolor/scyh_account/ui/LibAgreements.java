/*
 * Displays HTML text under a toolbar title. start launches this page with both values as extras.
 * show builds the same screen on any library page, so other pages can reuse it without a layout of
 * their own.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;

/**
 * 显示一段 HTML 文字(协议、隐私政策、购买须知)
 */
public class LibAgreements extends LibBaseActivity {

    public static void start(String title, String html, Activity from) {
        Intent intent = new Intent(from, LibAgreements.class);
        intent.putExtra("title", title);
        intent.putExtra("html", html);
        from.startActivity(intent);
    }

    /**
     * Call this from the page's onCreate after super.onCreate; it sets the content view and the
     * support action bar itself.
     */
    static void show(LibBaseActivity page, String title, String html) {
        page.setContentView(R.layout.lib_page_web);
        Toolbar toolbar = page.findViewById(R.id.toolBar);
        page.setSupportActionBar(toolbar);
        if (page.getSupportActionBar() != null) {
            page.getSupportActionBar().setTitle(title);
            page.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        WebView web = page.findViewById(R.id.web_content);
        // A null text loads an empty page instead of failing.
        web.loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        show(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("html"));
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
