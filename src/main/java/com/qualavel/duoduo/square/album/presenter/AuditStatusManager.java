/*
 * Polls the server about templates whose local status is 2 and applies the answers to the local
 * template store. startAudit arms a Timer that calls runTask after 2 seconds and then every 10
 * seconds. Each run collects the status-2 templates and posts their uploadIds. The callback then
 * deletes those reported as status 0, sets audit status 1 on those reported as 1, and passes the
 * number deleted to the registered listener. Polling ends through stop, when no status-2 templates
 * remain, or on a run where count exceeds 3 while mIsStart is set.
 */
package com.qualavel.duoduo.square.album.presenter;

import android.text.TextUtils;

import com.fennetec.db.TemplateEntity;
import com.fennetec.db.TemplateManager;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.response.ExpressionNormalStatusResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AuditStatusManager {

    /**
     * Single shared instance, created lazily by ins.
     */
    private static AuditStatusManager mInstance;

    private Timer mTimer;

    /**
     * Keeps startAudit from arming a second Timer; stop and both network callbacks clear it.
     */
    private boolean mIsStart = false;

    private OnAuditListener mListener;

    /**
     * Number of runTask calls since the last startAudit or stop; the local count inside onSuccess
     * is a separate variable.
     */
    int count = 0;

    static final String TAG = "AuditStatusManager";

    private AuditStatusManager() {
    }

    /**
     * The null check is repeated inside the class lock, so two threads racing on the first call
     * still create only one instance.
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

    /**
     * Because the method is synchronized and checks mIsStart, a second call while polling keeps
     * the existing Timer; count restarts so a new session gets its full run budget.
     */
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
        // runTask runs on the Timer's background thread, first after 2000 ms and then every 10000
        // ms.
        mTimer.schedule(timerTask, 2000, 10000);
    }

    /**
     * Timer.cancel drops all scheduled runs, so this can also be called from inside runTask to end
     * polling after the current run.
     */
    public void stop() {
        count = 0;
        mIsStart = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void runTask() {
        // Runs are numbered from 1, so the fourth run stops before querying, provided mIsStart is
        // still true at that moment.
        count++;
        if (count > 3 && mIsStart) {
            stop();
            return;
        }
        List<TemplateEntity> templateEntityList = TemplateManager.getInstance(BaseApp.getContext()).getAllTemplates();
        List<TemplateEntity> dbIds = new ArrayList<>();
        if (templateEntityList != null && templateEntityList.size() > 0) {
            for (TemplateEntity entity : templateEntityList) {
                // Only templates with status 2 are sent to the server.
                if (entity.status == 2) {
                    dbIds.add(entity);
                }
            }
        }
        // With nothing left to ask about, polling ends here.
        if (dbIds.isEmpty()) {
            stop();
            return;
        }
        long[] ids = new long[dbIds.size()];
        int i=0;
        for (TemplateEntity entity : dbIds) {
            ids[i] = entity.uploadId;
            i++;
        }

        CQRequestTool.postSyncNormalExpressStatus(BaseApp.getContext(), ExpressionNormalStatusResponse.class, new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("uploadIds", ids);
                return params;
            }

            @Override
            public void onSuccess(Object tag) {
                ExpressionNormalStatusResponse response = (ExpressionNormalStatusResponse) tag;
                if (response.data != null) {
                    // This local count shadows the field and counts only the deletions in this
                    // response.
                    int count = 0;
                    for (ExpressionNormalStatusResponse.ItemStatus itemStatus : response.data) {
                        // Items still reported as 2 are left unchanged and are asked about again
                        // on the next run.
                        if (itemStatus.status == 2) {
                            continue;
                        }
                        Logger.i(TAG, "status...." + itemStatus.status);
                        // Maps the server's uploadId back to the local row id; if no local
                        // template matches, -1 is passed on as it is.
                        long id = -1;
                        for (TemplateEntity entity : dbIds) {
                            if (entity.uploadId == itemStatus.uploadId) {
                                id = entity.id;
                                break;
                            }
                        }
                        if (itemStatus.status == 0) {
                            count += 1;
                            new ExpressionMakeModelImpl().deleteExpression(BaseApp.getContext(), id);
                        } else if (itemStatus.status == 1) {
                            TemplateManager.getInstance(BaseApp.getContext()).updateAuditStatus(id, 1);
                        }
                    }
                    if (count > 0 && mListener != null) {
                        mListener.onAuditSuccess(count);
                    }
                }
                // Clearing the flag lets a later startAudit proceed; it does not cancel mTimer.
                mIsStart = false;
            }

            @Override
            public void onFail(int code, String msg, Object tag) {
                // Logs the server message, or a fixed fallback text when the message is empty.
                Logger.i(TAG, TextUtils.isEmpty(msg) ? "数据错误" : msg);
                mIsStart = false;
            }
        });
    }


    /**
     * Called only when a response caused at least one deletion, with the number deleted.
     */
    public interface OnAuditListener {
        void onAuditSuccess(int count);
    }

    /**
     * Holds a single listener: setting one replaces the previous one, and passing null clears it.
     */
    public void setOnAuditListener(OnAuditListener listener) {
        mListener = listener;
    }

}
