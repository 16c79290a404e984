/*
 * Copies a prebuilt SQLite database from the app's assets into the databases directory on an
 * RxJava IO thread, then opens it through AppDatabase. copyAttachedDatabase starts a copy only
 * when the target file is missing. getRoomDatabase stays null until a copy of sg_emo.db completes
 * in this instance. A failed copy deletes the partial file, so a later call copies again.
 */
package com.veldaro.manager;

import android.content.Context;
import android.util.Log;

import com.veldaro.helper.Utils;
import com.veldaro.room.AppDatabase;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public class EmojiSuggestionManager {

    private final String TAG = EmojiSuggestionManager.class.getSimpleName();
    private Context context;
    private AppDatabase mAppDataBase;

    public EmojiSuggestionManager(Context context) {
        this.context = context;
    }

    public AppDatabase getRoomDatabase() {
        return mAppDataBase;
    }

    /**
     * Points mAppDataBase at AppDatabase's English emoji database, replacing any earlier one.
     */
    private void createEnglishRoomDatabase() {
        mAppDataBase = AppDatabase.getEmoEnDatabase(context);

        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private void createThaiRoomDatabase() {
        mAppDataBase = AppDatabase.getEmoThDatabase(context);
        if (disposable != null && disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Runs the copy on the IO scheduler and delivers its Boolean on the main thread, so the
     * completion action sets mAppDataBase on the main thread.
     */
    private Observable getCopyDatabaseObservable(final String databaseName) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return copyFileToDatabase(databaseName);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    private Disposable disposable;

    /**
     * Returns at once when the target exists, so an installed database is never overwritten or
     * reopened here.
     */
    public void copyAttachedDatabase(final String databaseName) {
        final File dbPath = context.getDatabasePath(databaseName);

        // If the database already exists, return
        if (dbPath.exists()) {
            return;
        }

        // Make sure we have a path to the file
        dbPath.getParentFile().mkdirs();
        // Copy from asset to databases directory
        Action onCompleteAction = new Action() {
            @Override
            public void run() throws Exception {
                // Checks that the file exists rather than the Boolean result, because
                // copyFileToDatabase reports an IOException by returning false and deleting the
                // file.
                if (databaseName.equals("sg_emo.db") && dbPath.exists()) {
                    createEnglishRoomDatabase();
                }
            }
        };
        Consumer<Throwable> onErrorConsumer = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
                // Clean up
                if (disposable != null && disposable.isDisposed()) {
                    disposable.dispose();
                }
            }
        };
        // subscribe() has no error callback, so an error that reaches it after doOnError goes to
        // RxJava's global error handler.
        disposable = getCopyDatabaseObservable(databaseName)
                .doOnComplete(onCompleteAction)
                .doOnError(onErrorConsumer)
                .subscribe();
    }


    /**
     * Returns true only when the whole asset was copied; on IOException the partly written file is
     * deleted in finally, so a retry starts clean.
     */
    private boolean copyFileToDatabase(String databaseName) {
        boolean isComplete = false;
        try {
            File databaseFile = context.getDatabasePath(databaseName);
            // copyAsset closes both streams, also when the copy fails.
            Utils.copyAsset(context.getAssets().open(databaseName), databaseFile);
            isComplete = true;
        } catch (IOException e) {
            Log.d(TAG, "Failed to open file", e);
            e.printStackTrace();
        } finally {
            if (!isComplete) {
                context.getDatabasePath(databaseName).delete();
            }
        }
        return isComplete;
    }
}
