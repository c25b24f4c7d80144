/*
 * Lets the logged-in user edit nickname and signature. Both fields are prefilled from the current
 * account, and the save button sends them to the server through NetTrafficImpl. A confirmed
 * success updates the local account and returns to the caller with the success extra.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;

/**
 * 修改昵称与签名, 成功后返回 "modify_success"
 */
public class LibAccountModify extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountModel user = ScyhAccountLib.getInstance().getLoginAccount();
        // With no login there is nothing to edit, so the page shows a toast and closes before any
        // layout is set.
        if (user == null) {
            ts(getString(R.string.lib_currently_not_logged_in));
            finish();
            return;
        }
        setContentView(R.layout.lib_page_account_modify);
        setTitle(R.string.lib_label_modify_user);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        EditText etNick = findViewById(R.id.et_nick_name);
        EditText etSign = findViewById(R.id.et_signature);
        etNick.setText(user.getNickname());
        etSign.setText(user.getSign());
        findViewById(R.id.btn_modify_save).setOnClickListener(v -> {
            String nick = etNick.getText().toString().trim();
            String sign = etSign.getText().toString().trim();
            // Only the nickname is required; an empty signature is sent as an empty string after
            // trimming.
            if (nick.isEmpty()) {
                ts(getString(R.string.lib_nick_name_cannot_empty));
                return;
            }
            // The request carries the account id captured when the page opened, together with the
            // trimmed values.
            new NetTrafficImpl(this).modifyNicknameSign(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean res) {
                    // A false result keeps the page open with no message. Only true updates the
                    // cached account fields and finishes.
                    if (res) {
                        ScyhAccountLib.getInstance().refreshAccount("nickname", nick);
                        ScyhAccountLib.getInstance().refreshAccount("sign", sign);
                        Intent intent = getIntent();
                        intent.putExtra("modify_success", true);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(String message) {
                    // Server or network errors are shown as a toast, leaving the fields intact so
                    // the user can retry.
                    ts(message);
                }
            }, user.getId(), nick, sign);
        });
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
