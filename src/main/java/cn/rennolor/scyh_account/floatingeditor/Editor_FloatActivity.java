/*
 * Shows an editor pinned to the bottom of the screen. openEditor parks the callback and layout ids
 * in static fields before starting the page, and only the initial text travels as an extra.
 * onCreate reads the statics, wires the cancel and submit views and finally reports the content
 * root. Either button calls back once and then closes the page.
 */
package cn.rennolor.scyh_account.floatingeditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * 浮在底部的输入框页面, 结果交给 Editor_Callback
 */
public class Editor_FloatActivity extends Activity {
    private static final String EXTRA_CONTENT = "editor_content";
    private static Editor_Callback sCallback;
    private static Editor_Holder sHolder;
    private Editor_Callback callback;

    public static void openEditor(Context context, Editor_Callback callback, Editor_Holder holder, String content) {
        // A second openEditor before the first page is created replaces both statics, so the
        // earlier page runs with the newer callback.
        sCallback = callback;
        sHolder = holder;
        Intent intent = new Intent(context, Editor_FloatActivity.class);
        // NEW_TASK lets a context that is not an Activity start the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_CONTENT, content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requesting a window feature must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Editor_Holder holder = sHolder;
        callback = sCallback;
        // With the statics empty, for example after the process was recreated, the page closes at
        // once without any callback.
        if (holder == null || callback == null) {
            finish();
            return;
        }
        setContentView(holder.layoutResId);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full width, as tall as its content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to show on entry.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        EditText editText = findViewById(holder.editTextId);
        String content = getIntent().getStringExtra(EXTRA_CONTENT);
        if (content != null) {
            editText.setText(content);
            // Places the cursor after the existing text.
            editText.setSelection(content.length());
        }
        findViewById(holder.cancelViewId).setOnClickListener(v -> {
            callback.onCancel();
            finish();
        });
        findViewById(holder.submitViewId).setOnClickListener(v -> {
            callback.onSubmit(editText.getText().toString());
            finish();
        });
        callback.onAttached((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the statics only while they still hold this page's callback, so a newer
        // openEditor made meanwhile keeps its own.
        if (sCallback == callback) {
            sCallback = null;
            sHolder = null;
        }
    }
}
