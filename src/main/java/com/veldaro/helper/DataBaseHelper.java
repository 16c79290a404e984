package com.veldaro.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.veldaro.pastelkeyboard.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A word dictionary for corrections and completions: a SQLite file with the table
 * words(word, frequency), kept in dataDir/<database_folder_name>/<dbName>. A missing file is
 * copied from assets/auto_correct/<dbName> (Helper.copyAutoCorrectBundleAssetsToStorage copies
 * them all on the first run).
 */
public class DataBaseHelper {

    private static final String TAG = "DataBaseHelper";
    private static final String ASSET_FOLDER = "auto_correct";

    private final File mDatabaseFile;
    private final boolean mIsThai;

    public DataBaseHelper(Context context, String dbName, boolean isThai) {
        mIsThai = isThai;
        File folder = new File(context.getApplicationInfo().dataDir, context.getResources().getString(R.string.database_folder_name));
        mDatabaseFile = new File(folder, dbName);
        if (!isDatabaseExists()) {
            try {
                InputStream in = context.getAssets().open(ASSET_FOLDER + "/" + dbName);
                folder.mkdirs();
                Utils.copyAsset(in, mDatabaseFile);
            } catch (IOException e) {
                Log.e(TAG, "no dictionary " + dbName, e);
            }
        }
    }

    public boolean isDatabaseExists() {
        return mDatabaseFile.isFile();
    }

    public ArrayList<String> getAutoCorrectionItemByText(boolean upperCaseFirst, String text, boolean startWith, String maxResult, String wordLength, int charCount) {
        return getAutoCorrectionItemByText(upperCaseFirst, text, startWith, maxResult, wordLength, charCount, null, null);
    }

    /**
     * Words that start with text (or contain it when startWith is false), at most maxResult of
     * them, the most frequent first. wordLength compares the word's length with charCount: "1"
     * equal, "2" shorter, "3" as long or longer, "4" shorter and the longest first. With
     * comparatorChar and specialChar (the typed last and second-last characters) a word must have
     * comparatorChar at position charCount or specialChar at position charCount - 1, so at most
     * one of those two places differs from what was typed.
     * upperCaseFirst gives the words with a capital first letter (Thai has no letter case).
     */
    public ArrayList<String> getAutoCorrectionItemByText(boolean upperCaseFirst, String text, boolean startWith, String maxResult, String wordLength, int charCount, String comparatorChar, String specialChar) {
        StringBuilder selection = new StringBuilder("word LIKE ?");
        List<String> args = new ArrayList<>();
        args.add(startWith ? text + "%" : "%" + text + "%");
        String orderBy = "frequency DESC";
        switch (wordLength) {
            case "1":
                selection.append(" AND LENGTH(word) = CAST(? AS INTEGER)");
                break;
            case "2":
                selection.append(" AND LENGTH(word) < CAST(? AS INTEGER)");
                break;
            case "4":
                selection.append(" AND LENGTH(word) < CAST(? AS INTEGER)");
                orderBy = "LENGTH(word) DESC, frequency DESC";
                break;
            default:
                selection.append(" AND LENGTH(word) >= CAST(? AS INTEGER)");
                break;
        }
        args.add(String.valueOf(charCount));
        if (comparatorChar != null && specialChar != null) {
            selection.append(" AND (LOWER(SUBSTR(word, CAST(? AS INTEGER), 1)) = LOWER(?) OR LOWER(SUBSTR(word, CAST(? AS INTEGER), 1)) = LOWER(?))");
            args.add(String.valueOf(charCount));
            args.add(comparatorChar);
            args.add(String.valueOf(charCount - 1));
            args.add(specialChar);
        }
        String column = upperCaseFirst && !mIsThai ? "UPPER(SUBSTR(word, 1, 1)) || SUBSTR(word, 2)" : "word";

        ArrayList<String> result = new ArrayList<>();
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(mDatabaseFile.getPath(), null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            cursor = db.query("words", new String[]{column}, selection.toString(), args.toArray(new String[0]), null, null, orderBy, maxResult);
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "query " + text, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return result;
    }
}
