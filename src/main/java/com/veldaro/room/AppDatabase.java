package com.veldaro.room;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.veldaro.pastelkeyboard.R;

/**
 * The version here and the one given to RoomOpenHelper in AppDatabase_Impl are both 1. Any change
 * to QuickTextItem's columns or indices needs a higher version and a migration, or opening the
 * file fails the schema check.
 */
@Database(entities = {QuickTextItem.class},version = 1,exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;
    public abstract QuickTextDao quickTextDao();


    public static AppDatabase getAppDatabase(Context context){

        if(INSTANCE == null){

            // Both builders below share this passphrase through one factory, so every database
            // file opened here uses the same key.
            final char[] passphrase = "<database-passphrase>".toCharArray();

            // cipher_migrate upgrades databases written by an older SQLCipher version
            SafeHelperFactory factory = new SafeHelperFactory(passphrase, "PRAGMA cipher_migrate;");

            final AppDatabase oldDb = Room.databaseBuilder(context, AppDatabase.class, context.getString(R.string.app_database_name))
                    .openHelperFactory(factory)
                    .build();

            // The application context is used so the long-lived singleton never holds on to an
            // Activity.
            INSTANCE =
                    Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "pastel-keyboard-db")
                            .openHelperFactory(factory)
                            .build();

        }




        return INSTANCE;
    }

    // The next getAppDatabase call builds a fresh instance.
    public static void destroyInstance(){
        INSTANCE = null;
    }


}
