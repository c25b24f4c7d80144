/*
 * Room access for the image table. Room generates the abstract methods, and each public method
 * wraps one of them in an RxJava Completable. The work runs only when the Completable is
 * subscribed, so the caller chooses the thread.
 */
package com.obtador.artistalbum.db.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import com.obtador.artistalbum.db.entity.ImageEntity;

import java.util.List;

import io.reactivex.Completable;

@Dao
public abstract class ImageDao {

    @Insert
    abstract void insertEntities(List<ImageEntity> entities);

    @Insert
    abstract void insertEntity(ImageEntity entity);

    @Delete
    abstract void deleteEntities(List<ImageEntity> entities);

    /**
     * Deletes every picture row whose parent_id_ matches no id_ in image_parent.
     */
    @Query("DELETE FROM image WHERE parent_id_ NOT IN (SELECT id_ FROM image_parent)")
    abstract void deleteOrphanRows();

    public Completable insert(List<ImageEntity> entities) {
        return Completable.fromAction(() -> insertEntities(entities));
    }

    public Completable insert(ImageEntity entity) {
        return Completable.fromAction(() -> insertEntity(entity));
    }

    public Completable deleteList(List<ImageEntity> entities) {
        return Completable.fromAction(() -> deleteEntities(entities));
    }

    // the pictures whose work is gone
    public Completable deleteOrphans() {
        return Completable.fromAction(this::deleteOrphanRows);
    }
}
