/*
 * Stores and queries rows of emo_tag, each linking one tag row to one emo row, and searches emo
 * rows through that link. Inserts run in their own transaction. Reads bind parameters into a
 * pooled RoomSQLiteQuery, map each cursor row into an EmoTagItem or EmoItem, and close the cursor
 * and release the query in finally. The two tag searches join emo, emo_tag and tag, match tag text
 * with LIKE, drop duplicate emo rows and rank by usage count; they differ only in whether '!'
 * escapes wildcards.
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

public final class EmoTagDao_Impl implements EmoTagDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmoTagItem;

  public EmoTagDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Built once and reused for every insert. nullif maps an emo_tag id of 0 to NULL so SQLite
    // assigns one, and any other id that already exists makes the insert abort with a constraint
    // error.
    this.__insertionAdapterOfEmoTagItem = new EntityInsertionAdapter<EmoTagItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `emo_tag`(`emo_tag_id`,`tag_id`,`emo_id`,`tag_order`,`word_order`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmoTagItem value) {
        stmt.bindLong(1, value.getEmoTagId());
        stmt.bindLong(2, value.getTagId());
        stmt.bindLong(3, value.getEmoId());
        stmt.bindLong(4, value.getTagOrder());
        stmt.bindLong(5, value.getWordOrder());
      }
    };
  }

  @Override
  public void addEmoTag(final EmoTagItem emoTagItem) {
    __db.assertNotSuspendingTransaction();
    // endTransaction in finally commits only when setTransactionSuccessful ran, so an aborted
    // insert leaves nothing behind.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmoTagItem.insert(emoTagItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EmoTagItem> getEmoByTagId(final int tagId) {
    // There is no ORDER BY, so rows come back in whatever order SQLite scans them. An unknown tag
    // id yields an empty list, never null.
    final String _sql = "SELECT * FROM emo_tag WHERE tag_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, tagId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEmoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_tag_id");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfEmoId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_id");
      final int _cursorIndexOfTagOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_order");
      final int _cursorIndexOfWordOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
      // Presized to the row count so the list does not grow while rows are added.
      final List<EmoTagItem> _result = new ArrayList<EmoTagItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmoTagItem _item;
        _item = new EmoTagItem();
        final int _tmpEmoTagId;
        _tmpEmoTagId = _cursor.getInt(_cursorIndexOfEmoTagId);
        _item.setEmoTagId(_tmpEmoTagId);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.setTagId(_tmpTagId);
        final int _tmpEmoId;
        _tmpEmoId = _cursor.getInt(_cursorIndexOfEmoId);
        _item.setEmoId(_tmpEmoId);
        final int _tmpTagOrder;
        _tmpTagOrder = _cursor.getInt(_cursorIndexOfTagOrder);
        _item.setTagOrder(_tmpTagOrder);
        final int _tmpWordOrder;
        _tmpWordOrder = _cursor.getInt(_cursorIndexOfWordOrder);
        _item.setWordOrder(_tmpWordOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Freed on every path, including when a column lookup throws, so the pooled query can be
      // reused.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmoTagItem> getAllEmo() {
    // Returns at most 10 rows with no ORDER BY, so which 10 come back is not fixed. The rows are
    // emo_tag links, not emo rows.
    final String _sql = "SELECT * FROM emo_tag Limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEmoTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_tag_id");
      final int _cursorIndexOfTagId = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_id");
      final int _cursorIndexOfEmoId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_id");
      final int _cursorIndexOfTagOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "tag_order");
      final int _cursorIndexOfWordOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
      final List<EmoTagItem> _result = new ArrayList<EmoTagItem>(_cursor.getCount());
      // moveToNext from the start position before the first row visits every row once; an empty
      // cursor skips the loop.
      while(_cursor.moveToNext()) {
        final EmoTagItem _item;
        _item = new EmoTagItem();
        final int _tmpEmoTagId;
        _tmpEmoTagId = _cursor.getInt(_cursorIndexOfEmoTagId);
        _item.setEmoTagId(_tmpEmoTagId);
        final int _tmpTagId;
        _tmpTagId = _cursor.getInt(_cursorIndexOfTagId);
        _item.setTagId(_tmpTagId);
        final int _tmpEmoId;
        _tmpEmoId = _cursor.getInt(_cursorIndexOfEmoId);
        _item.setEmoId(_tmpEmoId);
        final int _tmpTagOrder;
        _tmpTagOrder = _cursor.getInt(_cursorIndexOfTagOrder);
        _item.setTagOrder(_tmpTagOrder);
        final int _tmpWordOrder;
        _tmpWordOrder = _cursor.getInt(_cursorIndexOfWordOrder);
        _item.setWordOrder(_tmpWordOrder);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmoItem> getEmojiItemByTag(final String tag, final int limit) {
    // The tag string is used as a LIKE pattern as given, so % and _ in it act as wildcards and
    // ASCII letters match in either case. DISTINCT keeps one row per emo even when it links to
    // several matching tags: with pattern smi%, an emo tied to both smile and smirk appears once.
    // Rows are ranked by usage_count, highest first, and cut to limit; a negative limit means no
    // cap in SQLite.
    final String _sql = "SELECT distinct emo.* from emo , emo_tag, tag WHERE emo.emo_id = emo_tag.emo_id AND tag.tag_id = emo_tag.tag_id AND tag.tag LIKE ? ORDER BY emo.usage_count DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null tag is bound as NULL. LIKE NULL is never true, so the result is then an empty list.
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    // limit is bound as the second parameter after the pattern, and a limit of 0 returns no rows.
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfEmoId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfWordLine = CursorUtil.getColumnIndexOrThrow(_cursor, "word_line");
      final int _cursorIndexOfWordOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      final List<EmoItem> _result = new ArrayList<EmoItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EmoItem _item;
        _item = new EmoItem();
        final int _tmpEmoId;
        _tmpEmoId = _cursor.getInt(_cursorIndexOfEmoId);
        _item.setEmoId(_tmpEmoId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item.setWord(_tmpWord);
        final int _tmpWordLine;
        _tmpWordLine = _cursor.getInt(_cursorIndexOfWordLine);
        _item.setWordLine(_tmpWordLine);
        final int _tmpWordOrder;
        _tmpWordOrder = _cursor.getInt(_cursorIndexOfWordOrder);
        _item.setWordOrder(_tmpWordOrder);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item.setUsageCount(_tmpUsageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EmoItem> getEmojiItemByTagWithEscape(final String tag, final int limit) {
    // Same search, but '!' escapes the next character in the pattern, so callers can match literal
    // wildcards. For example, 50!% matches only the text 50%, and !! matches a single !.
    final String _sql = "SELECT distinct emo.* from emo , emo_tag, tag WHERE emo.emo_id = emo_tag.emo_id AND tag.tag_id = emo_tag.tag_id AND tag.tag LIKE ? ESCAPE '!' ORDER BY emo.usage_count DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tag == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tag);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, limit);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEmoId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfWordLine = CursorUtil.getColumnIndexOrThrow(_cursor, "word_line");
      final int _cursorIndexOfWordOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      final List<EmoItem> _result = new ArrayList<EmoItem>(_cursor.getCount());
      // Each row becomes a fresh EmoItem in rank order, so the first entry has the highest
      // usage_count.
      while(_cursor.moveToNext()) {
        final EmoItem _item;
        _item = new EmoItem();
        final int _tmpEmoId;
        _tmpEmoId = _cursor.getInt(_cursorIndexOfEmoId);
        _item.setEmoId(_tmpEmoId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _item.setWord(_tmpWord);
        final int _tmpWordLine;
        _tmpWordLine = _cursor.getInt(_cursorIndexOfWordLine);
        _item.setWordLine(_tmpWordLine);
        final int _tmpWordOrder;
        _tmpWordOrder = _cursor.getInt(_cursorIndexOfWordOrder);
        _item.setWordOrder(_tmpWordOrder);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _item.setUsageCount(_tmpUsageCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
