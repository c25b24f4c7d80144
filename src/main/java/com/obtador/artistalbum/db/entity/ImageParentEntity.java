/*
 * A Room row for one saved work, keyed by a random UUID. It holds the work's folder, the source
 * image path, the owning account and the creation time in milliseconds.
 */
package com.obtador.artistalbum.db.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import cn.rennolor.scyh_account.ScyhAccountLib;

import java.util.UUID;

// one saved work; its folder is named after the save time
@Entity(tableName = "image_parent")
public class ImageParentEntity {
    @PrimaryKey
    @NonNull
    private final String id_;
    private final String file_directory_;
    private final String original_image_path;
    // the login account id, or 游客 (guest), as OpusActivity asks for them
    private final String account_;
    private final long create_time_;

    @Ignore
    public ImageParentEntity(String originalImagePath, String time) {
        this(UUID.randomUUID().toString(), time, originalImagePath, owner(), System.currentTimeMillis());
    }

    public ImageParentEntity(@NonNull String id_, String file_directory_, String original_image_path, String account_, long create_time_) {
        this.id_ = id_;
        this.file_directory_ = file_directory_;
        this.original_image_path = original_image_path;
        this.account_ = account_;
        this.create_time_ = create_time_;
    }

    /**
     * A null or empty login id maps to 游客, so all guest works share that single account value.
     */
    public static String owner() {
        String accountId = ScyhAccountLib.getInstance().getLoginAccountId();
        return TextUtils.isEmpty(accountId) ? "游客" : accountId;
    }

    @NonNull
    public String getId_() {
        return id_;
    }

    public String getFile_directory_() {
        return file_directory_;
    }

    public String getOriginal_image_path() {
        return original_image_path;
    }

    public String getAccount_() {
        return account_;
    }

    public long getCreate_time_() {
        return create_time_;
    }
}
