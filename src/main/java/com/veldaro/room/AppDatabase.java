package com.veldaro.room;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import android.content.Context;

import com.commonsware.cwac.saferoom.SafeHelperFactory;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.room.emoji.EmoDao;
import com.veldaro.room.emoji.EmoItem;
import com.veldaro.room.emoji.EmoTagDao;
import com.veldaro.room.emoji.EmoTagItem;
import com.veldaro.room.emoji.TagDao;
import com.veldaro.room.emoji.TagItem;

/**
 * The version here and the one given to RoomOpenHelper in AppDatabase_Impl are both 2. Any change
 * to the columns or indices of the four tables needs a higher version and a migration, or opening
 * the file fails the schema check.
 */
@Database(entities = {QuickTextItem.class, EmoItem.class, EmoTagItem.class, TagItem.class},version = 2,exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;
    private static AppDatabase EMO_EN_INSTANCE;
    private static AppDatabase EMO_TH_INSTANCE;
    public abstract QuickTextDao quickTextDao();
    public abstract EmoDao emoDao();
    public abstract EmoTagDao emoTagDao();
    public abstract TagDao tagDao();


    public static synchronized AppDatabase getAppDatabase(Context context){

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

    /**
     * The English emoji database, the file EmojiSuggestionManager copies from assets/sg_emo.db.
     * That file is plain SQLite with the same schema and identity hash, so it opens without a key.
     */
    public static synchronized AppDatabase getEmoEnDatabase(Context context){
        if(EMO_EN_INSTANCE == null){
            EMO_EN_INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sg_emo.db").build();
        }
        return EMO_EN_INSTANCE;
    }

    // The Thai emoji database, copied from assets/sg_emo_th.db.
    public static synchronized AppDatabase getEmoThDatabase(Context context){
        if(EMO_TH_INSTANCE == null){
            EMO_TH_INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "sg_emo_th.db").build();
        }
        return EMO_TH_INSTANCE;
    }

    // The next getAppDatabase call builds a fresh instance.
    public static synchronized void destroyInstance(){
        if(INSTANCE != null){
            INSTANCE.close();
        }
        INSTANCE = null;
    }


}
