/*
 * Home screen with five entries. Two of them open the Matisse picker, limited to JPEG and PNG with
 * camera capture allowed: nine-cut takes one image and nine-patch takes up to nine. The request
 * code passed to forResult tells onActivityResult which entry answered. onActivityResult then
 * forwards the picked paths, with the matching type, to GridMakeActivity. The other three entries
 * open the original-grid screen, the opus screen or the account user center directly.
 */
package com.obtador.artistalbum.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.rennolor.module_ad.exit.BaseExitActivity;
import cn.rennolor.scyh_account.ScyhAccountLib;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.activity.opus.OpusActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseExitActivity {
    /**
     * These request codes are the only link between a pick and its result; onActivityResult
     * ignores any other code.
     */
    private static final int REQUEST_NINE_CUT = 101;
    private static final int REQUEST_NINE_PATCH = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.main_nine_cut).setOnClickListener(v -> pickImages(1, REQUEST_NINE_CUT));
        findViewById(R.id.main_nine_patch).setOnClickListener(v -> pickImages(9, REQUEST_NINE_PATCH));
        findViewById(R.id.main_long_image).setOnClickListener(v -> startActivity(new Intent(this, OriginalGridActivity.class)));
        findViewById(R.id.main_opus).setOnClickListener(v -> startActivity(new Intent(this, OpusActivity.class)));
        findViewById(R.id.main_user_center).setOnClickListener(v -> ScyhAccountLib.getInstance().userCenter(this));
    }

    private void pickImages(int maxSelectable, int requestCode) {
        // The capture authority is the package name plus ".fileProvider", the same authority
        // ShareDialogFragment builds its URIs with, so both must match the one provider the app
        // declares.
        Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .showSingleMediaType(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileProvider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .imageEngine(new GlideEngine())
                .maxSelectable(maxSelectable)
                .forResult(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing intent or an unknown request code ends here without opening
        // anything.
        if (resultCode != RESULT_OK || data == null
                || (requestCode != REQUEST_NINE_CUT && requestCode != REQUEST_NINE_PATCH)) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        if (paths.isEmpty()) {
            return;
        }
        Intent intent = new Intent(this, GridMakeActivity.class);
        intent.putExtra(GridMakeActivity.EXTRA_TYPE,
                requestCode == REQUEST_NINE_CUT ? GridMakeActivity.TYPE_NINE_CUT : GridMakeActivity.TYPE_NINE_PATCH);
        // The extra needs an ArrayList, so the returned List is copied into one.
        intent.putStringArrayListExtra(GridMakeActivity.EXTRA_PATHS, new ArrayList<>(paths));
        startActivity(intent);
    }
}
