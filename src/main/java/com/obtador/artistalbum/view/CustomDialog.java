/*
 * A dialog built from a custom layout, with a title, a message, an image and two buttons.
 * initViews runs in the constructor, so the setters can be called any time after construction. A
 * button click calls its listener, if one is set, and then always dismisses the dialog.
 */
package com.obtador.artistalbum.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obtador.artistalbum.R;

@SuppressWarnings("unused")
public class CustomDialog extends Dialog implements View.OnClickListener {
    private ImageView imageView;
    private TextView messageView;
    private TextView titleView;
    private Button positiveButton;
    private Button negativeButton;

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    public CustomDialog(@NonNull Context context) {
        super(context, R.style.FullHeightDialog);
        initViews();
    }

    /**
     * The layout must contain views with these ids; the buttons report clicks to this dialog's
     * onClick.
     */
    protected void initViews() {
        setContentView(R.layout.dialog_custom);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_message);
        positiveButton = findViewById(R.id.btn_positive);
        negativeButton = findViewById(R.id.btn_negative);
        imageView = findViewById(R.id.image);

        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

    public void setNegativeButton(int resId, OnClickListener listener) {
        String content = getContext().getString(resId);
        negativeButton.setText(content);
        negativeListener = listener;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setPositiveButton(int resId, OnClickListener listener) {
        String content = getContext().getString(resId);
        positiveButton.setText(content);
        positiveListener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_positive) {
            // The listener receives 0 for the positive button and 1 for the negative one as its
            // which argument; these are not the DialogInterface BUTTON constants.
            if (positiveListener != null) positiveListener.onClick(this, 0);
            dismiss();
        } else if (id == R.id.btn_negative) {
            if (negativeListener != null) negativeListener.onClick(this, 1);
            dismiss();
        }
    }

    @Override
    public void setTitle(int titleId) {
        String content = getContext().getString(titleId);
        titleView.setText(content);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
