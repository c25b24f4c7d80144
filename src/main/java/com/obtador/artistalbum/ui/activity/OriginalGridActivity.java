/*
 * Lets the user edit a long picture made of three stacked slots (top, center, bottom), each a
 * puzzle view inside one scroll view, and save the whole column as one image. Tapping a slot's
 * edit icon or selecting its piece stores the slot index in `which` and shows a shared popup; its
 * rotate, flip, replace and filter actions all act on that slot. Filters run asynchronously on the
 * slot's unfiltered bitmap from originalBitmaps, and a picked image replaces both that bitmap and
 * the shown piece. Saving captures rl_content as a bitmap and writes it to a file on a worker
 * thread. It then inserts a parent record and an image record into the database before opening
 * OpusActivity.
 */
package com.obtador.artistalbum.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.module_ad.exit.BaseExitActivity;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.ui.activity.opus.OpusActivity;
import com.obtador.puzzleapp.adapter.FilterAdapter;
import com.obtador.utils.BitmapUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.filter.HUAWEIFilter;
import com.xiaopo.flying.puzzle.straight.NestedScrollSquarePuzzleView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the header buttons and every popup button share the single
 * onClick dispatcher, which branches on view id.
 */
public class OriginalGridActivity extends BaseExitActivity implements View.OnClickListener {
    private static final String TAG = "OriginalGridActivity";

    /**
     * Request code for the READ_PHONE_STATE request made in onCreate on API 30 and above;
     * onRequestPermissionsResult matches it before starting the filters.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 123;
    /**
     * Request code passed to the picker in getImage and checked in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 1;

    /**
     * Unfiltered source bitmap of each slot, indexed 0 top, 1 center, 2 bottom, the same numbering
     * `which` uses. Filters always start from these, so a second filter replaces the first rather
     * than stacking on it, and a picked replacement overwrites the entry.
     */
    private List<Bitmap> originalBitmaps;
    private NestedScrollSquarePuzzleView top_pic;
    private NestedScrollSquarePuzzleView center_pic;
    private NestedScrollSquarePuzzleView bottom_pic;

    private CompositeDisposable compositeDisposable;
    private PopupWindow editPop;
    private FilterAdapter filterAdapter;

    /**
     * Slot whose popup was last opened: 0, 1 or 2, or -1 until a slot is chosen. It is not reset
     * when the popup closes, so later filter or picker results still target the last slot; with -1
     * every switch on it matches no case and the action is ignored.
     */
    private byte which = -1;
    private ImageView top_edit;
    private ImageView center_edit;
    private ImageView bottom_edit;
    /**
     * File path of the most recently picked image, null until one is picked; the save step records
     * it in the parent entity.
     */
    private String path;
    private RelativeLayout rl_content;
    private RelativeLayout rl_filter;
    /**
     * Filter previews, appended as each preview callback arrives and handed to the adapter once.
     */
    private final List<Bitmap> filterBitmapList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_original_grid);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_finish).setOnClickListener(this);
        originalBitmaps = new ArrayList<>();
        top_pic = findViewById(R.id.top_pic);
        center_pic = findViewById(R.id.center_pic);
        bottom_pic = findViewById(R.id.bottom_pic);

        // Each slot starts with a bundled default image; the order of the add calls fixes indices
        // 0, 1 and 2 of originalBitmaps to top, center and bottom.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.long_pic_top_default);
        originalBitmaps.add(bitmap);
        top_pic.setMainDrawable(new BitmapDrawable(getResources(), bitmap));
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.long_pic_center_default);
        originalBitmaps.add(bitmap);
        center_pic.setMainDrawable(new BitmapDrawable(getResources(), bitmap));
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.long_pic_bottom_default);
        originalBitmaps.add(bitmap);
        bottom_pic.setMainDrawable(new BitmapDrawable(getResources(), bitmap));

        NestedScrollView scrollView = findViewById(R.id.scrollView);
        // Any scroll closes the popup and clears the edit state of all three slots. editPop is
        // read only when a scroll happens, which is after initPopupWindow below has run.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (editPop.isShowing()){
                editPop.dismiss();
                cleanPic();
            }
        });
        initPopupWindow();
        top_pic.setViewGroup(scrollView);
        center_pic.setViewGroup(scrollView);
        bottom_pic.setViewGroup(scrollView);
        // Selecting a piece inside a view opens its popup just as tapping its edit icon does. The
        // edit icon fields are assigned a few lines below; this works because the lambdas read
        // them only when a piece is selected.
        top_pic.setOnPieceSelectedListener(()->showEditPop((byte) 0,top_edit,bottom_pic,center_pic));
        center_pic.setOnPieceSelectedListener(()->showEditPop((byte) 1,center_edit,bottom_pic,top_pic));
        bottom_pic.setOnPieceSelectedListener(()->showEditPop((byte) 2,bottom_edit,top_pic,center_pic));
        top_edit = findViewById(R.id.top_edit);
        center_edit = findViewById(R.id.center_edit);
        bottom_edit = findViewById(R.id.bottom_edit);

        compositeDisposable = new CompositeDisposable();
        rl_content = findViewById(R.id.rl_content);
        rl_filter = findViewById(R.id.rl_filter);
        // Closing the filter panel only hides it; the popup and the slot selection remain.
        findViewById(R.id.close).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                rl_filter.setVisibility(View.GONE);
            }
        });

        // From API 30 the filters start only after READ_PHONE_STATE is granted, and until then
        // filterAdapter stays null and the thumbnail list has no adapter.
        // onRequestPermissionsResult calls initFilter on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                initFilter();
            }
        } else {
            initFilter();
        }
    }

    /**
     * Initialises the filter singleton with the application context before any filtering. It then
     * wires the thumbnail list so a tapped filter goes to the slot in `which`, and starts building
     * the 24 previews.
     */
    private void initFilter() {
        HUAWEIFilter.getInstance().init(getApplicationContext());
        filterAdapter = new FilterAdapter();
        filterAdapter.setOnItemClick(filter -> {
            switch (which) {
                case 0:
                    setPieceFilter(top_pic, filter);
                    break;
                case 1:
                    setPieceFilter(center_pic, filter);
                    break;
                case 2:
                    setPieceFilter(bottom_pic, filter);
                    break;
            }
        });
        RecyclerView filters = findViewById(R.id.thumbnails);
        filters.setAdapter(filterAdapter);
        setFilterList();
    }


    /**
     * Applies a filter to the selected slot, starting from its unfiltered bitmap. The handling
     * piece is captured before the asynchronous call, so the result lands on that piece even if
     * another slot is selected meanwhile. A failed filter leaves the piece unchanged.
     */
    private void setPieceFilter(NestedScrollSquarePuzzleView puzzlePiece, int filter) {
        PuzzlePiece handlingPiece = puzzlePiece.getHandlingPiece();
        if (which == -1){
            return;
        }
        HUAWEIFilter.getInstance().doFilterAsynchronous(filter, originalBitmaps.get(which), new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // 设置选中拼图块的图片
                handlingPiece.setDrawable(new BitmapDrawable(getResources(), bitmap));
                // 重绘拼图
                puzzlePiece.invalidate();
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Requests previews for filter indices 0 through 23.
     */
    private void setFilterList() {
        for (int i = 0; i < 24; i++) {
            addFilterPreview(i);
        }
    }

    /**
     * Runs one filter on the bundled sample image, which is decoded afresh for each of the 24
     * calls. Each result is appended to filterBitmapList in the order the callbacks arrive. The
     * list goes to the adapter when the callback for index 23 runs, and a failed filter adds
     * nothing.
     */
    private void addFilterPreview(int filter) {
        // 获取示例图片
        Bitmap defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sample_img);
        HUAWEIFilter.getInstance().doFilterAsynchronous(filter, defaultBitmap, new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                filterBitmapList.add(bitmap);
                if (filter == 23){
                    filterAdapter.setBitmapList(filterBitmapList);
                }
            }

            @Override
            public void onFailed() {
            }
        });
    }

    /**
     * Builds the edit popup once. Its five buttons route to onClick, and any dismissal, including
     * those from scrolling and from cleanPic, also hides the filter panel.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View popView = inflater.inflate(R.layout.layout_pic_edit_pop, null, false);
        editPop = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popView.findViewById(R.id.btn_replace).setOnClickListener(this);
        popView.findViewById(R.id.btn_rotate).setOnClickListener(this);
        popView.findViewById(R.id.btn_flip_horizontal).setOnClickListener(this);
        popView.findViewById(R.id.btn_flip_vertical).setOnClickListener(this);
        popView.findViewById(R.id.btn_filter).setOnClickListener(this);
        editPop.setOnDismissListener(()-> rl_filter.setVisibility(View.GONE));
    }

    /**
     * Dispatches by view id. Edit actions act on the slot in `which`; with -1 the switches match
     * no case and nothing happens.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The filter button only reveals the panel; the filter is applied when a thumbnail is
        // tapped.
        if (id == R.id.btn_filter) {
            rl_filter.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_flip_horizontal) {
            switch (which) {
                case 0:
                    top_pic.flipHorizontally();
                    break;
                case 1:
                    center_pic.flipHorizontally();
                    break;
                case 2:
                    bottom_pic.flipHorizontally();
                    break;
            }
        } else if (id == R.id.btn_flip_vertical) {
            switch (which) {
                case 0:
                    top_pic.flipVertically();
                    break;
                case 1:
                    center_pic.flipVertically();
                    break;
                case 2:
                    bottom_pic.flipVertically();
                    break;
            }
        } else if (id == R.id.btn_replace) {
            // Picking needs storage access. On a full grant the picker opens, after a permanent
            // denial XXPermissions opens its permission settings screen, and otherwise a toast
            // reports the failure.
            XXPermissions.with(this)
                    .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                getImage();
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                XXPermissions.startPermissionActivity(OriginalGridActivity.this, permissions);
                            } else {
                                Toast.makeText(getApplicationContext(), "获取存储权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else if (id == R.id.btn_rotate) {
            switch (which) {
                case 0:
                    // Each tap rotates the selected slot's piece by 90 degrees.
                    top_pic.rotate(90);
                    break;
                case 1:
                    center_pic.rotate(90);
                    break;
                case 2:
                    bottom_pic.rotate(90);
                    break;
            }
        } else if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_finish) {
            // A non-cancellable dialog stays up while saving; every exit path below dismisses it.
            AlertDialog dialog = new AlertDialog.Builder(OriginalGridActivity.this).setCancelable(false).setMessage("保存中...").create();
            dialog.show();
            // The edit icons and selection marks are hidden before the capture so they are not
            // drawn into the saved image. The icons come back once the parent record insert
            // finishes, whether it succeeds or fails.
            top_edit.setVisibility(View.GONE);
            center_edit.setVisibility(View.GONE);
            bottom_edit.setVisibility(View.GONE);
            cleanPic();
            // The long bitmap is drawn from rl_content on the UI thread before the worker thread
            // starts, since views are read on the main thread.
            final Bitmap bitmap = BitmapUtil.createLongBitmap(rl_content);
            // File writing runs on a plain thread. createFile returns either the new file's path
            // or a message containing ERROR, and that message is shown to the user as it is.
            new Thread(() -> {
                //存储图片到本地
                String time = TimeUtils.getStringDate();
                ImageParentEntity imageParentEntity = new ImageParentEntity(path, time);
                String newPath = BitmapUtil.createFile(getApplicationContext(), bitmap, time, "LOG");
                if (newPath.contains("ERROR")) {
                    runOnUiThread(() -> {
                        dialog.dismiss();
                        Toast.makeText(this, newPath, Toast.LENGTH_SHORT).show();
                    });
                    return;
                } else {
                    //存储图片信息到数据库
                    ImageEntity entity = new ImageEntity(imageParentEntity.getId_(), newPath, 3);
                    // Inserts are chained: the parent record goes first, and only on its success
                    // the image record, after which OpusActivity opens and this activity finishes.
                    // The parent insert has no subscribeOn, so it is subscribed on this worker
                    // thread, while the image insert moves to the io scheduler. Both deliver
                    // results on the main thread and are held in compositeDisposable so onDestroy
                    // can drop them.
                    compositeDisposable.add(OpusDatabase.getInstance(this)
                            .imageParentDao()
                            .insert(imageParentEntity)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                top_edit.setVisibility(View.VISIBLE);
                                center_edit.setVisibility(View.VISIBLE);
                                bottom_edit.setVisibility(View.VISIBLE);
                                compositeDisposable.add(OpusDatabase.getInstance(this)
                                        .imageDao()
                                        .insert(entity)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(() -> {
                                                    dialog.dismiss();
                                                    Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
                                                    startActivity(new Intent(this, OpusActivity.class));
                                                    finish();
                                                },
                                                throwable -> {
                                                    dialog.dismiss();
                                                    Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                                                    Log.e(TAG, "submit: ", throwable);
                                                }));
                            }, throwable -> {
                                top_edit.setVisibility(View.VISIBLE);
                                center_edit.setVisibility(View.VISIBLE);
                                bottom_edit.setVisibility(View.VISIBLE);
                                dialog.dismiss();
                                Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "submit: ", throwable);
                            })
                    );
                }
            }).start();
        }
    }

    /**
     * Clears the edit state of all three slots and closes the popup, whose dismiss listener also
     * hides the filter panel; `which` keeps its value.
     */
    private void cleanPic(){
        top_pic.setEdit(false);
        center_pic.setEdit(false);
        bottom_pic.setEdit(false);
        editPop.dismiss();
    }

    /**
     * Supplies BaseExitActivity with this screen's not-saved message string.
     */
    @Override
    public String setDialogMessage(Context context) {
        return getString(R.string.str_not_save);
    }

    /**
     * Handles taps on the three edit icons. It marks the tapped slot as being edited, then toggles
     * its popup through showEditPop.
     */
    public void showPicEditPop(View view) {
        int id = view.getId();
        if (id == R.id.top_edit) {
            top_pic.setEdit(true);
            showEditPop((byte) 0,top_edit,center_pic,bottom_pic);
        } else if (id == R.id.center_edit) {
            center_pic.setEdit(true);
            showEditPop((byte) 1,center_edit,top_pic,bottom_pic);
        } else if (id == R.id.bottom_edit) {
            bottom_pic.setEdit(true);
            showEditPop((byte) 2,bottom_edit,top_pic,center_pic);
        }
    }

    /**
     * Opens, moves or toggles the popup for slot `part` and records it in `which`. Example: with
     * which at -1, tapping the top icon shows the popup under top_edit, clears edit on center and
     * bottom, and sets which to 0. A second tap finds the popup showing, so it closes it and
     * clears top's edit state, and a third tap reopens it. Choosing center while top is open
     * dismisses the popup and re-anchors it under center_edit.
     */
    private void showEditPop(byte part,ImageView editImage,NestedScrollSquarePuzzleView npv1,NestedScrollSquarePuzzleView npv2){
        if (which != part) {
            editPop.dismiss();
            editPop.showAsDropDown(editImage);
            npv1.setEdit(false);
            npv2.setEdit(false);
        } else {
            if (editPop.isShowing()) {
                editPop.dismiss();
                switch (part){
                    case 0:
                        top_pic.setEdit(false);
                        break;
                    case 1:
                        center_pic.setEdit(false);
                        break;
                    case 2:
                        bottom_pic.setEdit(false);
                        break;
                }
            } else {
                editPop.showAsDropDown(editImage);
            }
        }
        which = part;
    }

    /**
     * Opens the picker for one JPEG or PNG in portrait orientation. Camera capture saves through
     * the FileProvider authority formed from the package name plus .fileProvider, and the result
     * returns to onActivityResult under REQUEST_IMAGE.
     */
    void getImage() {
        SelectionCreator selectionCreator = Matisse.from(OriginalGridActivity.this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .showSingleMediaType(true)
                .captureStrategy(new CaptureStrategy(true, getPackageName() + ".fileProvider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1f)
                .imageEngine(new GlideEngine());
        selectionCreator.maxSelectable(1);
        selectionCreator.forResult(REQUEST_IMAGE);
    }

    /**
     * Only a successful pick with data is handled. The first path becomes `path` for the next
     * save. The decoded bitmap replaces both the slot's source in originalBitmaps, so later
     * filters start from it, and the piece shown in that slot. With which at -1 only `path`
     * changes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE && data != null) {
                List<String> paths = Matisse.obtainPathResult(data);
                path = paths.get(0);
                Bitmap bitmap = BitmapFactory.decodeFile(paths.get(0));
                if (which != -1)originalBitmaps.set(which,bitmap);
                switch (which) {
                    case 0:
                        top_pic.replace(bitmap, "");
                        break;
                    case 1:
                        center_pic.replace(bitmap, "");
                        break;
                    case 2:
                        bottom_pic.replace(bitmap, "");
                        break;
                }
            }
        }
    }

    /**
     * Result of the READ_PHONE_STATE request from onCreate. A grant initialises the filters; a
     * denial only shows a toast, and the filters stay unset.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An interrupted request delivers empty results; treat it as denied
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), "READ_PHONE_STATE Denied", Toast.LENGTH_SHORT).show();
            } else {
                initFilter();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Clearing compositeDisposable drops pending database callbacks so they do not reach this
     * finished activity. The filter singleton is stopped, and the popup is dismissed so its window
     * does not outlive the activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        compositeDisposable.clear();
        HUAWEIFilter.getInstance().stop();
        editPop.dismiss();
    }

}
