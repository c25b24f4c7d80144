package com.obtador.artistalbum.db.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

// One picture of a work; type_: 0 nine-cut piece, 1 nine-photo puzzle, 3 long image
@Entity(tableName = "image",
        foreignKeys = @ForeignKey(entity = ImageParentEntity.class, parentColumns = "id_", childColumns = "parent_id_", onDelete = ForeignKey.CASCADE),
        indices = @Index("parent_id_"))
public class ImageEntity {
    /**
     * Ids grow with each insert, so sorting by id gives insertion order.
     */
    @PrimaryKey(autoGenerate = true)
    private final int id_;
    /**
     * Deleting the parent work deletes its pictures; the index serves the relation lookup and the
     * cascade.
     */
    private final String parent_id_;
    private final String path_;
    private final int type_;

    /**
     * Ignored so Room builds rows through the four-argument constructor.
     */
    @Ignore
    public ImageEntity(String parentId, String path, int type) {
        // id 0 lets Room assign the id on insert.
        this(0, parentId, path, type);
    }

    public ImageEntity(int id_, String parent_id_, String path_, int type_) {
        this.id_ = id_;
        this.parent_id_ = parent_id_;
        this.path_ = path_;
        this.type_ = type_;
    }

    public int getId_() {
        return id_;
    }

    public String getParent_id_() {
        return parent_id_;
    }

    public String getPath_() {
        return path_;
    }

    public int getType_() {
        return type_;
    }
}
