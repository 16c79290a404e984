package com.veldaro.room.emoji;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EmoTagDao {

    @Insert
    void addEmoTag(EmoTagItem emoTagItem);

    @Query("SELECT * FROM emo_tag WHERE tag_id = :tagId")
    List<EmoTagItem> getEmoByTagId(int tagId);

    @Query("SELECT * FROM emo_tag Limit 10")
    List<EmoTagItem> getAllEmo();

    // emoji whose tag matches the pattern (the caller adds the wildcards), most used first
    @Query("SELECT distinct emo.* from emo , emo_tag, tag WHERE emo.emo_id = emo_tag.emo_id AND tag.tag_id = emo_tag.tag_id AND tag.tag LIKE :tag ORDER BY emo.usage_count DESC LIMIT :limit")
    List<EmoItem> getEmojiItemByTag(String tag, int limit);

    // the same, with '!' escaping '_' and '%' in the pattern
    @Query("SELECT distinct emo.* from emo , emo_tag, tag WHERE emo.emo_id = emo_tag.emo_id AND tag.tag_id = emo_tag.tag_id AND tag.tag LIKE :tag ESCAPE '!' ORDER BY emo.usage_count DESC LIMIT :limit")
    List<EmoItem> getEmojiItemByTagWithEscape(String tag, int limit);
}
