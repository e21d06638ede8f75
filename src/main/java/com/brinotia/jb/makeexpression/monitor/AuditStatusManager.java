/*
 * Polls the server for the outcome of templates stored locally with status 2, and applies the
 * results to the database. startAudit schedules runTask on a Timer. Each run reads every template
 * from TemplateManager and posts the upload ids of the pending ones through CQRequestTool.
 * onSuccess then deletes templates the server reports with status 0 and sets status 1 on those
 * reported with status 1. stop cancels the timer, and the run counter, mIsStart and mTimer are the
 * state shared between these calls. The single instance comes from ins(), and the listener given
 * to setOnAuditListener receives the number of deletions.
 */
package com.brinotia.jb.makeexpression.monitor;

import android.text.TextUtils;

import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.response.ExpressionNormalStatusResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuditStatusManager {
    static final String TAG = "AuditStatusManager";

    private AuditStatusManager() {
    }

    private static AuditStatusManager mInstance;

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * that both saw null from each creating one.
     */
    public static AuditStatusManager ins() {
        if (mInstance == null) {
            synchronized (AuditStatusManager.class) {
                if (mInstance == null) {
                    mInstance = new AuditStatusManager();
                }
            }
        }
        return mInstance;
    }

    public interface OnAuditListener {
        void onAuditSuccess(int count);
    }

    /**
     * Guards against scheduling a second timer while one is running; stop clears it, and so does
     * the end of each request callback.
     */
    private boolean mIsStart = false;

    private Timer mTimer;
    /**
     * Number of timer runs since the last start or stop; runTask compares it with 3 to end
     * polling.
     */
    int count = 0;

    public synchronized void startAudit() {
        if (mIsStart) {
            return;
        }

        count = 0;
        mIsStart = true;
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                runTask();
            }
        };

        // The first run comes after 2 seconds and later runs every 10 seconds, all on the Timer's
        // own background thread rather than the main thread.
        mTimer.schedule(timerTask, 2000, 10 * 1000);
    }

    public void stop() {
        count = 0;
        mIsStart = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void runTask() {
        count++;

        // Runs happen at 2 s, 12 s and 22 s; the fourth run at 32 s makes count 4 and stops the
        // timer without polling, but only while mIsStart is still true.
        if (count > 3 && mIsStart) {
            stop();
            return;
        }

        List<TemplateEntity> allTemplates = TemplateManager.getInstance(BaseApp.getContext()).getAllTemplates();
        List<TemplateEntity> dbIds = new ArrayList<>();
        if (allTemplates != null && allTemplates.size() > 0) {
            for (TemplateEntity t : allTemplates) {
                if (t.status == 2) {
                    dbIds.add(t);
                }
            }
        }

        // No template awaits audit, so polling ends at once instead of sending an empty id list.
        if (dbIds.isEmpty()) {
            stop();
            return;
        }

        // Upload ids are sent in dbIds order, but replies are matched back to templates by
        // uploadId, not by position.
        final long[] ids = new long[dbIds.size()];

        int index = 0;
        for (TemplateEntity tid : dbIds) {
            ids[index] = tid.uploadId;
            index++;
        }

        final List<TemplateEntity> finalDbIds = dbIds;
        CQRequestTool.postSyncNormalExpressStatus(BaseApp.getContext(), ExpressionNormalStatusResponse.class, new NetUtils.OnPostNetDataListener<Object>() {
            @Override
            public HashMap<String, Object> onParams(HashMap<String, Object> maps) {
                maps.put("uploadIds", ids);
                return maps;
            }

            @Override
            public void onSuccess(Object result) {
                ExpressionNormalStatusResponse res = (ExpressionNormalStatusResponse) result;
                if (res.data != null) {
                    StringBuffer clientId = new StringBuffer();
                    // Counts deletions only, for the listener; it shadows the field that counts
                    // timer runs.
                    int count = 0;
                    for (ExpressionNormalStatusResponse.ItemStatus item : res.data) {
                        if (item.status != 2) {
                            new StringBuilder("status....").append(item.status);
                            // Stays -1 when no pending template has this uploadId, and -1 is then
                            // passed on to the delete or update call.
                            long templateId = -1;
                            Iterator<TemplateEntity> it = finalDbIds.iterator();
                            while (it.hasNext()) {
                                TemplateEntity t = it.next();
                                if (t.uploadId == item.uploadId) {
                                    templateId = t.id;
                                    break;
                                }
                            }

                            if (item.status == 0) {
                                //delete
                                count++;
                                new ExpressionMakeModelImpl().deleteExpression(BaseApp.getContext(), templateId);
                            } else if (item.status == 1) {
                                TemplateManager.getInstance(BaseApp.getContext()).updateAuditStatus(templateId, 1);
                                clientId.append(item.uploadId).append(",");
                            }
                        }
                    }

                    if (count > 0 && mListener != null) {
                        mListener.onAuditSuccess(count);
                    }

                    // Upload ids set to status 1 are joined with commas and the trailing comma is
                    // trimmed, e.g. "12,15," becomes "12,15", before being reported through
                    // CountUtil.
                    if (!TextUtils.isEmpty(clientId.toString())) {
                        Map<String, String> map = new HashMap<>();
                        String content = clientId.toString();
                        if (content.endsWith(",")) {
                            content = content.substring(0, content.length() - 1);
                        }

                        map.put("content", content);
                        CountUtil.doShow(2, 2393, map);
                    }
                }

                // This does not cancel mTimer, so runs go on every 10 seconds; with the flag false
                // the count check in runTask no longer stops them, and only an empty pending list
                // or stop() does.
                mIsStart = false;
            }

            @Override
            public void onFail(int statuCode, String msg, Object failResult) {
                TextUtils.isEmpty(msg);
                mIsStart = false;
            }
        });

    }

    private OnAuditListener mListener;

    public void setOnAuditListener(OnAuditListener listener) {
        this.mListener = listener;
    }
}
