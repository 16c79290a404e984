// Stand-in for com.commonsware.cwac.saferoom.SafeHelperFactory (com.commonsware.cwac:saferoom,
// not served by any registry). The original opens Room's database through SQLCipher, keyed with
// the passphrase. SQLCipher's native library can't load on the JVM the app runs on here, so this
// one hands every database to the framework SQLite: the passphrase and the post-key SQL (a
// SQLCipher pragma) go unused and the database file is not encrypted.
package com.commonsware.cwac.saferoom;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory mFramework = new FrameworkSQLiteOpenHelperFactory();

    public SafeHelperFactory(char[] passphrase, String postKeySql) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return mFramework.create(configuration);
    }
}
