/*
 * Shows a dimmed prompt asking the user to open the app to view a feed item, with cancel, confirm
 * and a remember checkbox. setContent fills the message for a SearchFeedBean and reports the
 * display. Cancel and confirm report the choice and save a flag in SharedPreferences, and
 * directJumpApp reads that flag back. setContent must store a bean before either button is used,
 * since both read it.
 */
package com.qualavel.client.pinyin.search.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fennetec.feed.bean.SearchFeedBean;
import com.fennetec.feed.util.FeedReportHelper;
import com.fennetec.feed.util.SearchFeedUtil;
import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.PinyinIME;

import common.support.base.BaseApp;
import common.support.utils.SPUtils;

public class SearchFeedsTipsView extends FrameLayout {
    private CheckBox cb;
    private TextView mContentTv;
    private SearchFeedBean searchFeedBean;
    private PinyinIME pinyinIME;
    private boolean mIsChecked;
    /**
     * Preference key holding the last answer. Cancel writes false, and confirm writes whether the
     * checkbox was ticked.
     */
    private final static String KEY_JUST_JUMP_APP = "KEY_JUST_JUMP_APP_V1";

    public SearchFeedsTipsView(Context context) {
        this(context,null);
    }

    public SearchFeedsTipsView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SearchFeedsTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        if(context instanceof PinyinIME){
            pinyinIME = (PinyinIME)context;
        }
        LayoutInflater.from(context).inflate(R.layout.view_search_feeds_tips,this,true);
        // Semi-transparent black scrim covering the content behind the prompt.
        setBackgroundColor(Color.parseColor("#b3000000"));
        // A tap on the scrim closes the prompt without reporting or saving anything.
        setOnClickListener(v -> setVisibility(View.GONE));

        mContentTv =(TextView) findViewById(R.id.id_content_tv);

        // The dialog box consumes its touches, so taps inside it do not reach the scrim's close
        // handler.
        findViewById(R.id.id_container_ll).setOnTouchListener((v, event) -> true);

        // Cancel reports action 1 and clears the saved choice, so directJumpApp returns false
        // afterwards.
        findViewById(R.id.id_cancel_tv).setOnClickListener(v -> {
            setVisibility(View.GONE);
            FeedReportHelper.report3510(searchFeedBean.bizId, searchFeedBean.bizType, 1,searchFeedBean.recallType);
            SPUtils.putBoolean(BaseApp.getContext(), KEY_JUST_JUMP_APP,false);
        });

        // Confirm jumps and then reports action 3 when remember is ticked, or 2 when it is not. It
        // does not hide the prompt itself.
        findViewById(R.id.id_sure_tv).setOnClickListener(v -> {
            SearchFeedUtil.jumpNext(pinyinIME, searchFeedBean);
            if(mIsChecked){
                FeedReportHelper.report3510(searchFeedBean.bizId, searchFeedBean.bizType, 3,searchFeedBean.recallType);
            }else{
                FeedReportHelper.report3510(searchFeedBean.bizId, searchFeedBean.bizType, 2,searchFeedBean.recallType);
            }
            SPUtils.putBoolean(BaseApp.getContext(), KEY_JUST_JUMP_APP,mIsChecked);

        });

        cb =(CheckBox) findViewById(R.id.id_save_cb);
        // The checkbox only mirrors its state into mIsChecked, which confirm reads.
        cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            mIsChecked = isChecked;
        });
    }

    /**
     * Accepts the bean only while the IME view is shown, reports the display and builds a message
     * naming the item kind and title.
     */
    public void setContent(SearchFeedBean bean){
        if(mContentTv == null) return;
        if(bean == null) return;
        if(pinyinIME  == null) return;
        if(!pinyinIME.isInputViewShown()) return;
        searchFeedBean = bean;
        FeedReportHelper.report3509(bean.bizId, bean.bizType, bean.recallType);
        String action = "";
        // bizType picks the kind label for values 2 to 6; any other value leaves it empty.
        switch (bean.bizType){
            case 2:
                action = "专辑";
                break;
            case 3:
                action = "语弹";
                break;
            case 4:
                action = "话题";
                break;
            case 5:
                action = "皮肤";
                break;
            case 6:
                action = "壁纸";
                break;
        }
        SpannableString content;
        if (!TextUtils.isEmpty(bean.name)){
            content = new SpannableString("查看"+ action + "\"" + bean.name + "\"" + "需要打开见萌输入法App");
        } else {
            content = new SpannableString("查看"+ action + "需要打开见萌输入法App");
        }
        // The span starts after the two-character prefix and the kind label, covering the opening
        // quote and the name but not the closing quote. For example, a two-character label and the
        // name "abc" give start 4 and end 8.
        if (!TextUtils.isEmpty(bean.name)){
            int start = (action.length() + 2);
            int end = start + (bean.name.length() + 1);
            content.setSpan(new ForegroundColorSpan(Color.parseColor("#777792")),start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mContentTv.setText(content);
        // Each new item starts with the checkbox cleared, which also resets mIsChecked through the
        // change listener.
        if(cb != null){
            cb.setChecked(false);
        }
    }

    /**
     * Returns the choice saved by the last cancel or confirm, and false if none was ever saved.
     */
    public static boolean directJumpApp(){
        return SPUtils.getBoolean(BaseApp.getContext(), KEY_JUST_JUMP_APP,false);
    }
}
