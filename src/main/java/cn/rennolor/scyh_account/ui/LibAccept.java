/*
 * Asks the user to accept the usage agreement and privacy policy. The two links open HTML text
 * cached in LibSpCache. Either button stores the choice and finishes with it attached to the
 * result.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibSpCache;

/**
 * 用户协议与隐私政策的同意页, 结果在 "accept_agreement"
 */
public class LibAccept extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_accept);
        setTitle(R.string.lib_accept_title);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        // Each tap reads the cached text again, so a newer cached copy shows on the next tap.
        findViewById(R.id.use_provision).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_software_usage_agreement),
                LibSpCache.getInstance(this).getClause(), this));
        findViewById(R.id.use_statement).setOnClickListener(v -> LibAgreements.start(getString(R.string.lib_privacy_policy),
                LibSpCache.getInstance(this).getPlicy(), this));
        findViewById(R.id.btn_accept).setOnClickListener(v -> back(true));
        findViewById(R.id.btn_refuse).setOnClickListener(v -> back(false));
    }

    /**
     * The choice is saved before it is returned, so the stored flag and the result agree.
     */
    private void back(boolean accept) {
        LibSpCache.getInstance(this).saveAccept(accept);
        Intent intent = getIntent();
        intent.putExtra("accept_agreement", accept);
        // RESULT_OK is returned for both accept and refuse, so callers must read the boolean extra
        // to tell them apart. Leaving with the back key skips this and gives the default canceled
        // result.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
