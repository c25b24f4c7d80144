/*
 * Runs the nine-cell image editor. It loads the main image, rotates it upright by its recorded
 * orientation and hands it to the NinePuzzleView. A bottom menu switches one shared RecyclerView
 * between shape overlays, per-cell filters and stickers, or shows a text panel instead. Filter
 * choices are kept per cell in filterList and applied in the overlay's filter callback. submit
 * cuts the view into bitmaps, writes them to files on a background thread, then stores a parent
 * row and the image rows before opening OpusActivity.
 */
package com.obtador.artistalbum.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.ui.activity.opus.OpusActivity;
import com.obtador.artistalbum.ui.adapter.ThumbnailsAdapter;
import com.obtador.puzzleapp.adapter.FilterAdapter;
import com.obtador.utils.BitmapUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.filter.HUAWEIFilter;
import com.xiaopo.flying.puzzle.straight.NinePuzzleView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NineCutFragment extends Fragment {
    private static final String TAG = "NineCutFragment";
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 333;
    private static final int ACTION_REPLACE = 110;
    private static final String MAIN_IMAGE_PATH = "mainImagePath";
    private String mainImagePath;
    NinePuzzleView overlay;
    /**
     * One filter type per cell, indexed by the overlay's handling rect. -1 means that cell shows
     * its original bitmap.
     */
    private final List<Integer> filterList = new ArrayList<>(Collections.nCopies(9, -1));
    private RecyclerView thumbnails;
    private ThumbnailsAdapter thumbnailsAdapter;
    private FilterAdapter filterAdapter;
    /**
     * Created in onViewCreated, fed by submit's database calls and cleared in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    private List<Bitmap> filterBitmapList;


    public NineCutFragment() {
    }

    /**
     * The path is stored in the field and also in the arguments. If the system later rebuilds the
     * fragment through the empty constructor, onViewCreated can still read the path back from the
     * arguments.
     */
    public NineCutFragment(String mainImagePath) {
        this.mainImagePath = mainImagePath;
        Bundle args = new Bundle();
        args.putString(MAIN_IMAGE_PATH, mainImagePath);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nine_cut, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field is set only when the path constructor was used, so the arguments serve as the
        // fallback.
        if (mainImagePath == null && getArguments() != null) {
            mainImagePath = getArguments().getString(MAIN_IMAGE_PATH);
        }

        // filter init
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API R and above, the filter engine is started only after READ_PHONE_STATE is
            // granted. If it is not yet granted, onRequestPermissionsResult starts the engine once
            // the user allows it.
            if (requireContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                initFilter();
            }
        } else {
            initFilter();
        }
        // filter
        overlay = view.findViewById(R.id.overlay);
        // Nothing is done for a type of -1. For other types, every cell is recomputed from
        // originBitmapList into the overlay's own filter list. Cells set to -1 get their original
        // back at once. Filtered cells are replaced when the asynchronous result arrives, followed
        // by a redraw. On failure that cell keeps whatever bitmap it had.
        overlay.setFilter((originBitmapList, type) -> {
            if (type != -1)
                try {
                    final List<Bitmap> list = overlay.getFilterBitmapList();
                    for (int i = 0; i < filterList.size(); i++) {
                        if (filterList.get(i) != -1) {
                            // The loop index is copied to a final local so the callback writes to
                            // the right cell.
                            final int finalI = i;
                            HUAWEIFilter.getInstance().doFilterAsynchronous(filterList.get(i), originBitmapList.get(i), new HUAWEIFilter.FilterCallback() {
                                @Override
                                public void onSuccess(Bitmap bitmap) {
                                    list.set(finalI, bitmap);
                                    overlay.invalidate();
                                }

                                @Override
                                public void onFailed() {
                                }
                            });
                        } else {
                            list.set(i, originBitmapList.get(i));
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "startFilter: ", e);
                }
        });

        // Must run after overlay is assigned, because getBitmapDrawable also sets the overlay's
        // main drawable.
        BitmapDrawable bitmapDrawable = getBitmapDrawable();
        // button
        view.findViewById(R.id.btn_rotate).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                overlay.rotate(90);
            }
        });
        view.findViewById(R.id.btn_replace).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Storage access is requested before opening the picker. On a permanent denial the
                // user is sent to the permission settings screen; otherwise only a toast is shown.
                XXPermissions.with(NineCutFragment.this)
                        .permission(Permission.MANAGE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                if (allGranted) {
                                    getImage();
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                                if (doNotAskAgain) {
                                    XXPermissions.startPermissionActivity(requireActivity(), permissions);
                                } else {
                                    Toast.makeText(requireContext(), "获取存储权限失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        });

        thumbnails = view.findViewById(R.id.thumbnails);
        thumbnailsAdapter = new ThumbnailsAdapter(bitmapDrawable, true);
        thumbnails.setAdapter(thumbnailsAdapter);
        // Picking a shape only swaps the overlay drawable. -1 removes it.
        thumbnailsAdapter.setOnItemClick(id -> {
            if (id == -1)
                overlay.setOverDrawable(null);
            else
                overlay.setOverDrawable((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), id, null));
        });
        compositeDisposable = new CompositeDisposable();

        // Needs thumbnails and thumbnailsAdapter already set, since the menu listener reuses them.
        setBottomMenuLayout(view);
    }

    private void setBottomMenuLayout(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.bottom_menu_layout);
        LinearLayout thumbListLayout = view.findViewById(R.id.thumb_list_layout);
        LinearLayout addTextLayout = view.findViewById(R.id.add_text_layout);

        //add text
        view.findViewById(R.id.add_text).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Edits the text the overlay is handling, or starts from an empty TextInfo when
                // there is none.
                PuzzlePiece.TextInfo handlingTextInfo = overlay.getHandlingTextInfo();
                if (handlingTextInfo != null)
                    TextEditFragment.createTextEditFragment(handlingTextInfo).show(getChildFragmentManager(), "TextFragmentDialog");
                else
                    TextEditFragment.createTextEditFragment(new PuzzlePiece.TextInfo()).show(getChildFragmentManager(), "TextFragmentDialog");
            }
        });
        // filter
        filterAdapter = new FilterAdapter();
        // Ignored while no cell is selected (-1). Otherwise the type is recorded for the selected
        // cell and the overlay is asked to filter again.
        filterAdapter.setOnItemClick(type -> {
            int handlingRect = overlay.getHandlingRect();
            if (handlingRect == -1) return;
            filterList.set(handlingRect, type);
            overlay.doFilter();
        });

        // The same list instance is handed to the adapter here and again once the last preview
        // arrives.
        filterBitmapList = new ArrayList<>();
        setFilterList();
        filterAdapter.setBitmapList(filterBitmapList);
        // 贴纸
        ThumbnailsAdapter adapter = new ThumbnailsAdapter(getBitmapDrawable(), false);
        adapter.setOnItemClick(id -> {
            if (id == -1)
                overlay.setOverDrawable(null);
            else
                overlay.setOverDrawable((BitmapDrawable) ResourcesCompat.getDrawable(getResources(), id, null));
        });
        // Shape and sticker modes turn cell selection off. Filter and text modes turn it on and
        // select cell 0, so a filter or text choice has a target straight away.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.shape) {
                thumbListLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                thumbnails.setAdapter(thumbnailsAdapter);
                overlay.setSelectAble(false);
            } else if (checkedId == R.id.filter) {
                thumbListLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                overlay.setSelectAble(true);
                overlay.setHandlingRect(0);
                thumbnails.setAdapter(filterAdapter);
            } else if (checkedId == R.id.paster) {
                thumbListLayout.setVisibility(View.VISIBLE);
                addTextLayout.setVisibility(View.GONE);
                overlay.setSelectAble(false);
                thumbnails.setAdapter(adapter);
            } else if (checkedId == R.id.text) {
                thumbListLayout.setVisibility(View.GONE);
                addTextLayout.setVisibility(View.VISIBLE);
                overlay.setSelectAble(true);
                overlay.setHandlingRect(0);
            }
        });
    }

    private void setFilterList() {
        // Produces previews for filter types 0 to 23, one asynchronous request each.
        for (int i = 0; i < 24; i++) {
            addFilterPreview(i);
        }
    }

    private void addFilterPreview(int filterType) {
        // The sample image is decoded again for every type, so each request gets its own bitmap.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sample_img);
        HUAWEIFilter.getInstance().doFilterAsynchronous(filterType, bitmap, new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Results are appended in the order callbacks arrive, and failed types add
                // nothing. The list can hold fewer than 24 previews, and list order matches type
                // order only if callbacks come back in order.
                filterBitmapList.add(bitmap);
                // The adapter is refreshed only when type 23 succeeds, however many previews have
                // arrived by then.
                if (filterType == 23) {
                    filterAdapter.setBitmapList(filterBitmapList);
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }

    private void initFilter() {
        HUAWEIFilter.getInstance().init(requireContext());
    }

    @NonNull
    private BitmapDrawable getBitmapDrawable() {
        // Decodes the image at mainImagePath. A non-zero recorded degree gives a rotated copy,
        // e.g. 90 → rotateBitmap(90, source), so the picture shows upright.
        Bitmap source = BitmapFactory.decodeFile(mainImagePath);
        int degree = BitmapUtil.readPictureDegree(mainImagePath);
        BitmapDrawable bitmapDrawable;
        if (degree != 0) {
            Bitmap newBitmap = BitmapUtil.rotateBitmap(degree, source);
            bitmapDrawable = new BitmapDrawable(getResources(), newBitmap);
        } else {
            bitmapDrawable = new BitmapDrawable(getResources(), source);
        }
        // Side effect: every call also replaces the overlay's main image, so callers do not need
        // to set it themselves.
        overlay.setMainDrawable(bitmapDrawable);
        return bitmapDrawable;
    }

    @SuppressLint("CheckResult")
    void getImage() {
        // Opens the picker for a single JPEG or PNG, with camera capture stored through the
        // provider authority packageName + ".fileProvider". The choice comes back to
        // onActivityResult under ACTION_REPLACE.
        SelectionCreator selectionCreator = Matisse.from(this)
                .choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
                .capture(true)
                .showSingleMediaType(true)
                .captureStrategy(new CaptureStrategy(true, requireContext().getPackageName() + ".fileProvider"))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(1.0f)
                .imageEngine(new GlideEngine());
        selectionCreator.maxSelectable(1);
        selectionCreator.forResult(ACTION_REPLACE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS) {
            // An empty result array, as for a cancelled request, counts as denied.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(requireContext(), "READ_PHONE_STATE Denied", Toast.LENGTH_SHORT).show();
            } else {
                initFilter();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_REPLACE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = Matisse.obtainPathResult(data);
            // Only the first path is used, since the picker allows one selection.
            mainImagePath = pathList.get(0);
            BitmapDrawable bitmapDrawable = getBitmapDrawable();
            // Only the shape thumbnails are given the new image.
            thumbnailsAdapter.setBitmapDrawable(bitmapDrawable);
        }
    }

    // 保存
    public void submit() {
        // Not cancelable, so the user cannot leave the dialog while files and rows are being
        // written.
        AlertDialog saving = new AlertDialog.Builder(requireContext())
                .setCancelable(false)
                .setMessage("保存中...").create();
        saving.show();
        // The cut bitmaps are taken on the UI thread before the worker starts.
        final List<Bitmap> cutBitmapList = overlay.getCutBitmapList();
        new Thread(() -> {
            // One timestamp both names the files and labels the parent row, grouping the nine
            // images.
            String time = TimeUtils.getStringDate();
            ImageParentEntity imageParentEntity = new ImageParentEntity(mainImagePath, time);
            List<ImageEntity> imageList = new ArrayList<>();
            // After reversing, the suffix is size - i, so each bitmap is named after its original
            // position plus one: with 9 bitmaps, the first original becomes "9_1" and the last
            // becomes "9_9".
            Collections.reverse(cutBitmapList);
            for (int i = 0; i < cutBitmapList.size(); i++) {
                Bitmap bitmap = cutBitmapList.get(i);
                String filePath = BitmapUtil.createFile(requireContext(), bitmap, time, "9_" + (cutBitmapList.size() - i));
                // A path containing "ERROR" stops the whole save. The dialog is closed, the
                // returned string is shown, and no database rows are written.
                if (filePath.contains("ERROR")) {
                    requireActivity().runOnUiThread(() -> {
                        saving.dismiss();
                        Toast.makeText(getContext(), filePath, Toast.LENGTH_SHORT).show();
                    });
                    return;
                }
                ImageEntity imageEntity = new ImageEntity(imageParentEntity.getId_(), filePath, 0);
                imageList.add(imageEntity);
            }
            // The image rows are inserted only after the parent insert completes. Either failure
            // closes the dialog and logs the error.
            compositeDisposable.add(OpusDatabase.getInstance(requireContext()).imageParentDao().insert(imageParentEntity)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> {
                        // Puts the rows back in the original bitmap order before inserting them.
                        Collections.reverse(imageList);
                        compositeDisposable.add(OpusDatabase.getInstance(requireContext()).imageDao().insert(imageList)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> {
                                    saving.dismiss();
                                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_SHORT).show();
                                    startActivity(new Intent(getActivity(), OpusActivity.class));
                                    // On success the host activity is finished after OpusActivity
                                    // is started.
                                    requireActivity().finish();
                                }, e -> {
                                    saving.dismiss();
                                    Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                                    Log.e(TAG, "submit: ", e);
                                }));
                    }, e -> {
                        saving.dismiss();
                        Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "submit: ", e);
                    }));
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing disposes any pending database callbacks, so they cannot touch the fragment
        // after it is destroyed.
        if (compositeDisposable != null) compositeDisposable.clear();
        HUAWEIFilter.getInstance().stop();
    }

    public void setText(String text, float textSize, int color) {
        // Replaces the text the overlay is currently handling with a new TextInfo built from these
        // values.
        overlay.setHandlingTextInfo(new PuzzlePiece.TextInfo(text, color, textSize));
    }
}
