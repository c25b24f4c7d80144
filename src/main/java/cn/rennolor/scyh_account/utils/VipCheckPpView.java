/*
 * Builds a dialog with no title that shows a message from the caller and two buttons, and displays
 * it each time showPopup is called.
 */
package cn.rennolor.scyh_account.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * "需要会员" 弹窗: 开通会员(btn_pay_vip)与关闭, 点击交给调用者的监听器
 */
public class VipCheckPpView {
    private final Dialog dialog;

    public VipCheckPpView(Activity activity, View.OnClickListener listener, String content) {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lib_popup_vip_check);
        ((TextView) dialog.findViewById(R.id.tv_vip_check_content)).setText(content);
        // Both buttons share this listener. It closes the dialog first, then passes the clicked
        // view to the caller, who tells the buttons apart by view id.
        View.OnClickListener click = v -> {
            dialog.dismiss();
            listener.onClick(v);
        };
        dialog.findViewById(R.id.btn_pay_vip).setOnClickListener(click);
        dialog.findViewById(R.id.btn_vip_check_close).setOnClickListener(click);
    }

    public void showPopup() {
        dialog.show();
    }
}
