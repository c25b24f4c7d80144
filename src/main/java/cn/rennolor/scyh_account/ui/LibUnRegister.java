/*
 * Handles account deletion for the logged-in user. The phone field is filled from the login
 * account and locked; the user requests a code and submits through the inherited checkVFSend, and
 * the operation from getListener shows a confirmation dialog before calling unRegister. If no
 * account is logged in, the screen closes at once without binding views. On a zero result code it
 * reports success to the caller through RESULT_OK and an extra, clears the cached preferences and
 * finishes.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;

public class LibUnRegister extends LibVerifyCodeCommon {
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;
    private AccountModel user;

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
        return this::deleteAccount;
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_unregister);
        setSupportActionBar(findViewById(R.id.toolBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }
        // Without a logged-in account initView is skipped, so the view fields stay null and the
        // activity finishes immediately.
        if (ScyhAccountLib.getInstance().getLoginAccount() != null) {
            user = ScyhAccountLib.getInstance().getLoginAccount();
            initView();
        } else {
            ts(getString(R.string.lib_user_information_empty_relog));
            LibAppManager.getAppManager().finishActivity(instance());
        }
    }

    private void deleteAccount() {
        DialogUtil.doubleButtonDialog(instance(), getString(R.string.lib_warning), getString(R.string.lib_sure_to_delete_account), (dialog, which) -> {
            // The dialog is dismissed for either button; only the positive one goes on to the
            // request, so cancelling leaves the account untouched.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteCall();
            }
        });
    }

    private void deleteCall() {
        new NetTrafficImpl(instance()).unRegister(new NetTrafficImpl.ITrafficCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                // The Integer is a result code: 0 is success, 1007 shows the message that multiple
                // apps are bound, and any other value shows a generic failure.
                if (response == 0) {
                    ts(getString(R.string.lib_account_deleted_successfully));
                    // Reuses the launching intent as result data, so the caller gets back its own
                    // extras plus delete_account_success set to true.
                    Intent mIntent = getIntent();
                    mIntent.putExtra("delete_account_success", true);
                    setResult(Activity.RESULT_OK, mIntent);
                    // The cache is cleared after the result is set and before finishing, so
                    // nothing cached for the deleted account remains.
                    LibSpCache.getInstance(instance()).clear();
                    LibAppManager.getAppManager().finishActivity(instance());
                } else if (response == 1007) {
                    ts(getString(R.string.lib_multiple_apps_are_bound));
                } else {
                    ts(getString(R.string.lib_delete_failed));
                }
            }

            @Override
            public void onFailure(String errMsg) {
                ts(errMsg);
            }
        }, ScyhAccountLib.getInstance().getLoginAccountId(), ScyhAccountLib.getInstance().getAppId());
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button mButton = findViewById(R.id.email_sign_in_button);
        mGetCode.setOnClickListener(view -> verifyCodeClick(false));
        mButton.setOnClickListener(view -> checkVFSend());
        // Prefilled from the login account and disabled, so the code can only be requested for
        // that account's own phone.
        mPhoneNumEdit.setText(user.getPhone());
        mPhoneNumEdit.setEnabled(false);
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
