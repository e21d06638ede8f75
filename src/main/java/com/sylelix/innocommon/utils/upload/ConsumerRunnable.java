/*
 * Drains up to one batch of queued event objects, wraps them with the shared common fields and
 * posts them to the device-info endpoint. Each instance runs once: addUploadData clears its queue
 * and handler references in its finally block, so a second run would fail on the null queue and
 * the error would only be printed. When the server rejects a batch or the request errors out, the
 * whole batch JSON is passed to the SQLite handler thread to be stored for a later retry.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Message;

import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.ServiceAddress;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumerRunnable implements Runnable {

    private LinkedBlockingQueue<JSONObject> queue;
    private Handler handler;
    private static final String TAG = ConsumerRunnable.class.getSimpleName();

    public ConsumerRunnable(LinkedBlockingQueue<JSONObject> queue, Handler handler) {
        this.queue = queue;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            addUploadData();
        } catch ( final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The loop stops at whichever comes first: 500 events taken, an empty queue, or a running size
     * total that reaches 1850.
     */
    private void addUploadData() {
        try {
            int count = 0;
            int wholeJsonDataSize = 0;
            JSONArray mJsonArray = new JSONArray();
            while (true) {
                if (count >= 500) {
                    break;
                }
                JSONObject jsonObject = queue.poll();
                if (jsonObject == null) {
                    break;
                }
                // Each event's byte length is divided by 1024 using integer division, so sizes are
                // added in whole kilobytes rounded down: a 900-byte event adds 0 and a 2,500-byte
                // event adds 2.
                wholeJsonDataSize = wholeJsonDataSize + jsonObject.toString().getBytes().length / 1024 ;
                if (wholeJsonDataSize < 1850) {
                    mJsonArray.put(jsonObject);
                    count++;
                } else {
                    // batch is full: return the event to the queue for the next run
                    queue.put(jsonObject);
                    break;
                }
            }
            // Nothing is sent when the queue was empty on entry or when its first event already
            // pushed the size total to the limit.
            if (mJsonArray.length() > 0) {
                Map commonMap = EventUtil.getCommon(InnoMainImpl.getContext());
                JSONObject mJsonObject = new JSONObject();
                mJsonObject.put("common", new JSONObject(commonMap));
                mJsonObject.put("events", mJsonArray);
                String value = mJsonObject.toString();
                sendData(value);
            }


        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Clearing the references makes this runnable single-use; the manager creates a new
            // one for each event it accepts.
            queue = null;
            handler = null;
        }
    }


    /**
     * 上传数据
     */
    private void sendData(final String json) {
        HttpConnection.getInstanse().getHttpService(ServiceAddress.autoDeviceInfo, "POST", json, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String response) {
            }

            @Override
            public void fail(String response) {
                saveEventDataWhenUploadFail(json);
            }

            @Override
            public void error(String response) {
                saveEventDataWhenUploadFail(json);
            }
        });

    }


    private void saveEventDataWhenUploadFail(final String eventsJson) {
        try {
            // addUploadData's finally block clears handler, so a call after that point returns
            // without storing the batch.
            if (handler == null) {
                return;
            }
            Message message = Message.obtain();
            // SAVE reads the "events" array from eventsJson and stores it as a type 1 row.
            message.what = UploadSQLiteDataHandler.SAVE;
            message.obj = eventsJson;
            handler.sendMessage(message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
