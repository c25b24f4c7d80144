/*
 * Shows the secondary account screen with sign-out and account-deletion entries; with no signed-in
 * account it shows a toast and closes at once. A confirmed sign-out clears LibSpCache and finishes
 * with result code 2020001. Deletion goes through a warning dialog, then LibUnRegisterWarning,
 * whose RESULT_OK finishes this screen with code 2020004. Screens are closed through
 * LibAppManager.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.model.account.AccountModel;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.DialogUtil;
import cn.rennolor.scyh_account.utils.LibAppManager;
import cn.rennolor.scyh_account.utils.LibSpCache;
import cn.rennolor.scyh_account.utils.LibUtils;

public class LibUserCenterMore extends LibBaseActivity {

    private Button btnLogOut;
    /**
     * Request code for LibUnRegisterWarning; only its RESULT_OK is acted on.
     */
    private static final int REQUEST_CODE_DELETE_USER = 102;
    private AccountModel user;
    private RelativeLayout rlDeleteAccount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_usercenter_more);

        Toolbar toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }

        // Without a signed-in account the screen closes before any views are bound, so the click
        // listeners below are never set.
        user = ScyhAccountLib.getInstance().getLoginAccount();
        if (user == null) {
            LibUtils.toast(getInstance(), getString(R.string.lib_user_information_empty));
            LibAppManager.getAppManager().finishActivity(this);
            return;
        }

        btnLogOut = findViewById(R.id.btn_log_out);
        btnLogOut.setOnClickListener(onMultiClickListener);

        rlDeleteAccount = findViewById(R.id.user_rl_unregister);
        rlDeleteAccount.setOnClickListener(onMultiClickListener);
    }

    /**
     * Returns the installed package's versionName, or "beat_1.0" when the package lookup throws.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packageInfo;
        String versionName = "beat_1.0";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    private final OnMultiClickListener onMultiClickListener = new OnMultiClickListener() {

        @Override
        public void onMultiClick(View v) {
            if (v.getId() == btnLogOut.getId()) {
                loginOut();
            } else if (v.getId() == rlDeleteAccount.getId()) {
                // The positive button opens LibUnRegisterWarning for result; every button then
                // dismisses the dialog.
                DialogUtil.doubleButtonDialog(getInstance(), getString(R.string.lib_warning), getString(R.string.lib_delete_content), (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(getInstance(), LibUnRegisterWarning.class);
                            startActivityForResult(intent, REQUEST_CODE_DELETE_USER);
                            break;
                        default:
                            break;
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes through LibAppManager, and the item still goes on to super.
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 退出登录
     */
    private void loginOut() {
        // Negative only dismisses. Positive wipes every LibSpCache field and finishes with result
        // code 2020001 and the launching intent.
        DialogUtil.doubleButtonDialog(getInstance(), getString(R.string.lib_tip), getString(R.string.libstr_app_sign_out_hint), (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    //清空所有的字段
                    LibSpCache.getInstance(getInstance().getApplicationContext()).clear();
                    setResult(2020001, getIntent());
                    LibAppManager.getAppManager().finishActivity(getInstance());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed deletion passes the warning screen's data on with result code 2020004 and
        // closes this screen.
        if (requestCode == REQUEST_CODE_DELETE_USER && resultCode == RESULT_OK) {
            setResult(2020004, data);
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
