/*
 * Room access for works: it inserts and deletes single works, deletes all works of an account in
 * one transaction, and pages through an account's works with their pictures, newest first. Room
 * passes its database to the constructor, and the transaction and the paging source both need it.
 */
package com.obtador.artistalbum.db.dao;

import androidx.paging.PagingSource;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RoomDatabase;
import androidx.room.Transaction;

import com.obtador.artistalbum.db.LimitOffsetPagingSource;
import com.obtador.artistalbum.db.entity.ImageParentEntity;
import com.obtador.artistalbum.db.entity.ImageParentWithImages;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

@Dao
public abstract class ImageParentDao {
    private final RoomDatabase db;

    public ImageParentDao(RoomDatabase db) {
        this.db = db;
    }

    @Insert
    abstract void insertEntity(ImageParentEntity entity);

    @Delete
    abstract void deleteEntity(ImageParentEntity entity);

    @Query("SELECT file_directory_ FROM image_parent WHERE account_ = :account")
    abstract List<String> getDirectories(String account);

    @Query("DELETE FROM image_parent WHERE account_ = :account")
    abstract void deleteRows(String account);

    @Transaction
    @Query("SELECT * FROM image_parent WHERE account_ = :account ORDER BY create_time_ DESC, rowid DESC LIMIT :limit OFFSET :offset")
    abstract List<ImageParentWithImages> getPage(String account, int limit, int offset);

    public Completable insert(ImageParentEntity entity) {
        return Completable.fromAction(() -> insertEntity(entity));
    }

    public Completable deleteOne(ImageParentEntity entity) {
        return Completable.fromAction(() -> deleteEntity(entity));
    }

    // the folders of the deleted works
    public Single<List<String>> deleteAll(String account) {
        // Reading the folders and deleting the rows in one transaction makes the returned folders
        // exactly those of the deleted works. Deleting the folders on disk is left to the caller.
        return Single.fromCallable(() -> db.runInTransaction(() -> {
            List<String> directories = getDirectories(account);
            deleteRows(account);
            return directories;
        }));
    }

    // account: the login account id or 游客 (guest)
    public PagingSource<Integer, ImageParentWithImages> getWorksByAccount(String account) {
        // Watching both tables makes the pager reload when either works or their pictures change.
        return new LimitOffsetPagingSource<>(db, (limit, offset) -> getPage(account, limit, offset), "image_parent", "image");
    }
}
