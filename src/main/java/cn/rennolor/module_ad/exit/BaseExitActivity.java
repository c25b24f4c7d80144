/*
 * Activity base that sends the back key through the exit dialog built by IExit: back opens the
 * dialog until the exit flag is set, and then it finishes as usual.
 */
package cn.rennolor.module_ad.exit;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.rennolor.module_ad.core.helper.AdHelperBanner;
import cn.rennolor.module_ad.view.AdDialog;

public class BaseExitActivity extends AppCompatActivity implements IExit {

    private AdDialog adDialog;
    private boolean isExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adDialog = onCreate(this);
    }

    @Override
    public void setExitFlag(boolean flag) {
        isExit = flag;
    }

    @Override
    public void onBackPressed() {
        if (isExit) {
            super.onBackPressed();
        } else {
            adDialog.show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the dismiss listener first stops dismiss() from starting another banner load
        // for an activity that is being destroyed.
        adDialog.setOnDismissListener(null);
        adDialog.dismiss();
        AdHelperBanner.INSTANCE.destroy();
    }
}
