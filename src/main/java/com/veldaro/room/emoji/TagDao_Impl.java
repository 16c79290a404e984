/*
 * Inserts tag rows and searches them by pattern and minimum length. The insert binds a TagItem
 * into a reusable statement inside its own transaction. The search binds three parameters into a
 * pooled query and, inside a transaction, maps every returned row into a TagItem.
 */
package com.veldaro.room.emoji;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class TagDao_Impl implements TagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTagItem;

  public TagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // nullif maps a tag id of 0 to NULL so SQLite assigns one, and a null tag string goes in as
    // SQL NULL.
    this.__insertionAdapterOfTagItem = new EntityInsertionAdapter<TagItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `tag`(`tag_id`,`tag`,`tag_order`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TagItem value) {
        stmt.bindLong(1, value.getTagId());
        if (value.getTag() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTag());
        }
        stmt.bindLong(3, value.getTagOrder());
      }
    };
  }

  @Override
  public void addTag(final TagItem tagItem) {
    // Commits only if setTransactionSuccessful is reached; a failed insert is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTagItem.insert(tagItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<TagItem> getTagIdByTagWithLimit(final String tag, final int minLength,
      final int limit) {
    // tag is a LIKE pattern as given, with % and _ as wildcards, and LENGTH counts characters.
    // With pattern ha%, minLength 3 and limit 5, happy matches but ha does not, and at most 5 rows
    // return, in no fixed order. A null tag yields an empty list.
    final String _sql = "SELECT * FROM tag WHERE tag LIKE ? AND LENGTH(tag) >= ? LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, minLength);
    _argIndex = 3;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, false);
      try {
        final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
        final int _cursorIndexOfTag = CursorUtil.getColumnIndexOrThrow(_cursor, "tag");
        final int _cursorIndexOfTagOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_order");
        final List<TagItem> _result = new ArrayList<TagItem>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final TagItem _item;
          _item = new TagItem();
          final int _tmpTagId;
          _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
          _item.setTagId(_tmpTagId);
          final String _tmpTag;
          _tmpTag = _cursor.getString(_cursorIndexOfTag);
          _item.setTag(_tmpTag);
          final int _tmpTagOrder;
          _tmpTagOrder = _cursor.getInt(_cursorIndexOfTagOrder);
          _item.setTagOrder(_tmpTagOrder);
          _result.add(_item);
        }
        // Marked successful only after every row is mapped. The inner finally closes the cursor
        // before the outer one ends the transaction.
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }
}
