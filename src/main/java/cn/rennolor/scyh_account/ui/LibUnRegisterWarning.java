/*
 * Shows a warning before account deletion and keeps its next button unusable for about ten
 * seconds, with a live countdown. A Handler created in the activity reruns the countdown runnable
 * until time is up. Pressing the button then opens LibUnRegister for a result, and whatever comes
 * back is forwarded to this activity's caller before it closes.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rennolor.scyh_account.R;
import cn.rennolor.scyh_account.utils.LibAppManager;

import java.util.Locale;

public class LibUnRegisterWarning extends LibBaseActivity {
    private final Handler handler = new Handler() {
    };
    private Button btn;
    private long startTime;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Whole seconds since onCreate; for example, 3.4 s elapsed gives 3 and a label of 7,
            // and the count reaches 0 once 10 s have passed.
            long now = (System.currentTimeMillis() - startTime) / 1000;
            int countDown = (int) (10 - now);
            btn.setText(String.format(Locale.getDefault(), getString(R.string.lib_next_format), countDown));
            if (countDown <= 0) {
                btn.setText(R.string.lib_next);
                btn.setClickable(true);
            } else {
                // Polls every 100 ms so the label changes within a tenth of a second of each
                // second boundary.
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_unregister_warning);
        setSupportActionBar(findViewById(R.id.toolBar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TextView tvTip = findViewById(R.id.tv_delete_tag);
        tvTip.setText(buildTip());
        btn = findViewById(R.id.btn_wait_delete);
        // Setting a click listener makes the view clickable, so the setClickable(false) below has
        // to follow it to take effect.
        btn.setOnClickListener(view -> startActivityForResult(new Intent(getInstance(), LibUnRegister.class), 789));
        startTime = System.currentTimeMillis();
        btn.setClickable(false);
        // The first tick comes after one second, so the layout's initial button text shows until
        // then.
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; the deletion screen's result code and data are passed
        // through as they are, and this screen closes.
        setResult(resultCode, data);
        LibAppManager.getAppManager().finishActivity(getInstance());
    }

    @Override
    protected void onDestroy() {
        // Removes pending ticks so the runnable cannot touch the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private String buildTip() {
        StringBuilder tip = new StringBuilder(getString(R.string.lib_after_logging_off));
        return tip.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            LibAppManager.getAppManager().finishActivity(getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public Activity getInstance() {
        return LibUnRegisterWarning.this;
    }
}
