/*
 * Verification-code login screen: the user enters a phone number, requests a code and, with the
 * agreement box ticked, submits. A successful response is then saved as the logged-in account.
 * Shared behaviour comes from LibVerifyCodeCommon, which this class feeds through the overridden
 * getters for its phone field, code field, send button, agreement check and submit callback. On
 * success, submit stores the account, VIP data and credentials, and may start a background avatar
 * download whose handler later records the avatar and broadcasts an update. It then returns a
 * result to the caller and finishes.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.model.account.Pojo_AccountResponse;
import cn.rennolor.scyh_account.net.AvatorGetter;
import cn.rennolor.scyh_account.net.NetTrafficImpl;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;
import cn.rennolor.scyh_account.utils.MaterialCheckBox;

import java.io.File;

/**
 * 通用快速登录
 */
public class LibVerifyCodeLogin extends LibVerifyCodeCommon {


    // UI references.
    private AutoCompleteTextView mPhoneNumEdit;
    private AutoCompleteTextView mVerifyCodeEdit;
    private Button mGetCode;//发送验证码
    private TextView tv_agree_read_and_check;//同意协议条例
    private MaterialCheckBox mCheck;//勾选框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_verify_code_login);
        Toolbar toolbar = findViewById(R.id.toolBar);

        // Installs the toolbar as the action bar before getSupportActionBar is queried; without it
        // the bar is null and the back arrow setup is skipped.
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            //显示返回箭头
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // initView must run after setContentView, since every findViewById call depends on the
        // inflated layout.
        initView();
    }

    private void initView() {
        mPhoneNumEdit = findViewById(R.id.email);
        mVerifyCodeEdit = findViewById(R.id.code);
        mGetCode = findViewById(R.id.get_verifycode);
        Button loginButton = findViewById(R.id.email_sign_in_button);

        TextView usePr = findViewById(R.id.use_provision);
        TextView privacy = findViewById(R.id.use_statement);
        mCheck = findViewById(R.id.scb_setting_remind_alarm);
        tv_agree_read_and_check = findViewById(R.id.tv_agree_read_and_check);

        // The code button hands false to the inherited verifyCodeClick; clicks pass through
        // OnMultiClickListener instead of a plain listener.
        mGetCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LibVerifyCodeLogin.this.verifyCodeClick(false);
            }
        });


        // Login does not call submit directly: checkVFSend runs first, and submit is exposed to
        // the shared base only through getListener.
        loginButton.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                LibVerifyCodeLogin.this.checkVFSend();

            }
        });

        usePr.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Agreement text comes from the cached app record; getClause gives null when no
                // app JSON is stored or it cannot be parsed, and that null is passed on unchanged.
                LibAgreements.start(
                        LibVerifyCodeLogin.this.getString(R.string.lib_software_usage_agreement),
                        LibSpCache.getInstance(LibVerifyCodeLogin.this.getInstance()).getClause(),
                        LibVerifyCodeLogin.this.getInstance());
            }
        });

        privacy.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                LibAgreements.start(
                        LibVerifyCodeLogin.this.getString(R.string.lib_privacy_policy),
                        LibSpCache.getInstance(LibVerifyCodeLogin.this.getInstance()).getPlicy(),
                        LibVerifyCodeLogin.this.getInstance());
            }
        });


        // Only the label beside the box changes here; the checked state itself is read later by
        // checkedAgreement.
        mCheck.setOnCheckedChangedListener((buttonView, isChecked) -> {
            if (isChecked) {
                tv_agree_read_and_check.setText(R.string.lib_I_have_read_and_agree_1);
            } else {
                tv_agree_read_and_check.setText(R.string.lib_read_it_first);
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the activity and can be handed to a worker thread to post back onto that thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages whose what is 123 are handled; any other message is ignored. The
            // avatar entry is keyed by the account string and holds the login account id, and the
            // broadcast is sent only while a login account exists.
            if (msg.what == 123) {
                //保存头像
                AccountModel loginAccount = ScyhAccountLib.getInstance().getLoginAccount();
                if (loginAccount != null) {
                    LibSpCache.getInstance(LibVerifyCodeLogin.this.getInstance())
                            .saveAvator(loginAccount.getAccount(),
                                    ScyhAccountLib.getInstance().getLoginAccountId());
                    LibVerifyCodeLogin.this.getInstance().sendBroadcast(new Intent("action_head_picture_update"));
                }
            }

        }
    };

    private void submit() {


        // Sends the inherited phone value together with the library's app id; everything persisted
        // afterwards depends on the callback below.
        new NetTrafficImpl(LibVerifyCodeLogin.this.getInstance()).loginVerifyCode(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(final Pojo_AccountResponse result) {
                //保存账号
                AccountModel loginAccount = new AccountModel(result);
                ScyhAccountLib.getInstance().saveLoginAccount(loginAccount);
                //保存VIP
                ScyhAccountLib.getInstance().saveVip(result.getVip());
                //保存用户名
                LibSpCache.getInstance(LibVerifyCodeLogin.this.getInstance()).setUserName(LibVerifyCodeLogin.this.phone);
                // The stored password is the phone string from index 5 onward, so an 11-character
                // number such as 00000123456 leaves 123456. phone must have at least 5 characters
                // or substring throws.
                LibSpCache.getInstance(LibVerifyCodeLogin.this.getInstance()).setUserPass(phone.substring(5));

                // The reminder toast is shown only when the server's password is non-empty and
                // equals that same suffix.
                if (!TextUtils.isEmpty(result.getPassword_()) && result.getPassword_().equals(phone.substring(5))) {
                    LibVerifyCodeLogin.this.ts(LibVerifyCodeLogin.this.getString(R.string.lib_password_is_the_last_6_digits));
                }


                //同步头像
                if (!TextUtils.isEmpty(result.getPortrait_())) {
                    // The download target is filesDir/avator/<account id>, and the URL is the
                    // library's portrait prefix plus the account's avator value. The download runs
                    // on its own thread and reports back through handler.
                    String avatorPath = LibVerifyCodeLogin.this.getInstance().getFilesDir().getAbsolutePath()
                            + File.separator + "avator" + File.separator +
                            loginAccount.getId();
                    String url = ScyhAccountLib.getPortraitPathStart() + loginAccount.getAvator();
                    Thread getterThread = new Thread(new AvatorGetter(handler, avatorPath, url));
                    getterThread.start();
                }

                // The launching intent is reused as the result, flagged with login_success, and
                // returned with result code 2020003 before the activity is closed through
                // LibAppManager.
                Intent intent = getIntent();
                intent.putExtra("login_success", true);

                setResult(2020003, intent);
                LibAppManager.getAppManager().finishActivity(LibVerifyCodeLogin.this);
            }

            @Override
            public void onFailure(final String errorMsg) {
                // On failure the error text is only toasted; nothing is saved and the screen stays
                // open.
                LibUtils.toast(LibVerifyCodeLogin.this.getInstance(), errorMsg);
            }
        }, phone, ScyhAccountLib.getInstance().getAppId());
    }

    @Override
    protected boolean checkedAgreement() {
        // When the box is unticked, this shows a reminder and returns false so the caller can stop
        // before sending.
        if (mCheck.isChecked()) {
            return true;
        }
        ts(getString(R.string.lib_please_read_and_check_agreement_first));
        return false;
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
        // Passes submit as the operation callback, so the login request itself lives in this
        // subclass.
        return this::submit;
    }

    @Override
    AutoCompleteTextView getVerifyEdit() {
        return mVerifyCodeEdit;
    }

    @Override
    Activity instance() {
        return this;
    }
}
