/*
 * Password login page. It validates the two fields and calls NetTrafficImpl.login. On success it
 * stores the account, VIP state and credentials, starts a background avatar download, and finishes
 * with result code 2020003. The three links open verify-code login, registration and password
 * reset for a result; onActivityResult passes a verify-code success through and prefills the
 * account after registration or reset. The avatar thread reports back through handler, which
 * records the avatar and sends an update broadcast.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

import java.io.File;

/**
 * 账号密码登录, 可转到验证码登录、注册、找回密码
 */
public class LibAutoLogin extends LibBridgeActivity {
    /**
     * These codes tell the three child pages apart in onActivityResult, so they only need to
     * differ from each other.
     */
    private static final int REQUEST_VERIFY_CODE_LOGIN = 1001;
    private static final int REQUEST_REGISTER = 1002;
    private static final int REQUEST_RESET_PASSWORD = 1003;

    private EditText mAccountEdit;
    private EditText mPasEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_auto_login);
        setTitle(R.string.lib_label_login);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        mAccountEdit = findViewById(R.id.account);
        mPasEdit = findViewById(R.id.password);
        // Prefills the account name saved by the last successful login here.
        mAccountEdit.setText(LibSpCache.getInstance(this).getUserName());
        findViewById(R.id.btn_login).setOnClickListener(onMultiClickListener);
        findViewById(R.id.tv_verify_code_login).setOnClickListener(onMultiClickListener);
        findViewById(R.id.tv_register).setOnClickListener(onMultiClickListener);
        findViewById(R.id.tv_reset_password).setOnClickListener(onMultiClickListener);
    }

    /**
     * This is a field initializer, so it already exists when onCreate attaches it, even though it
     * is declared below. It dispatches by view id for all four clickable views.
     */
    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {
        @Override
        public void onMultiClick(View v) {
            if (v.getId() == R.id.btn_login) {
                login();
            } else if (v.getId() == R.id.tv_verify_code_login) {
                startActivityForResult(new Intent(getInstance(), LibVerifyCodeLogin.class), REQUEST_VERIFY_CODE_LOGIN);
            } else if (v.getId() == R.id.tv_register) {
                startActivityForResult(new Intent(getInstance(), LibRegister.class), REQUEST_REGISTER);
            } else if (v.getId() == R.id.tv_reset_password) {
                startActivityForResult(new Intent(getInstance(), LibResetPassword.class), REQUEST_RESET_PASSWORD);
            }
        }
    };

    private void login() {
        String account = mAccountEdit.getText().toString().trim();
        String password = mPasEdit.getText().toString();
        // The account is trimmed, but the password is sent exactly as typed, spaces included.
        if (account.isEmpty()) {
            ts(getString(R.string.lib_account_cannot_empty));
            return;
        }
        if (password.isEmpty()) {
            ts(getString(R.string.lib_please_input_password));
            return;
        }
        new NetTrafficImpl(getInstance()).login(new NetTrafficImpl.ITrafficCallback<Pojo_AccountResponse>() {
            @Override
            public void onSuccess(Pojo_AccountResponse result) {
                // The account is built and saved first because the avatar path below uses its id.
                AccountModel loginAccount = new AccountModel(result);
                ScyhAccountLib.getInstance().saveLoginAccount(loginAccount);
                ScyhAccountLib.getInstance().saveVip(result.getVip());
                // Name and password are saved only after the server has accepted them.
                LibSpCache.getInstance(getInstance()).setUserName(account);
                LibSpCache.getInstance(getInstance()).setUserPass(password);
                // The download is skipped when the response has no portrait. Otherwise it runs on
                // its own thread and writes under files/avator/<id>; for example, account id 42
                // gives <filesDir>/avator/42.
                if (!TextUtils.isEmpty(result.getPortrait_())) {
                    String avatorPath = getFilesDir().getAbsolutePath() + File.separator + "avator" + File.separator + loginAccount.getId();
                    String url = ScyhAccountLib.getPortraitPathStart() + loginAccount.getAvator();
                    new Thread(new AvatorGetter(handler, avatorPath, url)).start();
                }
                Intent intent = getIntent();
                intent.putExtra("login_success", true);
                // 2020003 is the success code. onActivityResult expects the same code from the
                // verify-code page and passes it on unchanged.
                setResult(2020003, intent);
                LibAppManager.getAppManager().finishActivity(getInstance());
            }

            @Override
            public void onFailure(String errorMsg) {
                ts(errorMsg);
            }
        }, account, password, ScyhAccountLib.getInstance().getAppId());
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there even when the
     * avatar thread sends to it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AccountModel account = ScyhAccountLib.getInstance().getLoginAccount();
            // Only message 123, with an account still logged in, is acted on. Any other message,
            // or one arriving after logout, is ignored. When acted on, it records the avatar for
            // the current account and sends the update broadcast.
            if (msg.what == 123 && account != null) {
                LibSpCache.getInstance(getApplicationContext()).saveAvator(account.getAccount(), account.getId());
                sendBroadcast(new Intent("action_head_picture_update"));
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful verify-code login passes its result straight through and closes this page
        // too, so the caller sees a single login success.
        if (requestCode == REQUEST_VERIFY_CODE_LOGIN && resultCode == 2020003) {
            setResult(resultCode, data);
            LibAppManager.getAppManager().finishActivity(this);
        } else if (requestCode == REQUEST_REGISTER && resultCode == LibRegister.REGISTER_ACCESS && data != null) {
            mAccountEdit.setText(data.getStringExtra(LibRegister.REGISTER_ACCOUNT));
        } else if (requestCode == REQUEST_RESET_PASSWORD && resultCode == LibResetPassword.RESET_ACCESS && data != null) {
            mAccountEdit.setText(data.getStringExtra(LibResetPassword.RESET_ACCOUNT));
            mPasEdit.setText("");
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
