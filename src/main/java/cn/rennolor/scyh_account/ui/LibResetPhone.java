/*
 * Lets the logged-in user bind a new phone number after code verification. The submit button goes
 * straight to the inherited checkVFSend with no local checks. The operation from getListener sends
 * the login account id and the trimmed phone field to modifyPhone, and on success it updates the
 * stored account and cached user name before closing.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;

public class LibResetPhone extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;

    @Override
    Button getVerifyButton() {
        return mGetCode;
    }

    @Override
    AutoCompleteTextView getPhoneEdit() {
        return mPhoneNumEdit;
    }

    @Override
    OnOperationListener getListener() {
        return () -> {
            // instance() and getInstance() both return this activity, so either serves as the
            // context here.
            new NetTrafficImpl(instance()).modifyPhone(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    // The Boolean response is not inspected; any onSuccess call counts as a
                    // completed change.
                    ts(getString(R.string.lib_phone_has_modified));
                    // Both the entries keyed account and phone get the inherited phone value, so
                    // the new number also becomes the login name, matching the cached user name
                    // set next.
                    ScyhAccountLib.getInstance().refreshAccount("account", phone);
                    ScyhAccountLib.getInstance().refreshAccount("phone", phone);
                    LibSpCache.getInstance(instance()).setUserName(phone);
                    LibAppManager.getAppManager().finishActivity(instance());
                }

                @Override
                public void onFailure(String errMsg) {
                    ts(errMsg);
                }
            }, ScyhAccountLib.getInstance().getLoginAccountId(), mPhoneNumEdit.getText().toString().trim());
        };
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_phone);
        setSupportActionBar(findViewById(R.id.toolBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mButton = findViewById(R.id.email_sign_in_button);
        // Unlike the password-reset screen, nothing is checked before checkVFSend runs.
        mButton.setOnClickListener(view -> checkVFSend());
        mGetCode.setOnClickListener(view -> verifyCodeClick(true));
    }

    @Override
    protected boolean checkedAgreement() {
        return true;
    }

    @Override
    public Activity getInstance() {
        return this;
    }

    @Override
    Activity instance() {
        return LibResetPhone.this;
    }
}
