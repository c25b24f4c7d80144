/*
 * Confirmation dialog with a title, message, optional image, one or two buttons, a close icon and
 * a banner ad slot. Setters only store values, and refreshView copies them into the views. Those
 * views exist only after onCreate inflates the layout, and show() re-applies the values on every
 * display. Button taps go to the OnClickBottomListener, while the close icon only dismisses the
 * dialog.
 */
package cn.rennolor.module_ad.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.rennolor.module_ad.R;
import cn.rennolor.module_ad.core.helper.AdHelperBanner;
import cn.rennolor.scyh_account.ScyhAccountLib;

public class AdDialog extends Dialog {
    private TextView negtiveBn;
    private TextView positiveBn;
    private TextView titleTv;
    private TextView messageTv;

    private String positive;
    private String negtive;
    private String title;
    private ImageView imageIv;

    /**
     * A value of -1 means no image: refreshView hides the image view unless a resource id other
     * than -1 has been set.
     */
    private int imageResId = -1;
    protected Activity activity;

    private String message;
    private FrameLayout adContainer;
    protected ImageView close;

    public AdDialog(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.activity = activity;
        // The title defaults to the tips string, so refreshView shows a title even if
        // setTitle(String) is never called.
        title = activity.getString(R.string.ad_Tips);
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * This may stay null, because the click handlers check it before calling, so in that case
     * button taps do nothing.
     */
    public OnClickBottomListener onClickBottomListener;
    private View columnLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_dialog_layout);
        setCanceledOnTouchOutside(false);
        // Views must be looked up before refreshView and initEvent touch them, and onCreate runs
        // once, during the first show().
        initView();
        refreshView();
        initEvent();
    }

    private void initEvent() {

        positiveBn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
        // Close only dismisses and calls neither listener method, so the owner of the dialog
        // learns of no button choice.
        close.setOnClickListener(view -> {
            dismiss();
        });
    }

    private void refreshView() {
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        // An empty message leaves whatever text the layout already holds, and empty button labels
        // fall back to the default ok and cancel strings.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText(R.string.ad_ok);
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText(R.string.ad_cancel);
        }

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }

        // Single mode hides the cancel button and its divider line, and otherwise both are made
        // visible again.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negtiveBn.setVisibility(View.GONE);
        }else{
            negtiveBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        // super.show() must come first because it runs onCreate on the first call, and adContainer
        // and the other views are null until then.
        super.show();

        // The ad slot is shown only when the account library allows ads, and otherwise it is
        // collapsed.
        if (ScyhAccountLib.getInstance().isShowAd()){
               adContainer.setVisibility(View.VISIBLE);
            AdHelperBanner.INSTANCE.show(adContainer);
        }else{
            adContainer.setVisibility(View.GONE);
        }

        // Re-applied on every show, so setter calls made after the first display take effect at
        // the next show().
        refreshView();

    }

    protected void initView() {
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        adContainer = findViewById(R.id.adContainer);
        close = findViewById(R.id.close);
    }

    /**
     * Setters return the dialog for chaining and change nothing on screen until the next show().
     */
    public AdDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public AdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public AdDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public AdDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public AdDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    private boolean isSingle = false;

    /**
     * 设置是否显示单个button，如果设置true，则取消按钮隐藏
     *
     * @param single
     * @return
     */
    public AdDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public AdDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }
}
