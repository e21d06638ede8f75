/*
 * Builds a compound view from an inflated layout that can show an outlined caption, a logo image
 * and a background on its top frame, each only if given. Three XML attributes are read once in the
 * constructor and stored in fields, and init applies them right after inflation. The two setters
 * later change only the text or the image.
 */
package common.support.widget.feeds;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import common.support.widget.R;

/**
 * FileName: FeedFunView
 * Profile: 朋友圈活动样式
 */
public class FeedFunView extends LinearLayout {

    private FrameLayout mTopFl;
    private StrokeTextView strokeTv;
    private ImageView logoIv;

    /**
     * Resource ids use -1 to mean "not set", because getResourceId is given -1 as its default
     * below.
     */
    private int mTopFunBg;      //顶部活动样式背景
    private String feedFunText; //活动文字
    private int feedFunRes;     //活动图标

    public FeedFunView(Context context) {
        this(context, null);
    }

    public FeedFunView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedFunView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With null attrs the int fields keep 0, not -1, so init passes 0 to setImageResource and
        // setBackgroundResource and leaves the logo visible.
        if (attrs != null) {
            TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedFunView);
            mTopFunBg = mTypedArray.getResourceId(R.styleable.FeedFunView_top_bg, -1);
            feedFunText = mTypedArray.getString(R.styleable.FeedFunView_text);
            feedFunRes = mTypedArray.getResourceId(R.styleable.FeedFunView_res, -1);
            mTypedArray.recycle();
        }
        init(context);
    }

    private void init(Context context) {
        // attachToRoot is true, so the layout's views become children of this LinearLayout; this
        // must happen before the findViewById lookups below.
        LayoutInflater.from(context).inflate(R.layout.view_feed_fun, this, true);
        mTopFl = (FrameLayout) findViewById(R.id.id_feed_fun_top_bg);
        strokeTv = (StrokeTextView) findViewById(R.id.id_stroke_tv);
        logoIv = (ImageView) findViewById(R.id.id_logo_iv);

        //布局赋值
        if (!TextUtils.isEmpty(feedFunText)) {
            strokeTv.setText(feedFunText);
            strokeTv.setVisibility(VISIBLE);
        } else {
            strokeTv.setVisibility(GONE);
        }
        if (feedFunRes != -1) {
            logoIv.setImageResource(feedFunRes);
            logoIv.setVisibility(VISIBLE);
        } else {
            logoIv.setVisibility(GONE);
        }
        if (mTopFunBg != -1) {
            mTopFl.setBackgroundResource(mTopFunBg);
        }
    }


    /**
     * Changes only the text and not its visibility, so a caption hidden at construction because
     * its attribute was empty stays hidden.
     */
    public void setFeedFunText(String text) {
        if (strokeTv == null) return;
        strokeTv.setText(text);
    }

    public void setFeedFunRes(int res) {
        if (logoIv == null) return;
        logoIv.setImageResource(res);
    }
}
