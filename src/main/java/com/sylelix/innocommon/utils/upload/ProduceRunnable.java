/*
 * Turns one tracker event into a JSON object stamped with its sequence number and the current
 * session id. The object is then either put on the shared queue for a consumer to upload or, for a
 * sensitive event that is not uploaded at once, sent to the SQLite handler for storage. Like the
 * consumer, each instance runs once and clears its queue and handler afterwards.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.sylelix.innocommon.bean.TrackerInfo;
import com.sylelix.innocommon.constant.Constant;
import com.sylelix.innocommon.filter.FilterManager;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.Tools;

import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class ProduceRunnable implements Runnable {
    private LinkedBlockingQueue<JSONObject> queue;
    private TrackerInfo trackerinfo;
    private long seq;
    private Handler handler;
    private static final String TAG = ProduceRunnable.class.getSimpleName();

    public ProduceRunnable(TrackerInfo trackerinfo, LinkedBlockingQueue<JSONObject> queue, long seq, Handler handler) {
        this.trackerinfo = trackerinfo;
        this.queue = queue;
        this.seq = seq;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (trackerinfo != null) {
            try {
                trackerinfo.setAction_seq(String.valueOf(seq));
                // Only every tenth sequence value is saved to shared preferences: seq 30 is
                // written, while 31 through 39 are not.
                if (seq % 10 == 0) {
                    Tools.setSharedPreferencesData(InnoMainImpl.getContext(), "@_seq", String.valueOf(seq));
                }
                trackerinfo.setSession_id(Constant.SESSION_ID);
                JSONObject jsonObject = this.trackerinfo.toJsonObject();
                if ("sensitive".equals(trackerinfo.getType())) {
                    // The filter result supplies the filtered content as its first value and the
                    // matched rules as its second; each is stored under its own key on the event.
                    Pair pair = FilterManager.getInstance().filterString(trackerinfo.getFilter());

                    jsonObject.put("@_content", pair.first);
                    jsonObject.put("@_rules", pair.second);
                    if (InnoMainImpl.getOption().isFilterUploadAtTime()) {
                        queue.put(jsonObject);
                    } else {
                        saveFilterEventData(jsonObject.toString());
                    }
                } else {
                    queue.put(jsonObject);
                }
            } catch (Throwable e) {
                e.printStackTrace();

            } finally {
                queue = null;
                handler = null;
            }
        }
    }



    private void saveFilterEventData(final String eventJson) {
        try {
            if (handler == null) {
                return;
            }
            Message message = Message.obtain();
            // SAVE_FILTER stores eventJson as a type 2 row.
            message.what = UploadSQLiteDataHandler.SAVE_FILTER;
            message.obj = eventJson;
            handler.sendMessage(message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
