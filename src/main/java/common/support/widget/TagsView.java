/*
 * Shows one text tag inside an inflated layout, fed either by a subscript data object or by a
 * comma separated tag string. setTags gives the object priority: when item is non-null its text
 * and colors are used and notShow is ignored. Otherwise the first tag in notShow picks a fixed
 * text color and background, with unknown tags alternating styles by list position. shapeDrawable
 * builds the rounded background used for custom colors.
 */
package common.support.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.support.R;
import common.support.model.JddSubscriptVO;
import common.support.utils.DisplayUtil;

public class TagsView extends LinearLayout {

    private TextView tagTv;

    public TagsView(Context context) {
        super(context);
        init(context);
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_tags, this, true);

        tagTv = (TextView) findViewById(R.id.id_tag_tv);
    }

    /*打标展示 由角标数据返回*/
    public void setTags(String notShow,JddSubscriptVO item,int position) {
        if(item!=null){
            // An empty tag text hides the view and skips all color handling.
            if(TextUtils.isEmpty(item.txt)){
                tagTv.setVisibility(GONE);
                return;
            }
            tagTv.setText(item.txt);
            tagTv.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(item.fontColor)) {
                tagTv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                // Color.parseColor throws IllegalArgumentException on an unparseable string; the
                // tag is then hidden, and later steps in this call do not show it again.
                try {
                    tagTv.setTextColor(Color.parseColor(item.getFontColor()));
                } catch (Exception e) {
                    tagTv.setVisibility(GONE);
                }
            }
            // 设置背景色
            if (TextUtils.isEmpty(item.backColor)) {
                // Without a background color the purple drawable is used.
                tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_purple_bg);
            } else {
                try {
                    Drawable drawable = shapeDrawable(Color.parseColor(item.getBackColor()));
                    tagTv.setBackground(drawable);
                } catch (Exception e) {
                    tagTv.setVisibility(GONE);
                }
            }
            return ;
        }

        if (TextUtils.isEmpty(notShow)) {
            tagTv.setVisibility(GONE);
            return;
        }

        tagTv.setVisibility(VISIBLE);
        // "a,b" becomes "a"; a string without commas is kept whole.
        String[] tagArray = notShow.split(",");
        if (tagArray.length > 1) {
            notShow = tagArray[0];
        }
        tagTv.setText(notShow);
        if (TextUtils.equals("新", notShow)) {
            tagTv.setTextColor(Color.parseColor("#000000"));
            tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_new_bg);
        } else if (TextUtils.equals("热", notShow)) {
            tagTv.setTextColor(Color.parseColor("#FFFFFF"));
            tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_hot_bg);
        } else if (TextUtils.equals("荐", notShow)) {
            tagTv.setTextColor(Color.parseColor("#FFFFFF"));
            tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_purple_bg);
        } else {
            // Unknown tags in neighbouring rows differ: even positions get dark text on the new
            // background, odd ones white on purple; a negative odd position leaves a remainder of
            // -1 and also takes the white branch.
            if (position % 2 == 0) {
                tagTv.setTextColor(Color.parseColor("#000000"));
                tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_new_bg);
            } else {
                tagTv.setTextColor(Color.parseColor("#FFFFFF"));
                tagTv.setBackgroundResource(R.drawable.shape_community_topic_tag_purple_bg);
            }
        }
    }

    private Drawable shapeDrawable(int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        int radius = DisplayUtil.dip2px(12);
        // The eight values are x and y radii for the four corners, so every corner gets the same
        // rounding.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return gradientDrawable;
    }
}
