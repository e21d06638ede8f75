/*
 * Handles storage and upload messages one at a time on the looper it is given; the manager
 * supplies the looper of its "UploadSQLite" thread. SAVE writes a consumer's failed batch and
 * SAVE_FILTER writes a deferred sensitive event to the database. UPLOAD resends stored ordinary
 * batches row by row, and UPLOAD_FILTER sends stored filter events in batches, posting itself
 * again after each success so the next batch follows. The server's response decides whether the
 * sent rows are deleted or marked as failed.
 */
package com.sylelix.innocommon.utils.upload;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Pair;

import com.sylelix.innocommon.http.HttpConnection;
import com.sylelix.innocommon.http.callback.IHttpCallback;
import com.sylelix.innocommon.main.InnoMainImpl;
import com.sylelix.innocommon.utils.EventUtil;
import com.sylelix.innocommon.utils.ServiceAddress;
import com.sylelix.innocommon.utils.Tools;
import com.sylelix.innocommon.utils.db.DatabaseManager;
import com.sylelix.innocommon.utils.db.EventSQLInfo;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadSQLiteDataHandler extends Handler {
    private static final String TAG = UploadSQLiteDataHandler.class.getSimpleName();
    /**
     * UPLOAD and SAVE serve ordinary event batches, while SAVE_FILTER and UPLOAD_FILTER serve
     * filtered sensitive events.
     */
    public static final int UPLOAD = 1;

    public static final int SAVE = 2;
    public static final int SAVE_FILTER = 3;
    public static final int UPLOAD_FILTER = 4;

    public UploadSQLiteDataHandler(Looper looper) {
        super(looper);
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case UPLOAD:
                try {
                    //联网测试
                    if (Tools.networkTest(InnoMainImpl.getContext())) {
                        upload();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case SAVE:
                try {
                    // Setting the flag before the insert makes the next UPLOAD query the database
                    // again, even after upload() had found it empty.
                    sqliteHasData = true;
                    String eventsJson = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(eventsJson);
                    // Only the events array is stored; upload() rebuilds the common fields when it
                    // resends the row.
                    JSONArray jArray = jsonObject.getJSONArray("events");
                    DatabaseManager.getInstance(InnoMainImpl.getContext()).insertData(jArray.toString(), DatabaseManager.EVENT_COMMON);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case SAVE_FILTER:
                String eventJson = (String) msg.obj;
                DatabaseManager.getInstance(InnoMainImpl.getContext()).insertData(eventJson, DatabaseManager.EVENT_FILTER);
                break;
            case UPLOAD_FILTER:
                try {
                    //联网测试
                    if (Tools.networkTest(InnoMainImpl.getContext())) {
                        // Filter uploads start with batches of up to 20 events.
                        uploadFilter(20);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A true flag with rows builds one batch, sends it and breaks. A true flag with no rows also
     * ends the loop. Further batches come from the UPLOAD_FILTER message that a successful send
     * posts.
     */
    private void uploadFilter(int size) {

        // halve the batch size until the database can deliver a batch
        while (true) {
            Pair<Boolean, ArrayList<EventSQLInfo>> pair = DatabaseManager.getInstance(InnoMainImpl.getContext()).getFilterEventData(size);
            if(pair.first){
                ArrayList<EventSQLInfo> list = pair.second;
                if (list.size() > 0) {
                    try {
                        JSONArray jsonarray = new JSONArray();
                        ArrayList<Long> idList = new ArrayList<>();
                        for (EventSQLInfo info : list) {
                            jsonarray.put(new JSONObject(info.getEnvent_text()));
                            idList.add(info.getId());
                        }
                        Map commonMap = EventUtil.getCommon(InnoMainImpl.getContext());
                        JSONObject json = new JSONObject();
                        json.put("common", new JSONObject(commonMap));
                        json.put("events", jsonarray);
                        String value = json.toString();
                        sendFilter(idList, value);
                        break;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        break;
                    }
                }else{
                    break;
                }
            }else{
                // Integer halving from 20 gives 10, 5, 2 and 1, and then 0 ends the loop, so at
                // most five sizes are tried.
                size = size / 2;
                if(size<=0){
                   break;
                }
            }

        }

    }

    private void sendFilter(final ArrayList<Long> ids, final String json) {
        HttpConnection.getInstanse().getHttpService(ServiceAddress.autoDeviceInfo, "POST", json, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String response) {
                try {
                    // Deleting the sent rows and posting UPLOAD_FILTER again makes the handler
                    // continue batch by batch until the database holds no more filter events.
                    DatabaseManager.getInstance(InnoMainImpl.getContext()).removeFilterEventData(ids);
                    Message message = Message.obtain();
                    message.what = UPLOAD_FILTER;
                    UploadSQLiteDataHandler.this.sendMessage(message);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String response) {
                sendFilterFail(ids);
            }

            @Override
            public void error(String response) {
                sendFilterFail(ids);
            }
        });
    }

    /**
     * retry counts failed filter sends across calls; it goes back to zero only when it passes 5,
     * and a successful send leaves it unchanged.
     */
    int retry=0;
    private void sendFilterFail(ArrayList<Long> ids) {
        try {
            DatabaseManager.getInstance(InnoMainImpl.getContext()).updateFilterEventDataStateFail(ids);
            ++retry;
            // Counting from 0, failures one through five post UPLOAD_FILTER again; the sixth
            // resets the count and stops posting until another UPLOAD_FILTER message arrives.
            if(retry > 5){
                retry = 0;
                return;
            }
            Message message = Message.obtain();
            message.what = UPLOAD_FILTER;
            UploadSQLiteDataHandler.this.sendMessage(message);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * The flag starts true so the first UPLOAD checks the database. upload() sets it false when
     * the database returns no rows, and SAVE sets it true again.
     */
    private boolean sqliteHasData = true;

    /**
     * Each stored row holds one events array and is sent as its own request. The loop sends every
     * row from one getEventData call and then breaks; on an empty result it clears the flag and
     * exits on the next pass.
     */
    private void upload() {
        while (true) {
            if (sqliteHasData) {
                ArrayList<EventSQLInfo> list = DatabaseManager.getInstance(InnoMainImpl.getContext()).getEventData();
                if (list != null && list.size() > 0) {
                    try {
                        EventSQLInfo eventSQLInfo=null;
                        Map commonMap = null;
                        String eventsStr = null;
                        long id = -1;
                        JSONObject json = null;
                        JSONArray jsonarray = null;
                        for (int i = 0; i < list.size(); i++) {
                            eventSQLInfo = list.get(i);
                            commonMap = EventUtil.getCommon(InnoMainImpl.getContext());
                            // The common fields are rebuilt for each row, and "@_delayed" is set
                            // to "1" to mark the data as resent from storage.
                            commonMap.put("@_delayed", "1");
                            json = new JSONObject();
                            json.put("common", new JSONObject(commonMap));
                            eventsStr = eventSQLInfo.getEnvent_text();
                            id = eventSQLInfo.getId();
                            jsonarray = new JSONArray(eventsStr);
                            json.put("events", jsonarray);
                            String value = json.toString();

                            sendData(value, id);
                        }
                        break;
                    } catch (Throwable e) {
                        e.printStackTrace();
                        break;
                    }
                } else {
                    sqliteHasData = false;
                }
            } else {
                break;
            }

        }

    }

    /**
     * 上传数据
     */
    private void sendData(final String json, final long id) {
        HttpConnection.getInstanse().getHttpService(ServiceAddress.autoDeviceInfo, "POST", json, null).Syncexcute(new IHttpCallback<String>() {
            @Override
            public void success(String response) {
                // A success deletes the row by its id; a failure or error only marks the row as
                // failed, so it stays in the database.
                deleteEventDataWhenUploadSuccess(json, id);
            }

            @Override
            public void fail(String response) {
                saveEventDataWhenUploadFail(json, id);

            }

            @Override
            public void error(String response) {
                saveEventDataWhenUploadFail(json, id);
            }
        });

    }


    private void saveEventDataWhenUploadFail(String json, long id) {
        try {
            DatabaseManager.getInstance(InnoMainImpl.getContext()).updateEventDataStateFail(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void deleteEventDataWhenUploadSuccess(String json, long id) {
        try {
            DatabaseManager.getInstance(InnoMainImpl.getContext()).removeEventData(id);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
