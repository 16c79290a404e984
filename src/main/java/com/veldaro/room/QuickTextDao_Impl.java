/*
 * Stores, changes and looks up quick-text entries in the QuickTextItem table of the RoomDatabase
 * passed to the constructor. The constructor builds one reusable statement helper per write:
 * insert, delete and update adapters that bind an item's seven fields to positional parameters,
 * and two shared DELETE statements. Each write method runs its helper between beginTransaction and
 * endTransaction and marks success only after the helper returns, so a thrown error rolls the
 * write back. Each read method acquires a RoomSQLiteQuery, binds its arguments, maps the cursor
 * rows into QuickTextItem objects or strings, and closes the cursor and releases the query in a
 * finally block. Every method runs synchronously on the calling thread.
 */
package com.veldaro.room;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class QuickTextDao_Impl implements QuickTextDao {
  /**
   * The database every adapter and query runs against; it also owns the transactions opened by the
   * write methods.
   */
  private final RoomDatabase __db;

  /**
   * Binds all seven columns of an item into one INSERT; used only by addQuickText.
   */
  private final EntityInsertionAdapter __insertionAdapterOfQuickTextItem;

  /**
   * Deletes by quick_text_id alone, so the other fields of the passed item play no part.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuickTextItem;

  /**
   * Rewrites all seven columns of the row whose quick_text_id equals the item's own id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfQuickTextItem;

  /**
   * Compiled once and reused through acquire and release; each caller must release it after use so
   * later calls can take it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfRemoveQuickTextItem;

  /**
   * Same acquire and release rule as the single-row delete statement above.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllQuickText;

  public QuickTextDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfQuickTextItem = new EntityInsertionAdapter<QuickTextItem>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint failure stops the statement and throws, which propagates out
        // of addQuickText and rolls its transaction back. The column order here fixes parameter
        // indexes 1 to 7 used in bind below.
        return "INSERT OR ABORT INTO `QuickTextItem`(`quick_text_id`,`title`,`shortcut`,`have_shortcut`,`content`,`modified_date`,`item_order`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickTextItem value) {
        // Each nullable String is bound as SQL NULL rather than passed as null to bindString;
        // every index must match the column list in createQuery.
        if (value.getQuickTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuickTextId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getShortcut() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortcut());
        }
        final int _tmp;
        // SQLite has no boolean type, so the flag is stored as 1 for true and 0 for false; the
        // readers turn any nonzero value back into true.
        _tmp = value.isHaveShortcut() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getModifiedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModifiedDate());
        }
        // Item order is a primitive int bound as a long with no null case; getAllQuickText sorts
        // on this column.
        stmt.bindLong(7, value.getItemOrder());
      }
    };
    this.__deletionAdapterOfQuickTextItem = new EntityDeletionOrUpdateAdapter<QuickTextItem>(__db) {
      @Override
      public String createQuery() {
        // If the item's id is null, the parameter is NULL and "= NULL" matches no row, so nothing
        // is deleted.
        return "DELETE FROM `QuickTextItem` WHERE `quick_text_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickTextItem value) {
        if (value.getQuickTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuickTextId());
        }
      }
    };
    this.__updateAdapterOfQuickTextItem = new EntityDeletionOrUpdateAdapter<QuickTextItem>(__db) {
      @Override
      public String createQuery() {
        // The id fills two placeholders, one in SET and one in WHERE, so the matched row keeps its
        // own id. An item whose id is not stored updates zero rows without an error.
        return "UPDATE OR ABORT `QuickTextItem` SET `quick_text_id` = ?,`title` = ?,`shortcut` = ?,`have_shortcut` = ?,`content` = ?,`modified_date` = ?,`item_order` = ? WHERE `quick_text_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, QuickTextItem value) {
        if (value.getQuickTextId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getQuickTextId());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getShortcut() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getShortcut());
        }
        final int _tmp;
        _tmp = value.isHaveShortcut() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getContent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getContent());
        }
        if (value.getModifiedDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getModifiedDate());
        }
        stmt.bindLong(7, value.getItemOrder());
        // Parameter 8 is the WHERE key; it repeats the value at position 1, so the row changed is
        // the one holding this item's id.
        if (value.getQuickTextId() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getQuickTextId());
        }
      }
    };
    this.__preparedStmtOfRemoveQuickTextItem = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same effect as the deletion adapter, but it takes a bare id, so callers need no full
        // item.
        final String _query = "DELETE FROM QuickTextItem WHERE quick_text_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearAllQuickText = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM QuickTextItem";
        return _query;
      }
    };
  }

  @Override
  public void addQuickText(final QuickTextItem quickTextItem) {
    // Room's check that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfQuickTextItem.insert(quickTextItem);
      // Reached only if the insert returned; if it threw, endTransaction in the finally block
      // rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteQuickText(final QuickTextItem quickTextItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the DELETE; an id that is not stored changes nothing and does
      // not throw.
      __deletionAdapterOfQuickTextItem.handle(quickTextItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateQuickText(final QuickTextItem quickTextItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A zero-row update is not treated as an error here.
      __updateAdapterOfQuickTextItem.handle(quickTextItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void removeQuickTextItem(final String quickTextId) {
    __db.assertNotSuspendingTransaction();
    // The argument is bound before the transaction opens; the statement is released in the finally
    // block after endTransaction, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfRemoveQuickTextItem.acquire();
    int _argIndex = 1;
    if (quickTextId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, quickTextId);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed; the count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveQuickTextItem.release(_stmt);
    }
  }

  @Override
  public void clearAllQuickText() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllQuickText.acquire();
    __db.beginTransaction();
    try {
      // Runs the unconditional DELETE; an already empty table is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearAllQuickText.release(_stmt);
    }
  }

  @Override
  public List<QuickTextItem> getAllQuickText() {
    // DESC puts the highest item_order first: stored orders 1, 3, 2 come back as 3, 2, 1. Rows
    // with equal order have no fixed relative order.
    final String _sql = "SELECT * FROM QuickTextItem ORDER BY item_order DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing from the
      // result, so a renamed column fails here instead of reading the wrong data.
      final int _cursorIndexOfQuickTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_text_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
      final int _cursorIndexOfHaveShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "have_shortcut");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfItemOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "item_order");
      // The list is pre-sized to the row count; an empty table yields an empty list, never null.
      final List<QuickTextItem> _result = new ArrayList<QuickTextItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuickTextItem _item;
        _item = new QuickTextItem();
        final String _tmpQuickTextId;
        _tmpQuickTextId = _cursor.getString(_cursorIndexOfQuickTextId);
        _item.setQuickTextId(_tmpQuickTextId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpShortcut;
        _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
        _item.setShortcut(_tmpShortcut);
        final boolean _tmpHaveShortcut;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHaveShortcut);
        // Any nonzero stored value counts as true, matching the 1 or 0 written by the adapters.
        _tmpHaveShortcut = _tmp != 0;
        _item.setHaveShortcut(_tmpHaveShortcut);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpModifiedDate;
        _tmpModifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _item.setModifiedDate(_tmpModifiedDate);
        final int _tmpItemOrder;
        _tmpItemOrder = _cursor.getInt(_cursorIndexOfItemOrder);
        _item.setItemOrder(_tmpItemOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released on every path, including an exception during
      // mapping.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getItemCount() {
    // count(*) without GROUP BY returns one row even for an empty table, so moveToFirst succeeds
    // and the else branch runs only if the cursor holds no row.
    final String _sql = "SELECT count(*) FROM QuickTextItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      if(_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        return _tmp;
      } else {
        return 0;
      }
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public QuickTextItem getQuickTextItemById(final String quickTextId) {
    final String _sql = "SELECT * FROM QuickTextItem WHERE quick_text_id = ?";
    // The 1 is the number of bind arguments this query receives.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (quickTextId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, quickTextId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfQuickTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_text_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
      final int _cursorIndexOfHaveShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "have_shortcut");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfItemOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "item_order");
      final QuickTextItem _result;
      // Only the first row is read. When nothing matches, including a null id because "= NULL"
      // matches nothing, the method returns null instead of throwing.
      if(_cursor.moveToFirst()) {
        _result = new QuickTextItem();
        final String _tmpQuickTextId;
        _tmpQuickTextId = _cursor.getString(_cursorIndexOfQuickTextId);
        _result.setQuickTextId(_tmpQuickTextId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpShortcut;
        _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
        _result.setShortcut(_tmpShortcut);
        final boolean _tmpHaveShortcut;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHaveShortcut);
        _tmpHaveShortcut = _tmp != 0;
        _result.setHaveShortcut(_tmpHaveShortcut);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _result.setContent(_tmpContent);
        final String _tmpModifiedDate;
        _tmpModifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _result.setModifiedDate(_tmpModifiedDate);
        final int _tmpItemOrder;
        _tmpItemOrder = _cursor.getInt(_cursorIndexOfItemOrder);
        _result.setItemOrder(_tmpItemOrder);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<QuickTextItem> searchByKeyword(final String keyword) {
    // The keyword is bound unchanged to all three LIKE operands, so callers supply any wildcards:
    // "tea" matches only values equal to "tea", with ASCII letters compared case-insensitively,
    // while "%tea%" matches any value containing it. A null keyword makes every LIKE yield NULL
    // and returns an empty list. The SQL sets no row order.
    final String _sql = "SELECT * FROM QuickTextItem WHERE content LIKE ? OR title LIKE ? OR shortcut LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    // Each of the three placeholders needs its own binding, even though the value is the same.
    _argIndex = 2;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    _argIndex = 3;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfQuickTextId = CursorUtil.getColumnIndexOrThrow(_cursor, "quick_text_id");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcut");
      final int _cursorIndexOfHaveShortcut = CursorUtil.getColumnIndexOrThrow(_cursor, "have_shortcut");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfModifiedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_date");
      final int _cursorIndexOfItemOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "item_order");
      // An empty match gives an empty list; each row maps to a new QuickTextItem.
      final List<QuickTextItem> _result = new ArrayList<QuickTextItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final QuickTextItem _item;
        _item = new QuickTextItem();
        final String _tmpQuickTextId;
        _tmpQuickTextId = _cursor.getString(_cursorIndexOfQuickTextId);
        _item.setQuickTextId(_tmpQuickTextId);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpShortcut;
        _tmpShortcut = _cursor.getString(_cursorIndexOfShortcut);
        _item.setShortcut(_tmpShortcut);
        final boolean _tmpHaveShortcut;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfHaveShortcut);
        _tmpHaveShortcut = _tmp != 0;
        _item.setHaveShortcut(_tmpHaveShortcut);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        _item.setContent(_tmpContent);
        final String _tmpModifiedDate;
        _tmpModifiedDate = _cursor.getString(_cursorIndexOfModifiedDate);
        _item.setModifiedDate(_tmpModifiedDate);
        final int _tmpItemOrder;
        _tmpItemOrder = _cursor.getInt(_cursorIndexOfItemOrder);
        _item.setItemOrder(_tmpItemOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> searchShortcutKeywordCaptial(final String keyword) {
    // Capitalises the first character of content. For "hello", UPPER(SUBSTR(content, 1,1)) gives
    // "H" and SUBSTR(content, 2) gives "ello", joined into "Hello". Empty content gives "" and
    // NULL content gives a null entry in the list.
    final String _sql = "SELECT (UPPER(SUBSTR(content, 1,1)) || SUBSTR(content, 2)) FROM QuickTextItem WHERE shortcut LIKE ?";
    // The single argument is the shortcut pattern; as in searchByKeyword, callers supply any
    // wildcards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is the single computed expression, which has no stable column name, so it is
        // read by index.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> searchShortcutKeyword(final String keyword) {
    // Same shortcut match as the capitalising variant, but content is returned unchanged.
    final String _sql = "SELECT content FROM QuickTextItem WHERE shortcut LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A row with NULL content adds a null entry rather than being skipped.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
