/*
 * Runs the auto-correct lookup off the main thread. doInBackground passes the constructor's text
 * to AutoCorrectHelper.getArrayAutoCorrection and keeps the result map in a field. onPostExecute
 * then runs on the main thread and posts that map as the "query_auto_correct_completed"
 * notification through ObservingService.
 */
package com.veldaro.pastelkeyboard;

import android.os.AsyncTask;
import android.util.Log;

import com.veldaro.services.ObservingService;

import java.util.Map;

class AutoCorrectAsyncTask extends AsyncTask<String, Integer, String> {

    private String mTextToAutoCorrect;
    private Map mAutoCorrectList;

    public AutoCorrectAsyncTask(String textToAutoCorrect) {
        this.mTextToAutoCorrect = textToAutoCorrect;
    }

    @Override
    protected String doInBackground(String... strings) {
        // The execute arguments are ignored. The result travels in mAutoCorrectList rather than as
        // the return value, and it is null when the word database is missing.
        mAutoCorrectList = AutoCorrectHelper.getArrayAutoCorrection(mTextToAutoCorrect, false);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("AutoCorrectAsync", "OnPreExecute");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        Log.d("AutoCorrectAsync", "onPostExecute");
        ObservingService.defaultService().
                postNotification("query_auto_correct_completed", mAutoCorrectList);
    }
}
