/*
 * Shows a full-width popup with the given share text. The send button passes that text as plain
 * text to the system chooser and then closes the popup; the cancel button only closes it.
 */
package cn.rennolor.scyh_account.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.rennolor.scyh_account.R;

/**
 * 分享弹窗: 显示应用的分享文字, 通过系统分享发出
 */
public class SharePopupWindow extends PopupWindow {

    public SharePopupWindow(Activity activity, String shareText) {
        super(LayoutInflater.from(activity).inflate(R.layout.lib_popup_share, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View root = getContentView();
        ((TextView) root.findViewById(R.id.tv_share_text)).setText(shareText);
        root.findViewById(R.id.btn_share_send).setOnClickListener(v -> {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, shareText);
            activity.startActivity(Intent.createChooser(send, activity.getString(R.string.lib_label_share_app)));
            dismiss();
        });
        root.findViewById(R.id.btn_share_cancel).setOnClickListener(v -> dismiss());
        // A background, here fully transparent, combined with setOutsideTouchable lets a touch
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}
