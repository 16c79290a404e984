/*
 * Defines the app's SQLite database at schema version 2 with four tables, QuickTextItem, emo,
 * emo_tag and tag, and hands out one DAO for each. createOpenHelper wraps a delegate in a
 * RoomOpenHelper: the delegate creates and drops the tables, checks every table against an
 * expected layout after migrations, and on open wires up the invalidation tracker and the
 * registered callbacks. The identity hash stored in room_master_table lets the open helper detect
 * a schema that no longer matches. createInvalidationTracker lists the same four tables so query
 * observers hear of their changes. Each DAO getter builds its implementation lazily, at most once
 * per database instance.
 */
package com.veldaro.room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.veldaro.room.emoji.EmoDao;
import com.veldaro.room.emoji.EmoDao_Impl;
import com.veldaro.room.emoji.EmoTagDao;
import com.veldaro.room.emoji.EmoTagDao_Impl;
import com.veldaro.room.emoji.TagDao;
import com.veldaro.room.emoji.TagDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field is volatile so the unlocked read in its getter sees a fully built instance
  // published by another thread.
  private volatile QuickTextDao _quickTextDao;

  private volatile EmoDao _emoDao;

  private volatile EmoTagDao _emoTagDao;

  private volatile TagDao _tagDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 is the schema version that RoomOpenHelper compares with the file's version to choose
    // between creating, migrating or simply opening.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // These column definitions must stay in step with validateMigration below, or a migrated
        // database fails its check with IllegalStateException.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `QuickTextItem` (`quick_text_id` TEXT NOT NULL, `title` TEXT, `shortcut` TEXT, `have_shortcut` INTEGER NOT NULL, `content` TEXT, `modified_date` TEXT, `item_order` INTEGER NOT NULL, PRIMARY KEY(`quick_text_id`))");
        // QuickTextItem gets two indexes, title alone and the composite title, shortcut, content;
        // validateMigration expects exactly these two.
        _db.execSQL("CREATE  INDEX `index_QuickTextItem_title` ON `QuickTextItem` (`title`)");
        _db.execSQL("CREATE  INDEX `index_QuickTextItem_title_shortcut_content` ON `QuickTextItem` (`title`, `shortcut`, `content`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emo` (`emo_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `word` TEXT NOT NULL, `word_line` INTEGER NOT NULL, `word_order` INTEGER NOT NULL, `usage_count` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `emo_tag` (`emo_tag_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag_id` INTEGER NOT NULL, `emo_id` INTEGER NOT NULL, `tag_order` INTEGER NOT NULL, `word_order` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tag` (`tag_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tag` TEXT NOT NULL, `tag_order` INTEGER NOT NULL)");
        // The fixed row 42 holds the identity hash that the open helper reads back on later opens
        // to confirm the schema matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2dddc9fbab2a6635ca4bdc1376668a7c')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table stays and is rewritten by the
        // INSERT OR REPLACE when the tables are recreated.
        _db.execSQL("DROP TABLE IF EXISTS `QuickTextItem`");
        _db.execSQL("DROP TABLE IF EXISTS `emo`");
        _db.execSQL("DROP TABLE IF EXISTS `emo_tag`");
        _db.execSQL("DROP TABLE IF EXISTS `tag`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and may be null when none were
        // added, so each hook checks before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored and the tracker initialised before user onOpen callbacks run,
        // so those callbacks work on a tracked, open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration so leftover full-text-search sync triggers do not interfere
        // with table changes.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, type, NOT NULL flag and position in the primary key, with 0 for
        // none; the built layout is compared with what TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsQuickTextItem = new HashMap<String, TableInfo.Column>(7);
        _columnsQuickTextItem.put("quick_text_id", new TableInfo.Column("quick_text_id", "TEXT", true, 1));
        _columnsQuickTextItem.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsQuickTextItem.put("shortcut", new TableInfo.Column("shortcut", "TEXT", false, 0));
        _columnsQuickTextItem.put("have_shortcut", new TableInfo.Column("have_shortcut", "INTEGER", true, 0));
        _columnsQuickTextItem.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsQuickTextItem.put("modified_date", new TableInfo.Column("modified_date", "TEXT", false, 0));
        _columnsQuickTextItem.put("item_order", new TableInfo.Column("item_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysQuickTextItem = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesQuickTextItem = new HashSet<TableInfo.Index>(2);
        _indicesQuickTextItem.add(new TableInfo.Index("index_QuickTextItem_title", false, Arrays.asList("title")));
        _indicesQuickTextItem.add(new TableInfo.Index("index_QuickTextItem_title_shortcut_content", false, Arrays.asList("title","shortcut","content")));
        final TableInfo _infoQuickTextItem = new TableInfo("QuickTextItem", _columnsQuickTextItem, _foreignKeysQuickTextItem, _indicesQuickTextItem);
        final TableInfo _existingQuickTextItem = TableInfo.read(_db, "QuickTextItem");
        // Any difference in columns, types, nullability, keys or indexes throws, naming the entity
        // and printing both layouts, so the open stops instead of running on a mismatched table.
        if (! _infoQuickTextItem.equals(_existingQuickTextItem)) {
          throw new IllegalStateException("Migration didn't properly handle QuickTextItem(com.veldaro.room.QuickTextItem).\n"
                  + " Expected:\n" + _infoQuickTextItem + "\n"
                  + " Found:\n" + _existingQuickTextItem);
        }
        // emo has no indexes and no foreign keys; emo_id is its only primary key column.
        final HashMap<String, TableInfo.Column> _columnsEmo = new HashMap<String, TableInfo.Column>(5);
        _columnsEmo.put("emo_id", new TableInfo.Column("emo_id", "INTEGER", true, 1));
        _columnsEmo.put("word", new TableInfo.Column("word", "TEXT", true, 0));
        _columnsEmo.put("word_line", new TableInfo.Column("word_line", "INTEGER", true, 0));
        _columnsEmo.put("word_order", new TableInfo.Column("word_order", "INTEGER", true, 0));
        _columnsEmo.put("usage_count", new TableInfo.Column("usage_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmo = new TableInfo("emo", _columnsEmo, _foreignKeysEmo, _indicesEmo);
        final TableInfo _existingEmo = TableInfo.read(_db, "emo");
        if (! _infoEmo.equals(_existingEmo)) {
          throw new IllegalStateException("Migration didn't properly handle emo(com.veldaro.room.emoji.EmoItem).\n"
                  + " Expected:\n" + _infoEmo + "\n"
                  + " Found:\n" + _existingEmo);
        }
        // tag_id and emo_id here are plain INTEGER columns with no foreign keys declared, so the
        // database does not check that the referenced tag and emo rows exist.
        final HashMap<String, TableInfo.Column> _columnsEmoTag = new HashMap<String, TableInfo.Column>(5);
        _columnsEmoTag.put("emo_tag_id", new TableInfo.Column("emo_tag_id", "INTEGER", true, 1));
        _columnsEmoTag.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 0));
        _columnsEmoTag.put("emo_id", new TableInfo.Column("emo_id", "INTEGER", true, 0));
        _columnsEmoTag.put("tag_order", new TableInfo.Column("tag_order", "INTEGER", true, 0));
        _columnsEmoTag.put("word_order", new TableInfo.Column("word_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEmoTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEmoTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEmoTag = new TableInfo("emo_tag", _columnsEmoTag, _foreignKeysEmoTag, _indicesEmoTag);
        final TableInfo _existingEmoTag = TableInfo.read(_db, "emo_tag");
        if (! _infoEmoTag.equals(_existingEmoTag)) {
          throw new IllegalStateException("Migration didn't properly handle emo_tag(com.veldaro.room.emoji.EmoTagItem).\n"
                  + " Expected:\n" + _infoEmoTag + "\n"
                  + " Found:\n" + _existingEmoTag);
        }
        // tag has a single-column primary key and no indexes, matching its CREATE statement above.
        final HashMap<String, TableInfo.Column> _columnsTag = new HashMap<String, TableInfo.Column>(3);
        _columnsTag.put("tag_id", new TableInfo.Column("tag_id", "INTEGER", true, 1));
        _columnsTag.put("tag", new TableInfo.Column("tag", "TEXT", true, 0));
        _columnsTag.put("tag_order", new TableInfo.Column("tag_order", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTag = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTag = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTag = new TableInfo("tag", _columnsTag, _foreignKeysTag, _indicesTag);
        final TableInfo _existingTag = TableInfo.read(_db, "tag");
        if (! _infoTag.equals(_existingTag)) {
          throw new IllegalStateException("Migration didn't properly handle tag(com.veldaro.room.emoji.TagItem).\n"
                  + " Expected:\n" + _infoTag + "\n"
                  + " Found:\n" + _existingTag);
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "2dddc9fbab2a6635ca4bdc1376668a7c", "b90ccd4fc65e34e72a239400899037f0");
    // The name and open-helper factory both come from the builder's configuration and so decide
    // the file and SQLite implementation; the callback above runs inside that helper on create,
    // upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps stay empty; the four names listed are the
    // tables whose writes notify observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "QuickTextItem","emo","emo_tag","tag");
  }

  @Override
  public void clearAllTables() {
    // assertNotMainThread throws on the main thread unless the builder allowed main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes share one transaction, so a failure part way leaves every table as it
      // was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `QuickTextItem`");
      _db.execSQL("DELETE FROM `emo`");
      _db.execSQL("DELETE FROM `emo_tag`");
      _db.execSQL("DELETE FROM `tag`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the log into the main file and
      // VACUUM reclaims the freed pages; VACUUM is skipped while an outer transaction is still
      // open, since SQLite refuses to run it inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public QuickTextDao quickTextDao() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // re-check inside synchronized ensures only one QuickTextDao_Impl is built even when threads
    // race.
    if (_quickTextDao != null) {
      return _quickTextDao;
    } else {
      synchronized(this) {
        if(_quickTextDao == null) {
          _quickTextDao = new QuickTextDao_Impl(this);
        }
        return _quickTextDao;
      }
    }
  }

  @Override
  public EmoDao emoDao() {
    // Same double-checked pattern, giving one EmoDao_Impl per database instance.
    if (_emoDao != null) {
      return _emoDao;
    } else {
      synchronized(this) {
        if(_emoDao == null) {
          _emoDao = new EmoDao_Impl(this);
        }
        return _emoDao;
      }
    }
  }

  @Override
  public EmoTagDao emoTagDao() {
    // Same pattern again; the lock on this database object is shared with the other getters.
    if (_emoTagDao != null) {
      return _emoTagDao;
    } else {
      synchronized(this) {
        if(_emoTagDao == null) {
          _emoTagDao = new EmoTagDao_Impl(this);
        }
        return _emoTagDao;
      }
    }
  }

  @Override
  public TagDao tagDao() {
    // Last lazy getter; TagDao_Impl receives this database and is built at most once.
    if (_tagDao != null) {
      return _tagDao;
    } else {
      synchronized(this) {
        if(_tagDao == null) {
          _tagDao = new TagDao_Impl(this);
        }
        return _tagDao;
      }
    }
  }
}
