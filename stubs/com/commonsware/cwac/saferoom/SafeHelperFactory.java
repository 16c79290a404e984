/*
 * Stands in for cwac-saferoom's SafeHelperFactory (com.commonsware.cwac:saferoom), which no
 * registry here serves and whose SQLCipher native code can't load on the JVM. It takes the same
 * arguments and hands on to the framework SQLite through androidx.sqlite's
 * FrameworkSQLiteOpenHelperFactory, so the database file is NOT encrypted.
 */
package com.commonsware.cwac.saferoom;

import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {

    private final SupportSQLiteOpenHelper.Factory delegate = new FrameworkSQLiteOpenHelperFactory();

    /**
     * @param passphrase the SQLCipher key (unused here)
     * @param postKeySql SQL that SQLCipher runs after keying, such as "PRAGMA cipher_migrate;"
     *                   (a SQLCipher pragma, so unused here)
     */
    public SafeHelperFactory(char[] passphrase, String postKeySql) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return delegate.create(configuration);
    }
}
