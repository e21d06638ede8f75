/*
 * Renders a shareable topic card. init inflates the layout and wires two grid lists. setData fills
 * the title, cover, a Base64-encoded QR image, the emotion grids and the current user's avatar,
 * and setTemplate restyles the backgrounds and the header line. setTemplate builds its header text
 * from the module stored by setData, so setData must run first for the header to appear.
 * setTemplate called alone still changes the backgrounds and logs a show event.
 */
package com.qualavel.duoduo.square.topic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.modle.UserInfoModel;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicShareAdapter;
import com.qualavel.duoduo.square.topic.module.ShareTemplate;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;

import common.support.utils.CountUtil;
import common.support.widget.PowerfulImageView;

import java.util.HashMap;
import java.util.Map;

public class TopicShareView extends RelativeLayout {

    private Context mContext = null;
    private TopicShareAdapter selectAdapter;
    private TopicShareAdapter topicAdapter;
    private RecyclerView selectRecyclerView;
    private RecyclerView topicRecyclerView;
    private PowerfulImageView qrImg, coverImg;//二维码图片，封面图片
    private TextView title, subTitle;
    private View shareLine;
    private TextView userTitle, headTitle;
    private ImageView bgHead, bgBottom, bgRepeat, imgHead;
    private PowerfulImageView userHeadImg;
    private SubjectShareModule shareModule;
    private RelativeLayout bgLayout;

    /**
     * All three constructors funnel into the three-argument one, so init binds every view field
     * before setData or setTemplate can run.
     */
    public TopicShareView(Context context) {
        this(context, null);
    }

    public TopicShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private View mRootView;

    /**
     * A null module only clears shareModule and leaves the previously shown texts and grids in
     * place. The user row below is refreshed in every case.
     */
    public void setData(SubjectShareModule data) {
        shareModule = data;
        if (data != null) {
            title.setText(data.name);
            subTitle.setText(data.des);
            coverImg.display(data.coverUrl);
            // The share code is a Base64-encoded image. Decode errors are caught and leave the QR
            // view as it was, and an empty code skips the update entirely.
            if (!TextUtils.isEmpty(data.shareCode)) {
                try {
                    byte[] decoderByte = Base64.decode(data.shareCode, Base64.DEFAULT);
                    Bitmap decodeByte = BitmapFactory.decodeByteArray(decoderByte, 0, decoderByte.length);
                    qrImg.setImageBitmap(decodeByte);
                    qrImg.setCornerRadius(3);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            selectAdapter.setData(data.selectEmotions);
            // The second grid is shown only when the size matches exactly. shareFrom 1 with 9
            // emotions fills three rows of the 3-column grid and shows the divider line, and
            // shareFrom 2 with 6 emotions fills two rows without the divider. Any other
            // combination hides both.
            if (data.shareFrom == 1 && data.emotions != null && data.emotions.size() == 9) {
                topicAdapter.setData(data.emotions);
                topicRecyclerView.setVisibility(VISIBLE);
                shareLine.setVisibility(View.VISIBLE);
            } else if (data.shareFrom == 2 && data.emotions != null && data.emotions.size() == 6) {
                topicAdapter.setData(data.emotions);
                topicRecyclerView.setVisibility(VISIBLE);
                shareLine.setVisibility(View.GONE);
            } else {
                topicRecyclerView.setVisibility(GONE);
                shareLine.setVisibility(View.GONE);
            }
        }
        UserInfoModel.UserInfo userInfo = UserInfoModel.getUserInfo();
        // The user row needs an avatar URL to appear; without one, the nickname is hidden too even
        // if it is set.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar())) {
            userHeadImg.display(userInfo.getAvatar());
            userHeadImg.setVisibility(View.VISIBLE);
            userTitle.setText(userInfo.getNickname());
            userTitle.setVisibility(View.VISIBLE);
        } else {
            userHeadImg.setVisibility(View.GONE);
            userTitle.setVisibility(View.GONE);
        }

    }

    /**
     * template must be non-null. Type 2 paints a solid color with optional head and bottom images
     * and clears the tiled image. Type 1 clears head and bottom and sets the tiled image, but
     * keeps bgLayout's earlier color. Any other type changes no background.
     */
    public void setTemplate(ShareTemplate template) {
        if (template.type == 2) {
            bgLayout.setBackgroundColor(template.bgColor);
            // A resource id of 0 or below means no head image, so the previous image is cleared
            // rather than kept.
            if (template.bgHead > 0) {
                bgHead.setImageResource(template.bgHead);
            } else {
                bgHead.setImageDrawable(null);
            }
            bgBottom.setImageResource(template.bgBottom);
            imgHead.setImageResource(template.imgHead);
            bgRepeat.setImageDrawable(null);
        } else if (template.type == 1) {
            bgHead.setImageDrawable(null);
            bgBottom.setImageDrawable(null);
            imgHead.setImageResource(template.imgHead);
            bgRepeat.setImageResource(template.bgRepeat);
        }
        setHeadTitle(template);
        userTitle.setTextColor(template.headColor);

        // Logs a show event with the template id as the content value on every call, whatever the
        // type.
        Map<String, String> map = new HashMap<>();
        map.put("content", template.id + "");
        CountUtil.doShow(22, 2856, map);
    }

    /**
     * Returns early until setData has stored a module, so the header keeps its old text and color.
     */
    private void setHeadTitle(ShareTemplate template) {
        if (shareModule == null) {
            return;
        }
        if (template == null) {
            return;
        }
        // Index 6 is the '#', so the span runs from '#' through the end of the name. For the name
        // "abc" (length 3) it covers [6, 10), "#abc", which is bold and tinted while the rest uses
        // headColor. shareModule.name must be non-null here.
        SpannableString headS = new SpannableString(String.format("快来一键拥有#%s的全套表情吧～", shareModule.name));
        headS.setSpan(new StyleSpan(Typeface.BOLD) // 字体
                , 6, shareModule.name.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headS.setSpan(new ForegroundColorSpan(template.headTitleColor)//颜色
                , 6, shareModule.name.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        headTitle.setTextColor(template.headColor);
        headTitle.setText(headS);
    }

    private void init(Context context) {
        mContext = context;
        mRootView = inflate(getContext(), R.layout.layout_topic_share, this);

        qrImg = mRootView.findViewById(R.id.share_qrcode_img);
        coverImg = mRootView.findViewById(R.id.share_topic_cover);
        userHeadImg = mRootView.findViewById(R.id.share_topic_user_head);
        title = mRootView.findViewById(R.id.share_topic_title);
        subTitle = mRootView.findViewById(R.id.share_topic_sub_title);
        selectRecyclerView = mRootView.findViewById(R.id.share_select_recyclerView);
        topicRecyclerView = mRootView.findViewById(R.id.share_topic_recyclerView);
        shareLine = mRootView.findViewById(R.id.share_line);

        bgLayout = mRootView.findViewById(R.id.share_bg_layout);
        bgHead = mRootView.findViewById(R.id.share_bg_head);
        bgBottom = mRootView.findViewById(R.id.share_bg_bottom);
        bgRepeat = mRootView.findViewById(R.id.share_bg_repeat);
        imgHead = mRootView.findViewById(R.id.share_head);
        headTitle = mRootView.findViewById(R.id.share_head_title);
        userTitle = mRootView.findViewById(R.id.share_user_title);

        // Selected emotions use a 2-column grid and topic emotions a 3-column one. Nested
        // scrolling is off on both, so neither grid scrolls on its own inside the card.
        GridLayoutManager selectLayoutManager = new GridLayoutManager(context, 2);
        selectRecyclerView.setLayoutManager(selectLayoutManager);
        selectRecyclerView.setNestedScrollingEnabled(false);
        selectAdapter = new TopicShareAdapter(0);
        selectRecyclerView.setAdapter(selectAdapter);

        GridLayoutManager topicLayoutManager = new GridLayoutManager(context, 3);
        topicRecyclerView.setLayoutManager(topicLayoutManager);
        topicRecyclerView.setNestedScrollingEnabled(false);
        topicAdapter = new TopicShareAdapter(1);
        topicRecyclerView.setAdapter(topicAdapter);
    }

}
