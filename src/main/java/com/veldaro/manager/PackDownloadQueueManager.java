/*
 * Keeps a single list of pack downloads in the order they were requested. Each entry is a map
 * holding the pack's in-app id and its status: waiting or downloading. Adding a pack while the
 * list is empty starts its PackDownloadTask at once and marks it downloading. Adding while entries
 * exist only appends it as waiting. Removal, by pack or by id, drops the first entry whose id
 * matches.
 */
package com.veldaro.manager;

import android.content.Context;

import com.veldaro.object.KeyboardPack;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PackDownloadQueueManager {

    private final static String TAG = "PackDownloadQueueManager";

    /**
     * A raw list of Map entries, each with an "id" key (the in-app id) and a "status" key holding
     * one of the QUEUE_STATUS constants.
     */
    private List mDownloadQueue;
    private Context mContext;
    private static PackDownloadQueueManager mInstance;
    private static final int QUEUE_STATUS_WAITING = 0;
    private static final int QUEUE_STATUS_DOWNLOADING = 1;

    /**
     * Synchronized so that concurrent first calls create only one instance. The queue list is
     * created only here.
     */
    public static synchronized PackDownloadQueueManager getInstance(Context context) {

        if (mInstance == null) {

            mInstance = new PackDownloadQueueManager(context);
            //initialize
            mInstance.mDownloadQueue = new LinkedList();
        }

        return mInstance;
    }

    public PackDownloadQueueManager(Context context) {

        this.mContext = context;
    }

    public void addPackDownloadQueue(KeyboardPack pack) {

        // For example, adding pack A to an empty list starts A and stores it as downloading, then
        // adding B appends B as waiting.
        if (mDownloadQueue.size() == 0) {

            PackDownloadTask task = new PackDownloadTask(
                    mContext,
                    pack.getPackInappId(),
                    pack.getPackName(),
                    pack.getPackVersion());

            task.execute("");
            Map dictItem = new HashMap();
            dictItem.put("id", pack.getPackInappId());
            dictItem.put("status", QUEUE_STATUS_DOWNLOADING);
            mDownloadQueue.add(dictItem);
        } else {
            Map dictItem = new HashMap();
            dictItem.put("id", pack.getPackInappId());
            dictItem.put("status", QUEUE_STATUS_WAITING);
            mDownloadQueue.add(dictItem);
        }
    }

    /**
     * Wraps the id in an otherwise empty pack so the pack-based overload can do the matching.
     */
    public void removePackDownloadQueue(String packIAPId) {

        KeyboardPack pack = new KeyboardPack();
        pack.setPackInappId(packIAPId);

        this.removePackDownloadQueue(pack);
    }

    public void removePackDownloadQueue(KeyboardPack pack) {

        int index = -1;
        for (int i = 0; i < mDownloadQueue.size(); i++) {

            Map item = (Map) mDownloadQueue.get(i);
            // Compares by in-app id with equals and stops at the first match. If no entry matches,
            // the list is left unchanged.
            if (item.get("id").equals(pack.getPackInappId())) {

                index = i;
                break;
            }
        }

        if (index != -1) {

            mDownloadQueue.remove(index);
        }
    }
}
