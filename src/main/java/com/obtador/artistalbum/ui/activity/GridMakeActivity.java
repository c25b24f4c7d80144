/*
 * A screen that hosts either the nine-patch or the nine-cut editor fragment, chosen from the
 * launch intent. onCreate sets only one of the two fragment fields, and both the finish button and
 * setText forward to whichever one exists. setDialogMessage supplies the not-saved message to the
 * base activity.
 */
package com.obtador.artistalbum.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.rennolor.module_ad.exit.BaseExitActivity;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.ui.fragment.NineCutFragment;
import com.obtador.artistalbum.ui.fragment.NinePatchFragment;

import java.util.ArrayList;

// extras: EXTRA_TYPE = TYPE_NINE_CUT or TYPE_NINE_PATCH, EXTRA_PATHS = ArrayList of file paths
public class GridMakeActivity extends BaseExitActivity {
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PATHS = "paths";
    public static final int TYPE_NINE_CUT = 0;
    public static final int TYPE_NINE_PATCH = 1;

    // -1 first: no frame
    public static final int[] shapeMasks = {-1, R.drawable.shape_frame_1, R.drawable.shape_frame_2};
    public static final int[] gridMasks = {-1, R.drawable.paster_frame_1, R.drawable.paster_frame_2};
    // bitmap drawables only: the nine-grid cut casts them to BitmapDrawable
    public static final int[] shapeRes = {-1, R.drawable.shape_frame_1, R.drawable.shape_frame_2};
    public static final int[] pasterRes = {-1, R.drawable.paster_frame_1, R.drawable.paster_frame_2};

    private NineCutFragment nineCutFragment;
    private NinePatchFragment ninePatchFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing type falls back to TYPE_NINE_CUT, and missing paths fall back to an empty
        // list.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_NINE_CUT);
        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths == null) paths = new ArrayList<>();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_make);
        TextView title = findViewById(R.id.tv_title);
        title.setText(type == TYPE_NINE_PATCH ? R.string.grid_make_nine_patch : R.string.grid_make_nine_cut);

        Fragment fragment;
        if (type == TYPE_NINE_PATCH) {
            fragment = ninePatchFragment = new NinePatchFragment(paths);
        } else {
            // The nine-cut editor takes only the first path, or null when none was passed; the
            // nine-patch editor gets the whole list.
            fragment = nineCutFragment = new NineCutFragment(paths.isEmpty() ? null : paths.get(0));
        }
        // commitNow runs the transaction immediately instead of queueing it.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_fragment, fragment).commitNow();

        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_finish).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Only the fragment created in onCreate is non-null, so exactly one submit runs.
                if (nineCutFragment != null) nineCutFragment.submit();
                if (ninePatchFragment != null) ninePatchFragment.submit();
            }
        });
    }

    /**
     * Passes the text, size and color to the active editor, in the same way the finish button
     * passes submit.
     */
    public void setText(String text, float textSize, int textColor) {
        if (nineCutFragment != null) nineCutFragment.setText(text, textSize, textColor);
        if (ninePatchFragment != null) ninePatchFragment.setText(text, textSize, textColor);
    }

    @Override
    public String setDialogMessage(Context context) {
        return getString(R.string.str_not_save);
    }
}
