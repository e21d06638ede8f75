/*
 * Binds the tiles of one category grid in two view types taken from each CusSkinModule: type 0 is
 * a skin tile and type 1 is an ad tile. Tile and image sizes, the ad position code and the tag
 * corner radii are computed once in the constructor. A skin tile's tag comes from its subscript
 * object, with server colours and two rounded corners. Without one, the tag is the first
 * comma-separated word of tags, styled by value or by position parity. An ad tile requests an ad
 * and forwards its close click to the listener given through setOnCloseClickListener.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.qualavel.jm.ad.config.AdConfigUtil;
import com.qualavel.jm.ad.ui.AdItemView;

import common.support.model.JddSubscriptVO;
import common.support.model.skin.CusSkinModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;

public class SkinCategoryListAdapter extends BaseMultiItemQuickAdapter<CusSkinModule, BaseViewHolder> {

    int mWidth = 0;
    int mHeight = 0;

    private AdItemView.OnCloseClickListener listener;
    private String dspPositionCode;

    public SkinCategoryListAdapter() {
        // Starts with no data, and the owning adapter supplies the list with setNewData. Types 0
        // and 1 map to the skin and ad layouts.
        super(null);
        addItemType(0, R.layout.skin_category_item_child);
        addItemType(1, R.layout.item_skin_list_ad);
        // Two columns with 16 dp on each side and 8 dp between them. On a 1080 px screen with
        // dip2px(40) = 120, the width is (1080 - 120) / 2 = 480 px and the height is 480 * 130 /
        // 168 = 371 px.
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(16 * 2 + 8)) / 2;
        mHeight = mWidth * 130 / 168;

        // Read once per adapter instance. An empty result makes ad tiles fall back to a fixed
        // code.
        dspPositionCode = AdConfigUtil.getAdCodeByPosition("act_pifumsg_1");
        // Radii in pixels for the subscript tag background, held in the fields declared below
        // convert.
        bottomLeftRadius = DisplayUtil.dip2px(5);
        topRightRadius = DisplayUtil.dip2px(8);
    }

    @Override
    protected void convert(BaseViewHolder helper, CusSkinModule item) {
        int type = helper.getItemViewType();
        switch (type) {
            case 0:
                helper.addOnClickListener(R.id.skin_list_root_view);

                // Sets the tile width to mWidth and leaves the height to the content.
                ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                helper.itemView.setLayoutParams(lp);
                PowerfulImageView imageSkin = helper.getView(R.id.image_skin);
                // Cast assumes the image sits in a RelativeLayout, and its params are changed in
                // place to mWidth x mHeight.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageSkin.getLayoutParams();
                layoutParams.width = mWidth;
                layoutParams.height = mHeight;
                TextView textTitle = helper.getView(R.id.text_title);
                // The layout position picks the image placeholder and, for unknown tags, the
                // colour scheme.
                int position = helper.getLayoutPosition();
                textTitle.setText(item.name);
                imageSkin.displayWithDefaultHolder(item.recommendPreviewUrl, position);

                TextView tagsTextV = helper.getView(R.id.id_tags_tv);

                // A subscript object takes precedence over tags. Colours that Color.parseColor
                // does not accept hide the tag.
                JddSubscriptVO jddSubscriptVO = item.jddSubscriptVO;
                if (jddSubscriptVO != null) {
                    if (TextUtils.isEmpty(jddSubscriptVO.txt)) {
                        tagsTextV.setVisibility(View.GONE);
                    } else {
                        int fontColor;
                        int backColor;
                        try {
                            // Both colours are parsed before the tag is shown, so a bad value in
                            // either one hides the tag instead of leaving it partly styled.
                            fontColor = Color.parseColor(jddSubscriptVO.getFontColor());
                            backColor = Color.parseColor(jddSubscriptVO.getBackColor());
                        } catch (IllegalArgumentException e) {
                            tagsTextV.setVisibility(View.GONE);
                            // Leaves the switch, which skips the styling below for this tile.
                            break;
                        }
                        tagsTextV.setVisibility(View.VISIBLE);
                        tagsTextV.setText(jddSubscriptVO.txt);
                        tagsTextV.setTextColor(fontColor);

                        // The corner array holds x/y radius pairs in the order top-left,
                        // top-right, bottom-right, bottom-left.
                        GradientDrawable gradientDrawable = new GradientDrawable();
                        gradientDrawable.setColor(backColor);
                        // only the top-right and bottom-left corners are rounded
                        gradientDrawable.setCornerRadii(new float[]{0, 0, topRightRadius, topRightRadius, 0, 0, bottomLeftRadius, bottomLeftRadius});

                        tagsTextV.setBackground(gradientDrawable);
                    }
                } else {
                    String tags = item.tags;
                    if (TextUtils.isEmpty(tags)) {
                        tagsTextV.setVisibility(View.GONE);
                    } else {
                        // Only the first word is kept. For example, "热,新" becomes "热". A string
                        // like "热," splits into one part, so it is shown unchanged, comma
                        // included.
                        if (tags.contains(",")) {
                            String[] split = tags.split(",");
                            if (split.length > 1) {
                                tags = split[0];
                            }
                        }

                        tagsTextV.setVisibility(View.VISIBLE);

                        tagsTextV.setText(tags);

                        // Each of the three known tag values has its own background and text
                        // colour.
                        if (TextUtils.equals("新", tags)) {
                            tagsTextV.setBackgroundResource(R.drawable.shape_skin_tag_new_bg);
                            tagsTextV.setTextColor(Color.parseColor("#000000"));
                        } else if (TextUtils.equals("热", tags)) {
                            tagsTextV.setBackgroundResource(R.drawable.shape_skin_tag_hot_bg);
                            tagsTextV.setTextColor(Color.parseColor("#ffffff"));
                        } else if (TextUtils.equals("荐", tags)) {
                            tagsTextV.setBackgroundResource(R.drawable.shape_skin_tag_recommend_bg);
                            tagsTextV.setTextColor(Color.parseColor("#ffffff"));
                        } else {
                            // Unknown tags alternate by position: even positions get white text on
                            // the third tag's background, and odd positions get black text on the
                            // first tag's background.
                            if (position % 2 == 0) {
                                tagsTextV.setTextColor(Color.parseColor("#ffffff"));
                                tagsTextV.setBackgroundResource(R.drawable.shape_skin_tag_recommend_bg);
                            } else {
                                tagsTextV.setTextColor(Color.parseColor("#000000"));
                                tagsTextV.setBackgroundResource(R.drawable.shape_skin_tag_new_bg);
                            }

                        }
                    }
                }

                break;
            case 1:
                // Cast assumes the ad view sits in a LinearLayout. The ad tile is as wide as a
                // skin tile and 40 dp taller than its image.
                LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) helper.getView(R.id.id_ad_item_view).getLayoutParams();
                adParams.width = mWidth;
                adParams.height = mHeight + DisplayUtil.dip2px(40);
                AdItemView adItemView = helper.getView(R.id.id_ad_item_view);
                // Uses the configured position code if there is one, otherwise a fixed code.
                if (!TextUtils.isEmpty(dspPositionCode)) {
                    adItemView.requestAd(dspPositionCode);
                } else {
                    adItemView.requestAd("9007672");
                }

                adItemView.setOnAdItemViewClickListener(new AdItemView.OnAdItemViewClickListener() {
                    @Override
                    public void onADExposed(String s) {

                    }

                    @Override
                    public void onAdClick(String s) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("id", "9007672");
                        CountUtil.doClick(1, 3430, paramsMap);
                    }
                });

                adItemView.setOnCloseClickListener(new AdItemView.OnCloseClickListener() {
                    @Override
                    public void onCloseClick() {
                        // Forwards the close to the owner, which removes the ad entry from the
                        // data. Nothing happens if no listener was set.
                        if (listener != null) {
                            listener.onCloseClick();
                        }
                    }
                });


                break;
        }
    }

    /**
     * Set in the constructor to 8 dp and 5 dp in pixels. The sign-off corners are used only for
     * subscript tags.
     */
    private int topRightRadius;
    private int bottomLeftRadius;

    public void setOnCloseClickListener(AdItemView.OnCloseClickListener listener) {
        this.listener = listener;
    }
}
