/*
 * Counts how often a signed-in subscriber uses each downloaded subscription theme. It keeps the
 * counts in memory per theme, writes them to a local SQLite table, and later uploads them as a
 * Base64-encoded JSON array. updateSubscriptionUsageData passes its arguments to a background
 * task, which calls updateUsageData to bump the in-memory record. addUsageLog turns each buffered
 * record into a table row and empties the buffer. uploadLogToServer starts a task that runs only
 * when more than two hours have passed since the stored last-upload time. That task reads up to
 * 200 rows, sends them, and deletes exactly those rows once the server accepts them. The static
 * nested tasks reach this helper through mInstance, so getSharedInstance must have been called
 * before any of them runs.
 */
package com.veldaro.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.veldaro.object.APIError;
import com.veldaro.object.UserProfile;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyboardSubscriptionLog extends  SQLiteOpenHelper{

    /**
     * 2 * 60 * 60 = 7200 seconds. UploadUsageLogAsync compares this with the seconds elapsed since
     * the last stored upload time.
     */
    private static int UPLOAD_USAGE_LOG_INTERVER_SECOND = 2 * 60 * 60;

    private static final String DB_NAME = "PastelKeyboardSubscriptionLog";
    private static final String TABLE_NAME = "keyboard_subscription_log";
    /**
     * Raising this runs onUpgrade, which drops the table, so any rows not yet uploaded are lost.
     */
    private static final int DB_VERSION = 1;

    /**
     * getUsageLogData reads columns by position 0 to 4, so the column order in onCreate must stay
     * log_id, pack_id, theme_id, usage_count, log_timestamp.
     */
    private static final String COL_LOG_ID = "log_id";
    private static final String COL_PACK_ID = "pack_id";
    private static final String COL_THEME_ID = "theme_id";
    private static final String COL_USAGE_COUNT = "usage_count";
    private static final String COL_LOG_TIMESTAMP = "log_timestamp";

    /**
     * Each method reassigns this handle from getWritableDatabase and closes it before returning,
     * so no connection stays open between calls.
     */
    private static SQLiteDatabase databaseKeyboardUsageLog;

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Set only when the singleton is first created. The background tasks use it as their Context.
     */
    private static Context mContext;


    //put temp keyboard usage before add to database
    //key: theme id, value: hashmap (log info)
    private HashMap<Integer, HashMap> tempKeyboardUsage;

    private Date startAppTimer;
    private Date startKeyboardTimer;

    /**
     * Application log singleton
     */
    private static KeyboardSubscriptionLog mInstance = null;


    /**
     * Get usage log singleton instance
     *
     * @return shared instance
     */
    public static KeyboardSubscriptionLog getSharedInstance(Context context) {
        // Only the first call creates the helper and stores its context. Later calls return the
        // same instance and ignore their context argument.
        if (mInstance == null) {
            mInstance = new KeyboardSubscriptionLog(context);
            mContext = context;
        }

        return mInstance;
    }


    /**
     * SQLiteOpenHelper opens the file lazily, so onCreate or onUpgrade runs on the first
     * getWritableDatabase call, not here.
     */
    public KeyboardSubscriptionLog(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }


    /**
     * Create usage log table
     *
     * @param database SQLiteDatabase
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(TAG, "create usage log sqlite table");
        // The autoincrement log_id is the value sent with each uploaded record and used afterwards
        // to delete it. Timestamps are stored as whole seconds.
        final String tableStr = "CREATE TABLE " + TABLE_NAME + " (" +
                COL_LOG_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                COL_PACK_ID + " INTEGER, " +
                COL_THEME_ID + " INTEGER, " +
                COL_USAGE_COUNT + " INTEGER, " +
                COL_LOG_TIMESTAMP + " INTEGER" +
                ");";

        database.execSQL(tableStr);
    }


    /**
     * Upgrade tables
     *
     * @param database   SQLiteDatabase
     * @param oldVersion old version
     * @param newVersion new version
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.i(TAG, "upgrade usage log sqlite table");
        // Upgrades do not migrate data: the table is rebuilt empty.
        String query = "DROP TABLE IF EXISTS " + TABLE_NAME;
        database.execSQL(query);
        this.onCreate(database);
    }


    /**
     * Runs on the UpdateUsageDataAsync background thread. Usage is counted only for a non-guest
     * user with an active subscription whose downloaded-pack list contains this pack's in-app id;
     * every other call is dropped silently.
     */
    private void updateUsageData(int packId, int themeId, String packInAppId) {
        UserProfile userProfile = Setting.getUserProfile();

        //only log subscription theme pack successfuly downloaded
        if (!Setting.getGuestLogin() && userProfile != null
                && userProfile.isUserSubscriptionActive()
                && userProfile.getSubscriptionDownloadedPackInAppIdList().contains(packInAppId)) {
            HashMap record;
            // Converts epoch milliseconds to seconds and narrows the result to int, the same unit
            // that log_timestamp stores.
            Integer currentTimestamp = (int) (new Date().getTime() / 1000);
            if (tempKeyboardUsage == null) {
                tempKeyboardUsage = new HashMap<>(0);
            }
            //get keyboard in temp
            if (tempKeyboardUsage.containsKey(themeId)) {
                record = tempKeyboardUsage.get(themeId);
                //increase count
                int count = (int) record.get("count");
                count ++;
                record.put("count", count);
                record.put("timestamp", currentTimestamp);

            } else {
                // The keys packId, themeId, count and timestamp must match the keys addUsageLog
                // reads back. A missing key there unboxes null and throws.
                record = new HashMap();
                record.put("packId", packId);
                record.put("themeId", themeId);
                record.put("count", 1);
                record.put("timestamp", currentTimestamp);
                tempKeyboardUsage.put(themeId, record);
            }

        }

    }

    /**
     * AsyncTask takes one parameter type, so the three arguments travel in a map.
     * UpdateUsageDataAsync unpacks them by the same keys.
     */
    public void updateSubscriptionUsageData(int packId, int themeId, String packInAppId) {
        UpdateUsageDataAsync task = new UpdateUsageDataAsync(mContext, this);

        HashMap params = new HashMap();
        params.put("packId", packId);
        params.put("themeId", themeId);
        params.put("packInAppId", packInAppId);

        task.execute(params);
    }

    /**
     * Does nothing until updateUsageData has created the buffer. Each buffered theme becomes a new
     * row, not a merge with earlier rows, so the table can hold several rows for one theme between
     * uploads.
     */
    public void addUsageLog() {
        if (tempKeyboardUsage != null) {
            databaseKeyboardUsageLog = this.getWritableDatabase();
            for (Integer key : tempKeyboardUsage.keySet()) {
                HashMap logItem = tempKeyboardUsage.get(key);
                // These casts unbox the Integer values that updateUsageData stored.
                int packId = (int) logItem.get("packId");
                int themeId = (int) logItem.get("themeId");
                int count = (int) logItem.get("count");
                int timestamp = (int) logItem.get("timestamp");
                ContentValues values = new ContentValues();
                values.put(COL_PACK_ID, packId);
                values.put(COL_THEME_ID, themeId);
                values.put(COL_USAGE_COUNT, count);
                values.put(COL_LOG_TIMESTAMP, timestamp);
                databaseKeyboardUsageLog.insert(TABLE_NAME, null, values);
            }
            //clear temp usage log
            tempKeyboardUsage.clear();
            // Closed before getUsageLogData runs, because that method opens and closes the shared
            // handle itself.
            databaseKeyboardUsageLog.close();
            mInstance.getUsageLogData();
        }
    }


    /**
     * Reads at most 200 rows ("200" is the query limit) with no ORDER BY clause. Returns an empty
     * list when the table is empty.
     */
    private  List<SubscriptionLogItem> getUsageLogData() {
        List<SubscriptionLogItem> usageLogs = new ArrayList<>();

        databaseKeyboardUsageLog = this.getWritableDatabase();

        Cursor cursor = databaseKeyboardUsageLog.query(
                TABLE_NAME,
                null,
                null,
                null,
                null,
                null,
                null,
                "200"
        );

        try {
            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            if (cursor != null) cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // log_id is read as text so it can be sent in the JSON upload and later quoted
                // into the delete clause.
                String logId = cursor.getString(0);
                Integer packId = cursor.getInt(1);
                Integer themeId = cursor.getInt(2);
                Integer usageCount = cursor.getInt(3);
                Integer timestamp = cursor.getInt(4);

                SubscriptionLogItem logItem = new SubscriptionLogItem();
                logItem.setLogId(logId);
                logItem.setPackId(packId);
                logItem.setThemeId(themeId);
                logItem.setUsageCount(usageCount);
                logItem.setLogTimestamp(timestamp);
                usageLogs.add(logItem);

                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }


        databaseKeyboardUsageLog.close();

        return usageLogs;
    }

    /**
     * Builds a quoted, comma-separated list. For example, ids 3, 4 and 7 become '3','4','7',
     * giving the clause log_id in ('3','4','7').
     */
    private void deleteUsageLog(List<String> logIds) {
        Log.d("UploadUsageLogAsync", "start delete sent log 2");
        String logIdString = "";
        for (int i = 0; i < logIds.size(); i++) {
            String logId = logIds.get(i);
            if (i == logIds.size() -1) {
                logIdString += "'" + logId + "'";
            }else {
                logIdString += "'" + logId + "',";
            }

        }
        Log.d("UploadUsageLogAsync", "will get database and prepare to delete");
        databaseKeyboardUsageLog = this.getWritableDatabase();
        Log.d("UploadUsageLogAsync", "did get database and prepare to delete");
        // Only the rows from the uploaded snapshot match, so rows inserted after that read stay
        // for the next upload.
        String whereClause = COL_LOG_ID + " in (" + logIdString + ")";
        databaseKeyboardUsageLog.delete(TABLE_NAME, whereClause, null);
        Log.d("UploadUsageLogAsync", "deleted sent log from database success");
        databaseKeyboardUsageLog.close();
        Log.d("UploadUsageLogAsync", "close database");
    }


    /**
     * Deletes every row, whether it has been uploaded or not.
     */
    private void clearAllUsageLog() {
        databaseKeyboardUsageLog = this.getWritableDatabase();
        databaseKeyboardUsageLog.delete(TABLE_NAME, null, null);
        databaseKeyboardUsageLog.close();
    }

    /**
     * Only a non-guest user with an active subscription starts the task. The two-hour interval is
     * checked inside the task, not here.
     */
    public void uploadLogToServer() {
        Log.d("UploadUsageLogAsync", "call upload log");
        UserProfile userProfile = Setting.getUserProfile();

        if (!Setting.getGuestLogin() && userProfile != null) {
            Log.d("UploadUsageLogAsync", "user loged in");
            if (userProfile.isUserSubscriptionActive()) {
                Log.d("UploadUsageLogAsync", "user subscription and prepare to upload log");
                UploadUsageLogAsync task = new UploadUsageLogAsync(mContext);
                task.execute();
            }
        }
    }


    /********************************** Upload usage log cloud **********************************/
    private static class UploadUsageLogAsync extends AsyncTask<Void, Void, Void> {

        private static String TASK_TAG = "UploadUsageLogAsync";
        /**
         * The task holds the context weakly, so get() can return null if the context has been
         * collected.
         */
        WeakReference<Context> mContext;

        public UploadUsageLogAsync(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        protected Void doInBackground(Void... params) {
            Log.d(TASK_TAG, "start UploadUsageLogAsync background task");
            //check if need send log
            Type singleDateType = new TypeToken<Date>() {
            }.getType();

            Date lastUploadLogDate = (Date) AppPreferences.defaultPreferences(mContext.get()).getObject("ApplicationUsageLogTransferTime", singleDateType);

            // Stays true when no upload time has been stored yet, so the first upload goes ahead
            // at once.
            boolean canSendLog = true;

            if (lastUploadLogDate != null) {
                Date currentDate = new Date();

                // For example, 3 hours ago gives 10800 > 7200 and sends, while 1 hour ago gives
                // 3600 and skips. Math.abs also treats a clock set backwards as elapsed time.
                long diff = Math.abs(currentDate.getTime() - lastUploadLogDate.getTime());
                long diffSeconds = TimeUnit.SECONDS.convert(diff, TimeUnit.MILLISECONDS);

                if (diffSeconds > UPLOAD_USAGE_LOG_INTERVER_SECOND) {
                    canSendLog = true;
                } else {
                    canSendLog = false;
                }
            }

            if (canSendLog) {
                // The time is saved before reading and sending, so an empty or failed upload still
                // waits a full interval before the next try.
                Date date = new Date();
                AppPreferences.defaultPreferences(mContext.get()).setObject("ApplicationUsageLogTransferTime", date, singleDateType);

                JSONArray jsonArray = new JSONArray();
                // Relies on mInstance already being set by getSharedInstance.
                final List<SubscriptionLogItem> logItems = mInstance.getUsageLogData();

                try {
                    // With no stored rows, nothing is sent, but the new upload time stays saved.
                    if (logItems.size() > 0) {
                        for (SubscriptionLogItem item : logItems) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("logId", item.getLogId());
                            jsonObject.put("packId", item.getPackId());
                            jsonObject.put("themeId", item.getThemeId());
                            jsonObject.put("usageCount", item.getUsageCount());
                            jsonObject.put("timestamp", item.getLogTimestamp());
                            jsonArray.put(jsonObject);
                        }

                        StoreManager sharedStore = StoreManager.getInstance(mContext.get());

                        String logStr = jsonArray.toString();
                        // Android's Base64.DEFAULT inserts line breaks into the encoded text.
                        String encodedLogStr = Base64.encodeToString(logStr.getBytes(), Base64.DEFAULT);

                        Log.d(TASK_TAG, "start upload log");
                        sharedStore.uploadSubscriptionLogToServer(encodedLogStr, new StoreManager.APIManagerListener() {
                            @Override
                            public void onResult(Object theObject) {
                                Log.d(TASK_TAG, "upload log success");
                                // Ids come from the logItems snapshot captured for this upload,
                                // not from a fresh read.
                                List<String> logIds = new ArrayList<>();

                                for (SubscriptionLogItem logItem : logItems) {
                                    logIds.add(logItem.getLogId());
                                }

                                Log.d(TASK_TAG, "start delete log");
                                // Rows are deleted only on success. After onError they stay in the
                                // table and are sent again in a later interval.
                                mInstance.deleteUsageLog(logIds);

                            }

                            @Override
                            public void onError(APIError error) {
                                Log.d("upload log", "eror upload " + error.getErrorDescription());
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            return null;
        }
    }

    /**
     * Runs addUsageLog off the main thread through a weak reference to the helper, which must
     * still be reachable when the task runs.
     */
    private static class TransferLogToDBAsync extends AsyncTask<Void, Void, Void> {
        WeakReference<KeyboardSubscriptionLog> mThisClass;
        public TransferLogToDBAsync(Context context, KeyboardSubscriptionLog log) {
            mThisClass = new WeakReference<KeyboardSubscriptionLog>(log);
        }

        @Override
        protected Void doInBackground(Void... params) {
            mThisClass.get().addUsageLog();

            return null;
        }

    }

    /**
     * Unpacks the map built by updateSubscriptionUsageData, then calls updateUsageData on the
     * background thread.
     */
    private static class UpdateUsageDataAsync extends AsyncTask<HashMap, Void, Void> {
        WeakReference<KeyboardSubscriptionLog> mThisClass;
        public UpdateUsageDataAsync(Context context, KeyboardSubscriptionLog log) {
            mThisClass = new WeakReference<KeyboardSubscriptionLog>(log);
        }

        @Override
        protected Void doInBackground(HashMap... params) {

            int packId = (int) params[0].get("packId");
            int themeId = (int) params[0].get("themeId");
            // toString throws if packInAppId was put into the map as null.
            String packInAppId = params[0].get("packInAppId").toString();

            mThisClass.get().updateUsageData(packId, themeId, packInAppId);
            return null;
        }

    }

    /********************************** subscription log item **********************************/
    private class SubscriptionLogItem {
        /**
         * Holds log_id as text, matching how getUsageLogData reads it and how deleteUsageLog
         * quotes it.
         */
        private String mLogId;
        private Integer mPackId;
        private Integer mThemeId;

        String getLogId() {
            return mLogId;
        }

        void setLogId(String logId) {
            mLogId = logId;
        }

        public Integer getPackId() {
            return mPackId;
        }

        public void setPackId(Integer packId) {
            mPackId = packId;
        }

        public Integer getThemeId() {
            return mThemeId;
        }

        public void setThemeId(Integer themeId) {
            mThemeId = themeId;
        }

        public Integer getUsageCount() {
            return mUsageCount;
        }

        public void setUsageCount(Integer usageCount) {
            mUsageCount = usageCount;
        }

        public Integer getLogTimestamp() {
            return mLogTimestamp;
        }

        public void setLogTimestamp(Integer logTimestamp) {
            mLogTimestamp = logTimestamp;
        }

        private Integer mUsageCount;
        private Integer mLogTimestamp;
    }
}
