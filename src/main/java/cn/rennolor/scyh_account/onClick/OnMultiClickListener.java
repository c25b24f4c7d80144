/*
 * Click listener that drops clicks arriving under 500 ms after the last accepted one and forwards
 * the rest to onMultiClick.
 */
package cn.rennolor.scyh_account.onClick;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    private final static int MIN_CLICK_DELAY_TIME = 500;// 500毫秒点击的时间间隔限制
    /**
     * Static, so every instance shares one window: an accepted click on one view blocks clicks on
     * others.
     */
    private static long lastClickTime;

    // 防止重复点击
    @Override
    public void onClick(View v) {

        long time = System.currentTimeMillis();
        long sub = time - lastClickTime;
        if (sub >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = time;
            onMultiClick(v);

        }
    }

    /**
     * 通过点击间隔限制后调用的方法
     */
    public abstract void onMultiClick(View v);
}
