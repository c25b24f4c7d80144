/*
 * A Room database of saved works and their pictures, stored in opus.db and shared as one instance
 * built on first use.
 */
package com.obtador.artistalbum.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.obtador.artistalbum.db.dao.ImageDao;
import com.obtador.artistalbum.db.dao.ImageParentDao;
import com.obtador.artistalbum.db.entity.ImageEntity;
import com.obtador.artistalbum.db.entity.ImageParentEntity;

// The saved works: one ImageParentEntity per work, its pictures in ImageEntity
@Database(entities = {ImageParentEntity.class, ImageEntity.class}, version = 1, exportSchema = false)
public abstract class OpusDatabase extends RoomDatabase {
    private static OpusDatabase instance;

    // synchronized stops concurrent first calls from building two instances. The application
    // context is used so the singleton holds no reference to an Activity.
    public static synchronized OpusDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), OpusDatabase.class, "opus.db").build();
        }
        return instance;
    }

    public abstract ImageParentDao imageParentDao();

    public abstract ImageDao imageDao();
}
