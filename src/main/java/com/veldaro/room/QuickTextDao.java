package com.veldaro.room;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface QuickTextDao {

    /**
     * Conflicts abort. A second item with an existing quick_text_id throws a constraint exception
     * and leaves the table unchanged.
     */
    @Insert
    void addQuickText(QuickTextItem quickTextItem);
    
    
    // fetch all quick text item
    @Query("SELECT * FROM QuickTextItem ORDER BY item_order DESC")
    List<QuickTextItem> getAllQuickText();
    
    // get count of all item
    @Query("SELECT count(*) FROM QuickTextItem")
    int getItemCount();
    

    // get quick text item by text id
    @Query("SELECT * FROM QuickTextItem WHERE quick_text_id = :quickTextId")
    QuickTextItem getQuickTextItemById(String quickTextId);
    
    
    // delete quick text item 
    @Delete
    void deleteQuickText(QuickTextItem quickTextItem);
    
    // update quick text item 
    @Update
    void updateQuickText(QuickTextItem quickTextItem);
    
    // delete quick text item by text id
    @Query("DELETE FROM QuickTextItem WHERE quick_text_id = :quickTextId")
    void removeQuickTextItem(String quickTextId);
    
    
    // search quick text items by content, title or shortcut
    @Query("SELECT * FROM QuickTextItem WHERE content LIKE :keyword OR title LIKE :keyword OR shortcut LIKE :keyword")
    List<QuickTextItem> searchByKeyword(String keyword);
    
    // get content of quick text items whose shortcut matches
    @Query("SELECT content FROM QuickTextItem WHERE shortcut LIKE :keyword")
    List<String> searchShortcutKeyword(String keyword);

    // the same contents with their first letter upper-cased, for a capitalised shortcut
    @Query("SELECT (UPPER(SUBSTR(content, 1,1)) || SUBSTR(content, 2)) FROM QuickTextItem WHERE shortcut LIKE :keyword")
    List<String> searchShortcutKeywordCaptial(String keyword);
    
    
    /**
     * This empties the table only. Unlike clearAllTables it skips the WAL checkpoint and VACUUM,
     * so the file does not shrink.
     */
    @Query("DELETE FROM QuickTextItem")
    void clearAllQuickText();
    
    

}
