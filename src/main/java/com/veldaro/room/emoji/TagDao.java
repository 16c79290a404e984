/*
 * Room access to the tag table: an insert, and a LIKE search returning at most limit tags that are
 * at least minLength characters long.
 */
package com.veldaro.room.emoji;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import java.util.List;

@Dao
public interface TagDao {

    @Insert
    void addTag(TagItem tagItem);

    @Transaction
    @Query("SELECT * FROM tag WHERE tag LIKE :tag AND LENGTH(tag) >= :minLength LIMIT :limit")
    List<TagItem> getTagIdByTagWithLimit(String tag, int minLength, int limit);
}
