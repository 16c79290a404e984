/*
 * Room entity for the emo table, holding one word with its line, order and usage count; the
 * getters and setters let the DAOs bind and rebuild rows field by field.
 */
package com.veldaro.room.emoji;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "emo")
public class EmoItem {
    /**
     * Left at 0 for a new item so the insert stores NULL and SQLite assigns the id; after a read
     * it holds the stored id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "emo_id")
    private int emoId;

    @ColumnInfo(name = "word")
    private String word;

    @ColumnInfo(name = "word_line")
    private int wordLine;

    @ColumnInfo(name = "word_order")
    private int wordOrder;

    @ColumnInfo(name = "usage_count")
    private int usageCount;

    public int getEmoId() {
        return emoId;
    }

    public String getWord() {
        return word;
    }

    public int getWordLine() {
        return wordLine;
    }

    public int getWordOrder() {
        return wordOrder;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setEmoId(int emoId) {
        this.emoId = emoId;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordLine(int wordLine) {
        this.wordLine = wordLine;
    }

    public void setWordOrder(int wordOrder) {
        this.wordOrder = wordOrder;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }
}
