/*
 * Room entity for the emo_tag table. Each row ties one tag_id to one emo_id, with order values for
 * the tag and the word, and the getters and setters let the DAO bind and rebuild rows.
 */
package com.veldaro.room.emoji;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "emo_tag")
public class EmoTagItem {

    /**
     * 0 marks an unsaved link; the insert turns it into NULL so SQLite assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "emo_tag_id")
    private int emoTagId;

    @ColumnInfo(name = "tag_id")
    private int tagId;

    @ColumnInfo(name = "emo_id")
    private int emoId;

    @ColumnInfo(name = "tag_order")
    private int tagOrder;

    @ColumnInfo(name = "word_order")
    private int wordOrder;

    public int getEmoTagId() {
        return emoTagId;
    }

    public int getTagId() {
        return tagId;
    }

    public int getEmoId() {
        return emoId;
    }

    public int getTagOrder() {
        return tagOrder;
    }

    public int getWordOrder() {
        return wordOrder;
    }

    public void setEmoTagId(int emoTagId) {
        this.emoTagId = emoTagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public void setTagOrder(int tagOrder) {
        this.tagOrder = tagOrder;
    }

    public void setWordOrder(int wordOrder) {
        this.wordOrder = wordOrder;
    }
}
