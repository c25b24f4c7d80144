/*
 * Drives the password-reset screen: it binds the account, code and password fields, checks on
 * submit that the account and password are not blank, and then hands off to the inherited
 * checkVFSend. The base class reaches these views through the getVerifyButton, getPhoneEdit and
 * getVerifyEdit hooks and runs the operation from getListener. That operation sends the reset
 * request and, on a true response, returns the account to the caller with result code
 * RESET_ACCESS.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibUtils;

public class LibResetPassword extends LibVerifyCodeCommon {
    /**
     * Result code set on success instead of RESULT_OK, so a caller has to test for 19 to detect a
     * completed reset.
     */
    public static final int RESET_ACCESS = 19;
    /**
     * Intent extra key under which the account field's text is returned after a reset.
     */
    public static final String RESET_ACCOUNT = "reset_account";
    AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private EditText mPasEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_reset_password);
        setSupportActionBar(findViewById(R.id.toolBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        initView();
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mButton = findViewById(R.id.email_sign_in_button);
        mPasEdit = findViewById(R.id.password);
        mButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both checks trim, so a field holding only spaces counts as empty, though the
                // password is later sent exactly as typed.
                if (mPhoneNumEdit.getText().toString().trim().isEmpty()) {
                    ts(getString(R.string.lib_account_cannot_empty));
                } else if (mPasEdit.getText().toString().trim().isEmpty()) {
                    ts(getString(R.string.lib_please_input_password));
                } else {
                    checkVFSend();
                }
            }
        });
        mGetCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                verifyCodeClick(false);
            }
        });
    }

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
            // The request takes the inherited phone field as the account and the password text
            // untrimmed.
            new NetTrafficImpl(getInstance()).resetPassword(new NetTrafficImpl.ITrafficCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    // A false response leaves the screen open with no message; only true sets the
                    // result and finishes.
                    if (response) {
                        Intent intent = new Intent();
                        // Returns the field's text untrimmed, not the phone value used in the
                        // request.
                        intent.putExtra(RESET_ACCOUNT, mPhoneNumEdit.getText().toString());
                        setResult(RESET_ACCESS, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                    LibUtils.toast(getInstance(), errMsg);
                }
            }, phone, mPasEdit.getText().toString());
        };
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected boolean checkedAgreement() {
        return true;
    }

    @Override
    Activity instance() {
        return this;
    }
}
