/*
 * A Room relation result that pairs a work with its pictures.
 */
package com.obtador.artistalbum.db.entity;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.Comparator;
import java.util.List;

// A work with its pictures, in the order they were inserted
public class ImageParentWithImages {
    @Embedded
    private final ImageParentEntity imageParentEntity;
    @Relation(parentColumn = "id_", entityColumn = "parent_id_")
    private final List<ImageEntity> imageEntities;

    public ImageParentWithImages(ImageParentEntity imageParentEntity, List<ImageEntity> imageEntities) {
        this.imageParentEntity = imageParentEntity;
        imageEntities.sort(Comparator.comparingInt(ImageEntity::getId_));
        this.imageEntities = imageEntities;
    }

    public ImageParentEntity getImageParentEntity() {
        return imageParentEntity;
    }

    public List<ImageEntity> getImageEntities() {
        return imageEntities;
    }
}
