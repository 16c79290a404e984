/*
 * Room access to the emo table: an insert, and lookups by emo_id that return the whole row or only
 * its word.
 */
package com.veldaro.room.emoji;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

@Dao
public interface EmoDao {

    @Insert
    void addEmojiText(EmoItem emoItem);

    @Query("SELECT * FROM emo WHERE emo_id = :emoId LIMIT 20")
    EmoItem getEmoById(int emoId);

    @Query("SELECT word FROM emo WHERE emo_id = :emoId LIMIT 20")
    String getEmoWordById(int emoId);
}
