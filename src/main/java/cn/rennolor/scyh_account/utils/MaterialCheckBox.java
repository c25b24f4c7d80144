/*
 * Check box that accepts its own two-argument listener type and adapts it to the standard
 * checked-change listener.
 */
package cn.rennolor.scyh_account.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * "我已阅读并同意" 勾选框
 */
public class MaterialCheckBox extends AppCompatCheckBox {

    public interface OnCheckedChangedListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    public MaterialCheckBox(Context context) {
        super(context);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
        // Passing null removes the listener. Otherwise the method reference forwards the button
        // and its new state unchanged.
        setOnCheckedChangeListener(listener == null ? null : listener::onCheckedChanged);
    }
}
