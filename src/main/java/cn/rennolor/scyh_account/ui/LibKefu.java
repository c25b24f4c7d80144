/*
 * Customer service page built from three optional string extras. It shows a chat account id as
 * text, loads a QR code image from an address, and turns a phone number into a dialer link.
 */
package cn.rennolor.scyh_account.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import cn.rennolor.scyh_account.R;

import com.bumptech.glide.Glide;

/**
 * 客服: 微信号(extra "title")、微信二维码(extra "code", 图片地址)、电话(extra "tel")
 */
public class LibKefu extends LibBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_page_kefu);
        setTitle(R.string.lib_label_kefu);
        Toolbar toolbar = findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        String title = getIntent().getStringExtra("title");
        String code = getIntent().getStringExtra("code");
        String tel = getIntent().getStringExtra("tel");
        TextView tvName = findViewById(R.id.tv_kefu_name);
        TextView tvTel = findViewById(R.id.tv_kefu_tel);
        ImageView ivCode = findViewById(R.id.iv_kefu_code);
        // A missing id still shows the label, with an empty value.
        tvName.setText(getString(R.string.lib_kefu_wechat, title == null ? "" : title));
        // Without an image address the view is removed from the layout rather than left blank.
        if (!TextUtils.isEmpty(code)) {
            Glide.with(this).load(code).into(ivCode);
        } else {
            ivCode.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(tel)) {
            tvTel.setText(getString(R.string.lib_kefu_tel, tel));
            // ACTION_DIAL only opens the dialer with the number filled in, so no call permission
            // is needed. A missing number hides the row.
            tvTel.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel))));
        } else {
            tvTel.setVisibility(View.GONE);
        }
    }

    @Override
    public Activity getInstance() {
        return this;
    }
}
