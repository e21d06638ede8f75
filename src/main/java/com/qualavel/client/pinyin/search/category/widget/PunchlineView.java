/*
 * Shows a punchline card: a title, the content in an expandable text limited to four lines, a copy
 * button and an optional button that opens a topic screen. setData fills the views and stores the
 * keyword, topic id and content that the two click handlers read later, so clicks before a
 * successful setData do nothing. The topic screen's class is looked up by name at run time, and
 * any failure to start it is caught and ignored.
 */
package com.qualavel.client.pinyin.search.category.widget;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.search.category.bean.PunchlineBean;
import com.qualavel.client.pinyin.search.category.widget.expand.ExpandableTextView;
import com.qualavel.client.pinyin.utils.ToastWindow;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.HashMap;

public class PunchlineView extends LinearLayout {
    private TextView mTitleTv;
    private ExpandableTextView mContentTv;
    private TextView mTopicTv;
    private TextView mEmptyTv;
    private String mKeyWord;
    /**
     * Zero means no topic, and the topic click then does nothing; a later setData without a topic
     * hides the button but keeps the old id.
     */
    private int topicId;
    private String content;

    public PunchlineView(Context context) {
        this(context, null);
    }

    public PunchlineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchlineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_punchline, this, true);
        mTitleTv = findViewById(R.id.id_punchline_title_tv);
        mContentTv = findViewById(R.id.id_content_tv);
        mTopicTv = findViewById(R.id.id_go_to_topic_tv);
        mEmptyTv = findViewById(R.id.id_empty_data_tv);
        mEmptyTv.setVisibility(GONE);

        mTopicTv.setOnClickListener(v -> {
            if (topicId == 0) {
                return;
            }
            gotoTopic(getContext(), topicId);
        });
        findViewById(R.id.id_copy_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is nothing to copy until setData has stored content.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                HashMap<String, String> param = new HashMap<>();
                param.put("content", mKeyWord);
                // The copy is counted before the clipboard write, so it is counted even when the
                // context is not PinyinIME or the write fails.
                CountUtil.doClick(110, 3176, param);
                if (getContext() instanceof PinyinIME) {
                    PinyinIME pinyinIME = (PinyinIME) getContext();
                    try {
                        ClipboardManager clipboard = (ClipboardManager) pinyinIME.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Label", content);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            ToastWindow.getToastView(pinyinIME)
                                    .setText("\u5DF2\u590D\u5236\u5230\u526A\u8D34\u677F")
                                    .show();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    public void hideEmpty() {
        mEmptyTv.setVisibility(GONE);
    }

    public void showEmpty() {
        mEmptyTv.setVisibility(VISIBLE);
    }

    /**
     * Returns false and leaves the views untouched when the bean or its geng part is null;
     * otherwise fills the views, stores the state the click handlers use and returns true.
     */
    public boolean setData(PunchlineBean punchlineBean, String keyWord) {
        if (punchlineBean == null) {
            return false;
        }
        final PunchlineBean.PunchLine content = punchlineBean.geng;
        if (content == null) {
            return false;
        }
        this.mKeyWord = keyWord;

        final PunchlineBean.Topic topic = punchlineBean.topic;
        if (topic != null) {
            mTopicTv.setVisibility(VISIBLE);
            topicId = topic.id;
        } else {
            mTopicTv.setVisibility(GONE);
        }
        mTitleTv.setText(content.title);

        // The expandable text gets the screen width minus 30dp as its line width, e.g. 1080px
        // minus 90px is 990px at 3x density.
        final int width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30.0F);
        mContentTv.initWidth(width);
        mContentTv.setMaxLines(4);
        mContentTv.setTextColor(Color.parseColor("#757575"));
        mContentTv.setOpenSuffixColor(Color.parseColor("#1964A8"));
        mContentTv.setCloseSuffixColor(Color.parseColor("#1964A8"));
        mContentTv.setOriginalText(content.content);

        this.content = content.content;
        return true;
    }

    private void gotoTopic(Context context, long topicId) {
        try {
            Class c = Class.forName("com.qualavel.duoduo.square.topic.ExpressionTopicActivity");
            Intent intent = new Intent(context, c);
            // topicId arrives here as a long, so the extra is stored as a long.
            intent.putExtra("topicId", topicId);
            intent.putExtra("intent_topic_from", 6);
            // An input method service is not an Activity, and starting an activity from a
            // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
