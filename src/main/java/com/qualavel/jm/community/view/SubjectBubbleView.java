/*
 * Fetches a featured topic from the server and shows it as a bubble placed under a tab. Counters
 * kept in shared preferences limit how often the same topic appears. showView makes the request;
 * on success it compares the returned id with the stored one, resets or advances the count, and
 * calls showCurrentView. showCurrentView fills the label, reveals the view after 200 ms, reports a
 * show event and hides the view after ten seconds. Whenever nothing is shown, the optional
 * ShowCallback gets onNotShow. Tapping opens the topic detail screen with the id and reports a
 * click.
 */
package com.qualavel.jm.community.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.model.HttpParams;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.activity.CommunityTopicDetailActivity;
import com.qualavel.jm.community.bean.resp.SubjectBubbleResp;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;

import java.text.MessageFormat;
import java.util.HashMap;

public class SubjectBubbleView extends LinearLayout
{
    private TextView mNameTv;

    /**
     * Set from each successful response before display. The click handler reads it for the intent
     * extra and the event parameter, so a tap before any response sends 0.
     */
    private int subjectId;

    private boolean isDestroy;

    public SubjectBubbleView(Context context)
    {
        super(context);
        initView(context);
    }

    public SubjectBubbleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public SubjectBubbleView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.pop_subject_bubble, this, true);
        mNameTv = (TextView) findViewById(R.id.id_subject_name_tv);
        // INVISIBLE rather than GONE keeps the view in layout, so getMeasuredWidth has a value
        // when showCurrentView computes the padding.
        setVisibility(INVISIBLE);

        setOnClickListener(view -> {
            setVisibility(GONE);
            Intent intent = new Intent(getContext(), CommunityTopicDetailActivity.class);
            intent.putExtra("subject_id", subjectId);
            getContext().startActivity(intent);
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("topicid", "" + subjectId);
            CountUtil.doClick(1, 3432, paramsMap);
        });
    }

    public static final String KEY_SUBJECT_BUBBLE_COUNT = "KEY_SUBJECT_BUBBLE_COUNT";

    public static final String KEY_SUBJECT_BUBBLE_ID = "KEY_SUBJECT_BUBBLE_ID";

    /**
     * true resets the per-topic count to 0; false reads the count, increments it and writes it
     * back.
     */
    public void setKeySubjectBubbleCount(boolean changeId)
    {
        if (changeId)
        {
            SPUtils.putInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_COUNT, 0);
        }
        else
        {
            int count = SPUtils.getInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_COUNT, 0);
            count++;
            SPUtils.putInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_COUNT, count);
        }
    }

    public void saveKeySubjectBubbleCount(int count)
    {
        SPUtils.putInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_COUNT, count);
    }

    public void setKeySubjectBubbleId(int id)
    {
        SPUtils.putInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_ID, id);
    }

    public static int getKeySubjectBubbleId()
    {
        // Returns -1 when no topic has been stored yet, so the first response is always treated as
        // a new topic.
        return SPUtils.getInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_ID, -1);
    }

    public boolean shouldShowSubjectBubble()
    {
        int keySubjectBubbleCount = SPUtils.getInt(BaseApp.getContext(), KEY_SUBJECT_BUBBLE_COUNT, 0);
        // Checked before showCurrentView runs, and showCurrentView increments the count once more
        // itself.
        return keySubjectBubbleCount < 2;
    }

    public void setDestroy(boolean destroy)
    {
        isDestroy = destroy;
    }

    public void showView(Context context, int tab2Width, ShowCallback showCallback)
    {
        CQRequestTool.bubbleSubject(context, SubjectBubbleResp.class, new NetUtils.OnGetNetDataListener<SubjectBubbleResp>()
        {
            @Override
            public void onFail(int requestCode, String failMsg, SubjectBubbleResp sourceData)
            {
                if (null != showCallback) showCallback.onNotShow();
            }

            @Override
            public void onSuccess(SubjectBubbleResp response)
            {
                // The destroy flag is checked here because the response arrives asynchronously and
                // may come after the host has gone.
                if (isDestroy || response == null || null == response.data)
                {
                    if (null != showCallback) showCallback.onNotShow();
                    return;
                }

                int keySubjectBubbleId = getKeySubjectBubbleId();
                subjectId = response.data.id;
                // Trace for one topic: a new id resets the count to 0 and the display raises it to
                // 1. The next response with the same id sees 1 < 2, so the count becomes 2 and the
                // display raises it to 3. A third response sees 3 and takes the onNotShow branch.
                if (keySubjectBubbleId != subjectId)
                {
                    setKeySubjectBubbleId(subjectId);
                    setKeySubjectBubbleCount(true);

                    showCurrentView(tab2Width, response.data.name);
                }
                else if (shouldShowSubjectBubble())
                {
                    setKeySubjectBubbleCount(false);
                    showCurrentView(tab2Width, response.data.name);
                }
                else
                {
                    if (null != showCallback) showCallback.onNotShow();
                }
            }

            @Override
            public HttpParams onParams(HttpParams params)
            {
                return params;
            }
        });
    }

    private void showCurrentView(final int tab2Width, String name)
    {
        mNameTv.setText(MessageFormat.format("#{0}", name));

        postDelayed(() -> {
            if (isDestroy) return;
            setVisibility(View.VISIBLE);

            // Places the content's centre at tab2Width. With tab2Width 540 and a measured width of
            // 200, the left padding is 440.
            int leftPadding = tab2Width - getMeasuredWidth() / 2;
            new StringBuilder("getWidth()==").append(getWidth());
            setPadding(leftPadding, 0, 0, 0);

            setKeySubjectBubbleCount(false);

            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("topicid", "" + subjectId);
            CountUtil.doShow(1, 3431, paramsMap);
            // Auto-hides after ten seconds, unless the view was destroyed in the meantime.
            postDelayed(() ->
            {
                if (isDestroy) return;

                setVisibility(GONE);
            }, 10_000);
        }, 200);
    }

    /**
     * Only the not-shown outcome is reported; a successful display calls nothing.
     */
    public interface ShowCallback
    {
        void onNotShow();
    }
}
