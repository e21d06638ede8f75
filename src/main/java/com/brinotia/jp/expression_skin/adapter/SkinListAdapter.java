/*
 * Binds each CusSkinModule into a grid cell: it sizes the preview image, loads the preview URL,
 * sets the title and styles one tag label. The image size is computed once in the constructor and
 * reused for every row. The tag comes from jddSubscriptVO when that is present, with colors parsed
 * from its strings and a background drawable built in code. Otherwise it comes from the
 * comma-separated tags field, which is mapped to fixed drawable styles.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;

import common.support.model.JddSubscriptVO;
import common.support.model.skin.CusSkinModule;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class SkinListAdapter extends BaseQuickAdapter<CusSkinModule, BaseViewHolder> {
    int mWidth = 0;
    int mHeight = 0;

    public SkinListAdapter(int layoutResId) {
        super(layoutResId);

        // Two columns share the screen width minus three 15dp gaps; on a 1080px screen where
        // dip2px(15) is 45, that gives (1080 - 135) / 2 = 472px.
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(15) * 3) / 2;
        // Integer math keeps the 130:168 proportion, so 472 * 130 / 168 = 365px.
        mHeight = mWidth * 130 / 168;

        // The radii are held in pixels and used only for the jddSubscriptVO tag background.
        bottomLeftRadius = DisplayUtil.dip2px(5f);
        topRightRadius = DisplayUtil.dip2px(8f);
    }

    private int topRightRadius;
    private int bottomLeftRadius;

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule item) {
        // The library reports taps on the whole cell to the adapter's item-child click listener.
        helper.addOnClickListener(R.id.skin_list_root_view);
        PowerfulImageView pivSkinIcon = helper.getView(R.id.image_skin);
        // The cast requires the image's parent to be a RelativeLayout, and the params object is
        // changed in place.
        RelativeLayout.LayoutParams pivSkinIconParams = (RelativeLayout.LayoutParams) pivSkinIcon.getLayoutParams();
        pivSkinIconParams.height = mHeight;

        int position = helper.getLayoutPosition();
        pivSkinIconParams.width = mWidth;
        pivSkinIcon.displayWithDefaultHolder(item.recommendPreviewUrl, position);
        helper.<TextView>getView(R.id.text_title).setText(item.name);
        TextView tvTag = helper.<TextView>getView(R.id.id_tags_tv);
        // When jddSubscriptVO is present, the tags field is ignored even if the VO's text is
        // empty, in which case the tag is hidden.
        if (item.jddSubscriptVO != null) {
            JddSubscriptVO vo = item.jddSubscriptVO;
            if (TextUtils.isEmpty(vo.txt)) {
                tvTag.setVisibility(View.GONE);
            } else {
                // Color.parseColor throws IllegalArgumentException when the string is not a valid
                // color; the tag is hidden then.
                int fontColor;
                int backColor;
                try {
                    fontColor = Color.parseColor(vo.getFontColor());
                    backColor = Color.parseColor(vo.getBackColor());
                } catch (IllegalArgumentException e) {
                    tvTag.setVisibility(View.GONE);
                    // Returning is safe here because styling the tag is the last step of convert.
                    return;
                }
                tvTag.setVisibility(View.VISIBLE);
                tvTag.setText(vo.txt);
                tvTag.setTextColor(fontColor);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(backColor);
                // GradientDrawable reads radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left, so only the top-right and bottom-left corners are
                // rounded.
                float[] corners = {0, 0, topRightRadius, topRightRadius, 0, 0, bottomLeftRadius,
                        bottomLeftRadius};
                gradientDrawable.setCornerRadii(corners);
                tvTag.setBackground(gradientDrawable);
            }
        } else if (TextUtils.isEmpty(item.tags)) {
            //Tag 为空时隐藏View
            tvTag.setVisibility(View.GONE);
        } else {
            // With several tags only the first is shown, so "热,新" displays HOT, while a single tag
            // keeps the whole string.
            String[] tagArray = item.tags.split(",");
            String showTag = item.tags;
            if (tagArray.length > 1) {
                showTag = tagArray[0];
            }
            tvTag.setVisibility(View.VISIBLE);
            // The match is exact: "新" becomes NEW and "热" becomes HOT, each with its own
            // background and text color.
            if (TextUtils.equals("新", showTag)) {
                tvTag.setBackgroundResource(R.drawable.shape_skin_tag_new_bg);
                tvTag.setTextColor(Color.parseColor("#000000"));
                tvTag.setText("NEW");
            } else if (TextUtils.equals("热", showTag)) {
                tvTag.setBackgroundResource(R.drawable.shape_skin_tag_hot_bg);
                tvTag.setTextColor(Color.parseColor("#ffffff"));
                tvTag.setText("HOT");
            } else {
                // every other tag uses the recommend style with its own text
                tvTag.setBackgroundResource(R.drawable.shape_skin_tag_recommend_bg);
                tvTag.setTextColor(Color.parseColor("#ffffff"));
                tvTag.setText(showTag);
            }
        }
    }
}
