/*
 * Builds a grid collage editor: opening images fill a grid view, and empty cells get placeholder
 * pieces whose path is "add". Tapping a placeholder or the replace button asks for storage access
 * and opens a single-image picker, and the result replaces the selected piece. Other buttons
 * rotate, flip, reset, caption or filter the selected piece. bitmapList is kept in step with the
 * grid positions so filters always start from the undecoded source of the cell. submit renders the
 * whole grid to a file on a worker thread, stores a parent record and then an image record through
 * Room-style DAOs, and opens the works screen.
 */
package com.obtador.artistalbum.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.onClick.OnMultiClickListener;
import cn.rennolor.scyh_account.utils.TimeUtils;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.ui.activity.opus.OpusActivity;
import com.obtador.artistalbum.ui.adapter.ShapeAdapter;
import com.obtador.puzzleapp.adapter.FilterAdapter;
import com.obtador.puzzleapp.photolayout.PuzzleUtils;
import com.obtador.puzzleapp.photolayout.SquareImageView;
import com.obtador.utils.BitmapUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.xiaopo.flying.puzzle.PuzzlePiece;
import com.xiaopo.flying.puzzle.PuzzleView;
import com.xiaopo.flying.puzzle.filter.HUAWEIFilter;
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

public class NinePatchFragment extends Fragment {

    private static final String TAG = "NinePatchFragment";

    /**
     * Source bitmap per grid position, with null for placeholder cells; swaps, replacements and
     * resets keep it in step with the puzzle pieces, and filter results are never written back
     * here.
     */
    private final List<Bitmap> bitmapList = new ArrayList<>();

    /**
     * Request code for the picker; onActivityResult only acts on this value.
     */
    private static final int ACTION_REPLACE = 1;
    /**
     * Request code for the phone-state permission that gates filter engine setup on Android R and
     * later.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 444;
    private static final String IMAGE_LIST = "imageList";
    private PuzzleView puzzleView;
    /**
     * row * column sets how many cells exist; with 3 x 3 and 4 images, initPuzzleView adds 9 - 4 =
     * 5 placeholders.
     */
    public int row = 3;
    public int column = 3;
    /**
     * Image file paths to decode into the grid; filled from arguments when the fragment is rebuilt
     * through the no-argument constructor.
     */
    private final List<String> imageList;

    /**
     * No-argument constructor the fragment framework uses on re-creation; the list then stays
     * empty until onViewCreated copies it back from arguments.
     */
    public NinePatchFragment() {
        this.imageList = new ArrayList<>();
    }

    /**
     * Keeps the caller's list and also stores a copy in arguments so the paths survive
     * re-creation.
     */
    public NinePatchFragment(List<String> imageList) {
        this.imageList = imageList;
        Bundle args = new Bundle();
        args.putStringArrayList(IMAGE_LIST, new ArrayList<>(imageList));
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nine_patch, container, false);
    }

    /**
     * Last non-placeholder position selected; a change resets the filter selection in the adapter.
     */
    private int oldPosition = -1;
    /**
     * Grid position of the most recent selection; -1 until a piece is picked, and it indexes
     * bitmapList for replace, reset and filter.
     */
    private int nowPosition = -1;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the paths only when the list is empty, so a list passed to the constructor is
        // not duplicated.
        if (imageList.isEmpty() && getArguments() != null) {
            imageList.addAll(getArguments().getStringArrayList(IMAGE_LIST));
        }
        // Created before any save so submit can add its database subscriptions and onDestroy can
        // clear them.
        compositeDisposable = new CompositeDisposable();
        // Must run before the listeners below, which all read puzzleView.
        initPuzzleView(view);
        setBottomMenuLayout(view);
        view.findViewById(R.id.btn_replace).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Each edit button first checks checkPiece, so actions only touch a real, selected
                // image.
                if (checkPiece()) return;
                XXPermissions.with(NinePatchFragment.this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions, boolean all) {
                        if (all) getImage();
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permissions, boolean never) {
                        // A permanent denial opens the system settings page; any other denial only
                        // shows a toast.
                        if (never)
                            XXPermissions.startPermissionActivity(requireActivity(), permissions);
                        else
                            Toast.makeText(requireContext(), "\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        view.findViewById(R.id.btn_reset).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                // Turns the selected cell back into a placeholder by giving it the "add" path,
                // clears its source bitmap and blanks its caption.
                Drawable replace = ContextCompat.getDrawable(requireContext(), R.drawable.empty_add_pic_drawable);
                puzzleView.replace(replace, "add");
                bitmapList.set(nowPosition, null);
                PuzzlePiece.TextInfo textInfo = new PuzzlePiece.TextInfo(null, Color.DKGRAY, 16f);
                puzzleView.setTextInfo(textInfo);
            }
        });
        view.findViewById(R.id.btn_rotate).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                puzzleView.rotate(90);
            }
        });
        view.findViewById(R.id.btn_flip_horizontal).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                puzzleView.flipHorizontally();
            }
        });
        view.findViewById(R.id.btn_flip_vertical).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                puzzleView.flipVertically();
            }
        });
        view.findViewById(R.id.btn_text).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                // Seeds the dialog with the selected piece's current caption, color and size.
                TextEditFragment fragment = TextEditFragment.createTextEditFragment(puzzleView.getHandlingPiece().getTextInfo());
                fragment.show(getChildFragmentManager(), "TextFragmentDialog");
            }
        });
        ll_filter = view.findViewById(R.id.ll_filter);
        close = view.findViewById(R.id.close);
        close.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ll_filter.setVisibility(View.GONE);
            }
        });
        thumbnails = view.findViewById(R.id.thumbnails);
        // On Android R and later, the filter engine is set up only once phone-state access is
        // granted, here or later in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requireContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE_ASK_PERMISSIONS);
            } else {
                HUAWEIFilter.getInstance().init(requireContext());
            }
        } else {
            HUAWEIFilter.getInstance().init(requireContext());
        }
        filterAdapter = new FilterAdapter();
        thumbnails.setAdapter(filterAdapter);
        // Filters always start from the stored source bitmap of the current cell, so choosing a
        // second filter replaces the first and does not stack on it.
        filterAdapter.setOnItemClick(filterId -> startFilter(filterId, bitmapList.get(nowPosition)));
        // Starts building the preview thumbnails in the background; the adapter receives them when
        // the last one arrives.
        setFilterList();
        view.findViewById(R.id.btn_filter).setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (checkPiece()) return;
                ll_filter.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Returns true, after showing a toast, when nothing is selected or the selection is a
     * placeholder; callers then abort.
     */
    private boolean checkPiece() {
        PuzzlePiece handlingPiece = puzzleView.getHandlingPiece();
        if (handlingPiece == null || "add".equals(handlingPiece.getPath())) {
            Toast.makeText(requireContext(), R.string.toast_option_msg, Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * One RecyclerView is shared by the modes: the edit tab shows filter thumbnails, while the
     * shape and sticker tabs show the shape adapter in its two modes.
     */
    private void setBottomMenuLayout(View view) {
        RadioGroup radioGroup = view.findViewById(R.id.bottom_menu_layout);
        LinearLayout pic_edit_layout = view.findViewById(R.id.pic_edit_layout);
        SquareImageView cutShape = view.findViewById(R.id.cut_shape);
        ShapeAdapter shapeAdapter = new ShapeAdapter(true);
        shapeAdapter.setOnItemClick(resId -> {
            // A resource id of -1 clears the overlay; any other id is drawn over the grid.
            if (resId == -1) {
                cutShape.setImageDrawable(null);
            } else {
                Drawable drawable = ContextCompat.getDrawable(requireContext(), resId);
                cutShape.setImageDrawable(drawable);
            }
        });
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.btn_edit) {
                pic_edit_layout.setVisibility(View.VISIBLE);
                close.setVisibility(View.VISIBLE);
                ll_filter.setVisibility(View.GONE);
                thumbnails.setAdapter(filterAdapter);
            } else if (checkedId == R.id.btn_shape) {
                pic_edit_layout.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                ll_filter.setVisibility(View.VISIBLE);
                shapeAdapter.setShape(true);
                thumbnails.setAdapter(shapeAdapter);
            } else if (checkedId == R.id.paster) {
                pic_edit_layout.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                ll_filter.setVisibility(View.VISIBLE);
                shapeAdapter.setShape(false);
                thumbnails.setAdapter(shapeAdapter);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled picks and other request codes.
        if (requestCode == ACTION_REPLACE && resultCode == Activity.RESULT_OK && data != null) {
            List<String> pathList = Matisse.obtainPathResult(data);
            Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(0));
            // The empty path marks the piece as a real image, so checkPiece and submit stop
            // treating it as a placeholder.
            puzzleView.replace(bitmap, "");
            // Overwrites the slot when nowPosition is already inside the list; for example, size 9
            // and position 3 sets index 3, while a short list is appended to.
            if (bitmapList.size() > nowPosition) {
                bitmapList.set(nowPosition, bitmap);
            } else {
                bitmapList.add(bitmap);
            }
            // Clears the highlighted filter, since the new image is unfiltered.
            if (puzzleView.getHandlingPiece() != null) {
                filterAdapter.reset();
            }
        }
    }

    /**
     * Requests one preview for each filter type from 0 to 23.
     */
    private void setFilterList() {
        for (int i = 0; i < 24; i++) {
            addFilterPreview(i);
        }
    }

    private final List<Bitmap> filterBitmapList = new ArrayList<>();

    /**
     * Each preview decodes its own copy of the sample image and filters it asynchronously; a
     * failure is silently skipped.
     */
    private void addFilterPreview(int filterType) {
        Bitmap sourceImg = BitmapFactory.decodeResource(getResources(), R.drawable.sample_img);
        HUAWEIFilter.getInstance().doFilterAsynchronous(filterType, sourceImg, new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                filterBitmapList.add(bitmap);
                // The adapter gets the list when the callback for type 23 arrives, holding
                // whatever previews have been added by then.
                if (filterType == 23) {
                    filterAdapter.setBitmapList(filterBitmapList);
                }
            }

            @Override
            public void onFailed() {
            }
        });

    }

    private void initPuzzleView(View view) {
        puzzleView = view.findViewById(R.id.puzzleview);
        puzzleView.setPuzzleLayout(PuzzleUtils.getPuzzleLayout(1, 9, 0));
        puzzleView.setTouchEnable(true);
        puzzleView.setNeedDrawLine(true);
        puzzleView.setLineColor(Color.WHITE);
        puzzleView.setLineSize(4);
        puzzleView.setNeedDrawOuterLine(true);
        puzzleView.setSelectedLineColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
        puzzleView.setHandleBarColor(Color.TRANSPARENT);
        // Grid lines stay fixed, so cell positions, and with them the bitmapList indexes, do not
        // shift.
        puzzleView.setCanMoveLine(false);
        List<Bitmap> bitmaps = new ArrayList<>();
        for (String s : imageList) {
            Bitmap bitmap = BitmapFactory.decodeFile(s);
            bitmaps.add(bitmap);
            bitmapList.add(bitmap);
        }
        puzzleView.addPieces(bitmaps);
        // Pads the grid with placeholders so every cell can be tapped; each one gets a null slot
        // in bitmapList.
        if (imageList.size() < row * column) {
            int emptyCount = row * column - imageList.size();
            Drawable replace = ContextCompat.getDrawable(requireContext(), R.drawable.empty_add_pic_drawable);
            for (int i = 0; i < emptyCount; i++) {
                puzzleView.addPiece(replace, null, "add");
                bitmapList.add(null);
            }
        }
        puzzleView.setOnPieceChangeListener(new PuzzleView.OnPieceChangeListener() {
            @Override
            public void onPieceSelect(PuzzlePiece puzzlePiece, int position) {
                // Recorded before the branch so a placeholder tap also sets the target for the
                // picker result.
                nowPosition = position;
                if ("add".equals(puzzlePiece.getPath())) {
                    XXPermissions.with(NinePatchFragment.this).permission(Permission.MANAGE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(@NonNull List<String> permissions, boolean all) {
                            if (all) getImage();

                        }

                        @Override
                        public void onDenied(@NonNull List<String> permissions, boolean never) {
                            if (never)
                                XXPermissions.startPermissionActivity(requireActivity(), permissions);
                            else
                                Toast.makeText(requireContext(), "\u83b7\u53d6\u5b58\u50a8\u6743\u9650\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (oldPosition != position) {
                    oldPosition = position;
                    // Resets the filter highlight only while the filter panel is showing.
                    if (ll_filter.getVisibility() != View.GONE)
                        filterAdapter.reset();
                }
            }

            @Override
            public void onPieceSwiped(PuzzlePiece fromPiece, PuzzlePiece toPiece, int fromPosition, int toPosition) {
                // Swaps source bitmaps along with the pieces so each position keeps its own
                // original; an index failure is logged and the lists stay unchanged.
                try {
                    Bitmap from = bitmapList.get(fromPosition);
                    Bitmap to = bitmapList.get(toPosition);
                    bitmapList.set(fromPosition, to);
                    bitmapList.set(toPosition, from);
                } catch (Exception e) {
                    Log.e(TAG, "onPieceSelect: ", e);
                }
            }
        });
    }

    /**
     * Opens a single-choice JPEG/PNG picker with camera capture through the app's file provider;
     * the result returns to onActivityResult under ACTION_REPLACE.
     */
    void getImage() {
        SelectionCreator create = Matisse.from(this).choose(MimeType.of(MimeType.JPEG, MimeType.PNG)).capture(true)
                .showSingleMediaType(true).captureStrategy(new CaptureStrategy(true, requireContext().getPackageName() + ".fileProvider")).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT).thumbnailScale(1f).imageEngine(new GlideEngine());
        create.maxSelectable(1);
        create.forResult(ACTION_REPLACE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // An empty result array, as after a cancelled dialog, counts as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(requireContext(), "READ_PHONE_STATE Denied", Toast.LENGTH_SHORT).show();
                } else {
                    HUAWEIFilter.getInstance().init(requireContext());
                }
                break;
        }
    }

    /**
     * Called with the text dialog's values and passed to puzzleView as the new caption.
     */
    public void setText(String text, float textSize, int textColor) {
        PuzzlePiece.TextInfo textInfo = new PuzzlePiece.TextInfo(text, textColor, textSize);
        puzzleView.setTextInfo(textInfo);
    }

    public void submit() {
        List<PuzzlePiece> puzzlePieces = puzzleView.getPuzzlePieces();
        // Saving is blocked while any cell is still a placeholder.
        for (PuzzlePiece puzzlePiece : puzzlePieces) {
            if ("add".equals(puzzlePiece.getPath())) {
                Toast.makeText(requireContext(), "\u8bf7\u8865\u5168\u56fe\u7247", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        AlertDialog loading = new AlertDialog.Builder(requireActivity()).setCancelable(false).setMessage("\u4fdd\u5b58\u4e2d...").create();
        loading.show();
        // Rendering and writing the file run off the main thread; UI work in the error path goes
        // back through runOnUiThread.
        new Thread(() -> {
            Bitmap bitmap = BitmapUtil.createBitmap(puzzleView);
            String date = TimeUtils.getStringDate();
            // The parent record takes the first opening path and the same date string used to name
            // the file.
            ImageParentEntity parentEntity = new ImageParentEntity(imageList.get(0), date);
            String result = BitmapUtil.createFile(requireContext(), bitmap, date, "PAT");
            // createFile reports failure by returning a string containing "ERROR" in place of a
            // path.
            if (result.contains("ERROR")) {
                requireActivity().runOnUiThread(() -> {
                    loading.dismiss();
                    Toast.makeText(requireContext(), result, Toast.LENGTH_SHORT).show();
                });
                return;
            }
            ImageEntity imageEntity = new ImageEntity(parentEntity.getId_(), result, 1);
            // The image record is inserted only after the parent insert completes, linking to the
            // parent id; either failure dismisses the dialog and logs.
            compositeDisposable.add(OpusDatabase.getInstance(requireContext()).imageParentDao().insert(parentEntity)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(() -> compositeDisposable.add(OpusDatabase.getInstance(requireContext()).imageDao().insert(imageEntity)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
                                loading.dismiss();
                                Toast.makeText(getContext(), "\u4fdd\u5b58\u6210\u529f", Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(getActivity(), OpusActivity.class);
                                startActivity(intent);
                                // After a successful save, the host activity closes and the works
                                // list is opened.
                                requireActivity().finish();
                            }, throwable -> {
                                loading.dismiss();
                                Toast.makeText(getContext(), "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                Log.e(TAG, "submit: ", throwable);
                            })), throwable -> {
                        loading.dismiss();
                        Toast.makeText(getContext(), "\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        Log.e(TAG, "submit: ", throwable);
                    }));

        }).start();
    }

    private CompositeDisposable compositeDisposable;
    private LinearLayout ll_filter;
    private ImageView close;
    private RecyclerView thumbnails;
    private FilterAdapter filterAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared filter engine and drops pending database callbacks so they do not run
        // against a destroyed fragment.
        HUAWEIFilter.getInstance().stop();
        if (compositeDisposable != null) compositeDisposable.clear();
    }

    /**
     * Does nothing without a real selected piece; the piece is captured now, so the filtered image
     * lands on it even if the selection changes before the callback.
     */
    private void startFilter(int filterType, Bitmap origin) {
        PuzzlePiece handlingPiece = puzzleView.getHandlingPiece();
        if (handlingPiece == null) return;

        if ("add".equals(handlingPiece.getPath())) return;

        HUAWEIFilter.FilterCallback filterCallback = new HUAWEIFilter.FilterCallback() {
            @Override
            public void onSuccess(@NonNull Bitmap bitmap) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                handlingPiece.setDrawable(drawable);
                puzzleView.invalidate();
            }

            @Override
            public void onFailed() {

            }
        };
        HUAWEIFilter.getInstance().doFilterAsynchronous(filterType, origin, filterCallback);
    }
}
