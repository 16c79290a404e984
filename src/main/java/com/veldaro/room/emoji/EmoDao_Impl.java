/*
 * Reads and writes rows of the emo table through a RoomDatabase: an insert wrapped in its own
 * transaction, a lookup that maps one row into an EmoItem, and a lookup that returns only the word
 * column. Each read binds the id into a pooled RoomSQLiteQuery and runs it. It then closes the
 * cursor and releases the query in a finally block, so both are freed even when mapping throws.
 */
package com.veldaro.room.emoji;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class EmoDao_Impl implements EmoDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfEmoItem;

  public EmoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert statement is built once per DAO and reused. nullif turns an emo id of 0 into NULL
    // so SQLite assigns the next row id. Any other id is stored as given, and a clash with an
    // existing row aborts the insert with a constraint error.
    this.__insertionAdapterOfEmoItem = new EntityInsertionAdapter<EmoItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `emo`(`emo_id`,`word`,`word_line`,`word_order`,`usage_count`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmoItem value) {
        stmt.bindLong(1, value.getEmoId());
        if (value.getWord() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getWord());
        }
        stmt.bindLong(3, value.getWordLine());
        stmt.bindLong(4, value.getWordOrder());
        stmt.bindLong(5, value.getUsageCount());
      }
    };
  }

  @Override
  public void addEmojiText(final EmoItem emoItem) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so a failed insert rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEmoItem.insert(emoItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EmoItem getEmoById(final int emoId) {
    // emo_id is the primary key, so at most one row matches. Only the first row is read, and null
    // is returned when no row matches.
    final String _sql = "SELECT * FROM emo WHERE emo_id = ? LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, emoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfEmoId = CursorUtil.getColumnIndexOrThrow(_cursor, "emo_id");
      final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
      final int _cursorIndexOfWordLine = CursorUtil.getColumnIndexOrThrow(_cursor, "word_line");
      final int _cursorIndexOfWordOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "word_order");
      final int _cursorIndexOfUsageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "usage_count");
      final EmoItem _result;
      if(_cursor.moveToFirst()) {
        _result = new EmoItem();
        final int _tmpEmoId;
        _tmpEmoId = _cursor.getInt(_cursorIndexOfEmoId);
        _result.setEmoId(_tmpEmoId);
        final String _tmpWord;
        _tmpWord = _cursor.getString(_cursorIndexOfWord);
        _result.setWord(_tmpWord);
        final int _tmpWordLine;
        _tmpWordLine = _cursor.getInt(_cursorIndexOfWordLine);
        _result.setWordLine(_tmpWordLine);
        final int _tmpWordOrder;
        _tmpWordOrder = _cursor.getInt(_cursorIndexOfWordOrder);
        _result.setWordOrder(_tmpWordOrder);
        final int _tmpUsageCount;
        _tmpUsageCount = _cursor.getInt(_cursorIndexOfUsageCount);
        _result.setUsageCount(_tmpUsageCount);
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
  public String getEmoWordById(final int emoId) {
    final String _sql = "SELECT word FROM emo WHERE emo_id = ? LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, emoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is word, the only column selected. Null comes back both when no row matches and
        // when the row's word is NULL, so callers cannot tell these cases apart from the result.
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
