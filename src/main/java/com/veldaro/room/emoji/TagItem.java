/*
 * Holds one tag row for Room, which reads and writes it through the getters and setters below: a
 * generated id, the search word and an order value.
 */
package com.veldaro.room.emoji;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A row of the tag table: one search word. emo_tag links it to the emoji it finds.
 */
@Entity(tableName = "tag")
public class TagItem {

    /**
     * Room fills in the id on insert while it is 0.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "tag_id")
    private int tagId;

    /**
     * Room makes this column NOT NULL, so set a tag before inserting.
     */
    @NonNull
    @ColumnInfo(name = "tag")
    private String tag;

    @ColumnInfo(name = "tag_order")
    private int tagOrder;

    public int getTagId() {
        return tagId;
    }

    @NonNull
    public String getTag() {
        return tag;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setTag(@NonNull String tag) {
        this.tag = tag;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }
}
