package com.veldaro.room;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One quick text: a title, the text it inserts and an optional shortcut the keyboard expands.
 * A row of the QuickTextItem table; the column names are the ones AppDatabase_Impl creates.
 */
@Entity(tableName = "QuickTextItem",
        indices = {@Index(value = {"title"}), @Index(value = {"title", "shortcut", "content"})})
public class QuickTextItem {

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "quick_text_id")
    private String quickTextId;

    @ColumnInfo(name = "title")
    private String title;

    @ColumnInfo(name = "shortcut")
    private String shortcut;

    @ColumnInfo(name = "have_shortcut")
    private boolean haveShortcut;

    @ColumnInfo(name = "content")
    private String content;

    /**
     * "yyyy-MM-dd HH:mm:ss", as the server sends and expects it.
     */
    @ColumnInfo(name = "modified_date")
    private String modifiedDate;

    /**
     * Lists show the highest order first.
     */
    @ColumnInfo(name = "item_order")
    private int itemOrder;

    @NonNull
    public String getQuickTextId() {
        return quickTextId;
    }

    public void setQuickTextId(@NonNull String quickTextId) {
        this.quickTextId = quickTextId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public boolean isHaveShortcut() {
        return haveShortcut;
    }

    public void setHaveShortcut(boolean haveShortcut) {
        this.haveShortcut = haveShortcut;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public int getItemOrder() {
        return itemOrder;
    }

    public void setItemOrder(int itemOrder) {
        this.itemOrder = itemOrder;
    }
}
