/*
 * Shows the current account's saved works as a paged list and lets the user share a work, delete
 * one, or clear them all. initData builds a Paging flow from the database and feeds it to
 * OpusAdapter, whose row taps come back through the OnItemClick callbacks set in onCreate. Each
 * deletion is a chain of Rx calls run on the io scheduler: the parent row goes first, then its
 * image rows, and only after both succeed is the work's folder under BitmapUtil.getPath() removed
 * from disk. Deletion subscriptions are kept in compositeDisposable and cleared in onDestroy,
 * while the paging subscription is bound to the lifecycle by AutoDispose.
 */
package com.obtador.artistalbum.ui.activity.opus;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.paging.LoadState;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.rxjava2.PagingRx;
import androidx.recyclerview.widget.RecyclerView;

import cn.rennolor.scyh_account.ScyhAccountLib;
import cn.rennolor.scyh_account.onClick.OnMultiClickListener;

import com.obtador.artistalbum.R;
import com.obtador.artistalbum.db.OpusDatabase;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.db.entity.ImageParentWithImages;
import com.obtador.artistalbum.ui.fragment.ShareDialogFragment;
import com.obtador.artistalbum.util.ShareUtil;
import com.obtador.utils.BitmapUtil;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class OpusActivity extends AppCompatActivity {
    private static final String TAG = "OpusActivity";
    /**
     * Path of the image handed to ShareUtil by the most recent single-image share.
     */
    private String sharePath;
    /**
     * Becomes true on the first source refresh that reports Loading, so the empty message is not
     * shown for the NotLoading state reported before any load has started.
     */
    private boolean isLoaded = false;
    private OpusAdapter opusAdapter;
    /**
     * Holds the delete and clear subscriptions so onDestroy can dispose them; callbacks that have
     * not yet run then never touch the disk.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opus);
        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        opusAdapter = new OpusAdapter();
        recyclerView.setAdapter(opusAdapter);
        compositeDisposable = new CompositeDisposable();
        // Set before initData submits any page, so every bound row receives this listener rather
        // than null.
        opusAdapter.setOnItemClick(new OpusAdapter.OnItemClick() {
            @Override
            public void onDelete(ImageParentWithImages imageParentWithImages) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OpusActivity.this);
                builder.setMessage("是否确认删除");
                builder.setTitle("提示");
                builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
                // Confirming starts the delete chain; cancelling only dismisses the dialog and
                // touches neither the database nor any files.
                builder.setPositiveButton("确定", (dialog, which) -> {
                    compositeDisposable.add(OpusDatabase.getInstance(OpusActivity.this)
                            .imageParentDao().deleteOne(imageParentWithImages.getImageParentEntity())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(() -> {
                                        // Nested inside the success callback so image rows are
                                        // deleted only once the parent row is gone; an error at
                                        // either step is logged and ends the chain, leaving the
                                        // folder on disk.
                                        compositeDisposable.add(OpusDatabase.getInstance(OpusActivity.this)
                                                .imageDao().deleteList(imageParentWithImages.getImageEntities())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(() -> {
                                                            // The folder is the work's file_directory_ appended
                                                            // to the BitmapUtil base path, e.g. base "/x/opus"
                                                            // and directory "w1" give "/x/opus/w1".
                                                            BitmapUtil.deleteDirectory(getApplicationContext(), BitmapUtil.getPath() + "/" + imageParentWithImages.getImageParentEntity().getFile_directory_());
                                                        },
                                                        throwable -> {
                                                            Log.e(TAG, "onDelete: ", throwable);
                                                        })
                                        );
                                    },
                                    throwable -> {
                                        Log.e(TAG, "onDelete: ", throwable);
                                    }));
                }).show();
            }

            @Override
            public void onShare(ImageParentWithImages imageParentWithImages) {
                List<ImageEntity> list = imageParentWithImages.getImageEntities();
                List<String> images = new ArrayList<>();
                // The first image's type picks the share mode, so the work must hold at least one
                // image. Type 0 sends every image path to the share dialog; any other type shares
                // only the first image.
                if (list.get(0).getType_() == 0) {
                    for (ImageEntity imageEntity : list) {
                        images.add(imageEntity.getPath_());
                    }
                    new ShareDialogFragment(images).show(OpusActivity.this.getSupportFragmentManager(), "ShareDialog");
                } else {
                    sharePath = imageParentWithImages.getImageEntities().get(0).getPath_();
                    ShareUtil.shareImage(OpusActivity.this, sharePath);
                }
            }
        });
        initData();
        View clear = findViewById(R.id.clear);
        clear.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // deleteAll emits the folder names of the removed works for the current owner;
                // they stay in the closure so the folders can be removed after both database steps
                // finish.
                compositeDisposable.add(OpusDatabase.getInstance(OpusActivity.this)
                        .imageParentDao().deleteAll(ImageParentEntity.owner())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(directories -> {
                                    // deleteOrphans runs only after the parent rows are gone, so
                                    // images whose parents were just deleted are included.
                                    compositeDisposable.add(OpusDatabase.getInstance(OpusActivity.this)
                                            .imageDao().deleteOrphans()
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(() -> {
                                                        // An empty directory list removes nothing from disk.
                                                        for (String directory : directories) {
                                                            BitmapUtil.deleteDirectory(getApplicationContext(), BitmapUtil.getPath() + "/" + directory);
                                                        }
                                                    },
                                                    throwable -> {
                                                        Log.e(TAG, "onDelete: ", throwable);
                                                    })
                                    );
                                },
                                throwable -> {
                                    Log.e(TAG, "onDelete: ", throwable);
                                }));
            }
        });
    }

    private void initData() {
        View emptyMessage = findViewById(R.id.empty_message);
        // Pages load 20 rows at a time. The factory runs for each new paging source, so the
        // logged-in account id is read again whenever the source is invalidated, and an empty id
        // falls back to the fixed owner "游客".
        PagingRx.getFlowable(new Pager<>(new PagingConfig(20), () -> {
            String accountId = ScyhAccountLib.getInstance().getLoginAccountId();
            return OpusDatabase.getInstance(this).imageParentDao().getWorksByAccount(TextUtils.isEmpty(accountId) ? "游客" : accountId);
        })).observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(pagingData -> {
                    // Passing the activity lifecycle lets the adapter stop collecting this page
                    // data when the lifecycle ends.
                    opusAdapter.submitData(getLifecycle(), pagingData);
                }, throwable -> {
                    Log.e(TAG, "setData: ", throwable);
                });

        // Reads the source refresh state rather than the combined state, so only database loads
        // decide when the empty message changes.
        opusAdapter.addLoadStateListener(loadStates -> {
            if (loadStates.getSource().getRefresh() instanceof LoadState.Loading) {
                isLoaded = true;
            } else if (loadStates.getSource().getRefresh() instanceof LoadState.NotLoading) {
                if (isLoaded) {
                    // The message shows when the refreshed list has no rows and hides otherwise.
                    emptyMessage.setVisibility(opusAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                }
            }
            // The listener is a Kotlin function type, so Java returns null for its Unit result.
            return null;
        });
        //返回
        View backView = findViewById(R.id.back);
        backView.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                OpusActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes pending delete chains but leaves the container usable.
        compositeDisposable.clear();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
