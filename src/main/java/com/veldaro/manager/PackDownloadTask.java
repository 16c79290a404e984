/*
 * Downloads a theme-pack zip over HTTP into the app's files directory, unzips it there, and
 * reports progress and the outcome. doInBackground streams the file, reporting 0 to 80 percent
 * during the download and 80 to 100 during unzipping. It returns null on success or an error
 * message on failure. onPreExecute takes a partial wake lock, which onPostExecute or onCancelled
 * releases. On success, onPostExecute records the installed pack version and refreshes favorite
 * themes if the pack was waiting for an update. It then clears that flag, shows a toast, calls the
 * optional listener, and posts pack_download_completed. On failure it shows the error and posts
 * pack_download_error.
 */
package com.veldaro.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.veldaro.helper.Helper;
import com.veldaro.helper.Utils;
import com.veldaro.object.KeyboardPack;
import com.veldaro.pastelkeyboard.R;
import com.veldaro.services.ObservingService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PackDownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * The share of the progress bar given to the download; unzipping fills the remaining 20.
     */
    private static final int DELAY_PROGRESS = 80;

    private Context mContext;
    private String mPackDownloadUrl;
    private String mPackInappId;
    private String mDownloadFileName;
    private String mPackName;
    private String mPackVersion;

    private PowerManager.WakeLock mWakeLock;
    private int mDisplayProgress;
    public void setListener(PackDownloadTaskListener mListener) {
        this.mListener = mListener;
    }

    private PackDownloadTaskListener mListener;

    public interface PackDownloadTaskListener {

        void packDownloadCompleted(String packIAPId);
    }

    public PackDownloadTask(Context context, String packInAppId, String packName, String packVersion) {

        this.mContext = context;
        // The file name is the fourth dot-separated part of the in-app id, so "a.b.c.pack1" gives
        // "pack1.zip". An id with fewer than four parts throws ArrayIndexOutOfBoundsException.
        this.mDownloadFileName = packInAppId.split("\\.")[3] + ".zip";
        this.mPackDownloadUrl = Setting.getPackDownloadURL() + mDownloadFileName;
        this.mPackInappId = packInAppId;
        this.mPackName = packName;
        this.mPackVersion = packVersion;
    }

    /**
     * Set in doInBackground and read by the unzip progress callback.
     */
    private File mDownloadedFile;

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        FileOutputStream fileOutput = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(mPackDownloadUrl);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();

            // Any response other than 200 returns a message, which onPostExecute shows as a
            // download error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            mDownloadedFile = new File(mContext.getFilesDir(), "downloaded_themepacks/" + mDownloadFileName);

            input = connection.getInputStream();
            fileOutput = new FileOutputStream(mDownloadedFile);

            // Copies the response in 4 KB chunks.
            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {

                // allow canceling with back button
                if (isCancelled()) {
                    // After cancel, AsyncTask calls onCancelled instead of onPostExecute, so this
                    // null is not treated as success. The finally block still closes the streams.
                    input.close();

                    return null;
                }

                total += count;
                // publishing the progress....
                if (fileLength > 0) {// only if total length is known
                    // Multiplies in long before dividing. For example, 2048 of 10240 bytes gives
                    // 2048 * 80 / 10240 = 16 percent.
                    publishProgress((int) ((total * DELAY_PROGRESS) / fileLength));
                }
                fileOutput.write(data, 0, count);
            }
        } catch (Exception e) {

            // Any failure returns the exception text. The finally block still closes the streams
            // and disconnects.
            return e.toString();
        } finally {
            try {
                if (fileOutput != null) {

                    fileOutput.close();
                }

                if (input != null) {

                    input.close();
                }
            } catch (IOException ignored) {
            }

            if (connection != null) {

                connection.disconnect();
            }
        }

        //unzip
        String downloadPath = mDownloadedFile.getPath();
        // Unzips into the directory that holds the zip, which is downloaded_themepacks under the
        // files directory.
        String directPath = downloadPath.substring(0, downloadPath.lastIndexOf("/"));
        File unzipDir = new File(directPath);
        try {
            // Each unzip progress value p is reported as 80 + p * 0.2, so 50 shows as 90.
            Utils.unzip(mDownloadedFile, unzipDir, new Utils.UnzipFileListener() {
                @Override
                public void unZipProgress(int progress) {

                    //delete downloaded file
                    publishProgress((int) (progress * 0.2f) + DELAY_PROGRESS);
                    mDownloadedFile.delete();
                }
            });
        } catch (IOException e) {

            e.printStackTrace();
            // An unzip failure returns the localized unzip error text, which is shown as a
            // download error.
            return mContext.getResources().getString(R.string.unzip_error);
        }

        return null;
    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        // take CPU lock to prevent CPU from going off if the user presses the power button during download
        PowerManager powerManager = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off. It is released in
        // onPostExecute or onCancelled.
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Acquired without a timeout, so every path must end in onPostExecute or onCancelled to
        // release it.
        mWakeLock.acquire();
        Log.d("download file", "start download pack " + mPackInappId);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {

        super.onProgressUpdate(progress);
        int displayProgress = progress[0];
        // Progress reaches observers only through the notification below, not through the
        // listener.
        postNotificationUpdateProgress(mPackInappId, displayProgress);
        Log.d("download file", "progress download pack " + mPackInappId + " " + String.valueOf(displayProgress) + "%");
    }

    @Override
    protected void onCancelled(String result) {

        super.onCancelled(result);
        // Needed because a cancelled task never reaches onPostExecute.
        mWakeLock.release();
    }

    @Override
    protected void onPostExecute(String result) {

        mWakeLock.release();

        // A non-null result is the error message from doInBackground.
        if (result != null) {

            Toast.makeText(mContext, "Download error: " + result, Toast.LENGTH_LONG).show();
            ObservingService.defaultService().postNotification("pack_download_error", mPackInappId);
        } else {

            String currentPackVersion = this.mPackVersion;
            // With no version given, the version comes from the store pack list, falling back to
            // "1.0" when the pack is not listed.
            if (this.mPackVersion == null) {

                // fall back to 1.0 when the pack is not in the store list
                currentPackVersion = "1.0";
                List storePackList = StoreManager.getInstance(mContext).getAllStorePacks().getPacks();
                for (Object packObject : storePackList) {

                    KeyboardPack pack = (KeyboardPack) packObject;
                    if (pack.getPackInappId().equals(mPackInappId)) {

                        currentPackVersion = pack.getPackVersion();
                        break;
                    }
                }
            }

            //save new version before add need update
            Map updateCurrentVersionList = StoreManager.getInstance(mContext).getCurrentPackVersionList();
            // Reads the version map, updates this pack's entry and writes the map back, so the new
            // version is stored before the need-update flag is cleared.
            updateCurrentVersionList.put(mPackInappId, currentPackVersion);
            StoreManager.getInstance(this.mContext).setCurrentPackVersionList(updateCurrentVersionList);

            // Checked before removeNeedUpdatePack, because after that call the pack is no longer
            // in the list.
            if (StoreManager.getInstance(mContext).getNeedUpdatePackList().contains(mPackInappId)) {

                Helper.refreshAllFavoriteTheme(mContext);
            }

            //remove from need update
            StoreManager.getInstance(this.mContext).removeNeedUpdatePack(mPackInappId);

            ObservingService.defaultService().postNotification("update_tab_bar_badge", null);

            //show complete message
            String successMessage;
            // Uses the generic message when no pack name was given, and otherwise formats the name
            // into the message.
            if (mPackName == null) {

                successMessage =
                        mContext.getString(R.string.text_download_complete);
                Toast.makeText(mContext, successMessage, Toast.LENGTH_SHORT).show();
            } else {

                successMessage =
                        String.format(mContext.getString(R.string.text_download_complete_with_pack_name), mPackName);
                Toast.makeText(mContext, successMessage, Toast.LENGTH_SHORT).show();
            }

            if (mListener != null) {

                this.mListener.packDownloadCompleted(mPackInappId);
            }

            ObservingService.defaultService().postNotification("pack_download_completed", mPackInappId);
        }
    }

    /**
     * Posts a map with "progress" and "packInappId" under pack_download_update_progress.
     */
    public void postNotificationUpdateProgress(String packInAppId, int progress) {

        Map userInfo = new HashMap();
        userInfo.put("progress", progress);
        userInfo.put("packInappId", packInAppId);
        ObservingService.defaultService().postNotification("pack_download_update_progress", userInfo);
    }
}
