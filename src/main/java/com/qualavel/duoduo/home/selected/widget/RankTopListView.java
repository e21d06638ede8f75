/*
 * Header block of a leaderboard screen showing up to three top entries, two column titles, a rule
 * link and an optional banner. setDataList fills it with album ranks and setDataResultList with
 * author ranks; each call also sets the column titles and records rankType, which onRuleClick
 * later reads to choose the explanation dialog. Only the first three list items are shown, and
 * slots beyond the list size are hidden. The banner starts hidden and appears only after setBanner
 * receives a non-empty list.
 */
package com.qualavel.duoduo.home.selected.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavel.duoduo.R;
import com.qualavel.duoduo.home.selected.bean.AuthorRankBean;
import com.qualavel.duoduo.home.selected.bean.ExpressionRankBean;

import common.support.base.BaseActivity;
import common.support.model.banner.BusinessBean;
import common.support.utils.DisplayUtil;
import common.support.widget.banner.recyclerview.RecyclerBanner;
import common.support.widget.dialog.PublicDialogUtils;

import java.util.List;

/**
 * 说明：排行榜
 */
public class RankTopListView extends LinearLayout {

    /**
     * Podium slots for the first, second and third entries; each is given the item at its list
     * index together with that zero-based index.
     */
    private RankListView firstView, secondView, thirdView;
    private TextView titleText, numText;
    /**
     * 1：表情专辑
     * 2：作者
     */
    private int rankType = -1;
    private RecyclerBanner banner;

    public RankTopListView(Context context) {
        super(context, null, 0);
        initViews();
    }

    private void initViews() {
        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.view_rank_top_list, this, true);
        firstView = findViewById(R.id.id_first_view);
        secondView = findViewById(R.id.id_second_view);
        thirdView = findViewById(R.id.id_third_view);
        titleText = findViewById(R.id.id_title_tv);
        numText = findViewById(R.id.id_num_tv);
        banner = findViewById(R.id.id_rank_banner_view);
        //图片控件宽高比为5比1
        LinearLayout.LayoutParams params = (LayoutParams) banner.getLayoutParams();
        // Width is the screen width less 30dp and height is a fifth of it; for example, a 1080px
        // screen at 3x density gives 1080 - 90 = 990px wide and 198px high.
        params.width = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30.0F);
        params.height = params.width / 5;
        banner.setVisibility(GONE);

        findViewById(R.id.id_rule_tv).setOnClickListener(this::onRuleClick);
    }

    /**
     * Nothing is shown when the context is not a BaseActivity, because the dialog call takes the
     * context cast to that type. Nothing is shown either while rankType is still -1, before any
     * non-empty list has been set.
     */
    private void onRuleClick(View view) {
        if (getContext() instanceof BaseActivity) {
            if (rankType == 1) {
                PublicDialogUtils.getInstance()
                        .showOneButtonAlertDialog("提示", "本榜单根据表情专辑的单日下载量、发送量等多个维度进行排序，每天0点更新前一天表情专辑的热度排名",
                                (BaseActivity) getContext(), "确认", RankTopListView::onExpressionTipConfirm);
            }
            if (rankType == 2) {
                PublicDialogUtils.getInstance()
                        .showOneButtonAlertDialog("提示", "本榜单根据创作者单日入驻的表情IP数量、表情专辑下载量及发送量等多个维度进行排序，每天0点更新前一天创作者热度排名",
                                (BaseActivity) getContext(), "确认", RankTopListView::onAuthorTipConfirm);
            }
        }
    }

    /**
     * Both confirm handlers only dismiss the dialog through the shared PublicDialogUtils instance.
     */
    private static void onExpressionTipConfirm(View view) {
        PublicDialogUtils.getInstance().dismissDialog();
    }

    private static void onAuthorTipConfirm(View view) {
        PublicDialogUtils.getInstance().dismissDialog();
    }

    /**
     * 设置数据
     *
     * @param dataList 数据
     */
    public void setDataList(List<ExpressionRankBean.ExpressionRank> dataList) {
        // A null or empty list returns early, leaving the titles, rankType and slots as they were.
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        titleText.setText("专辑名称");
        numText.setText("发送量");
        rankType = 1;
        int size = dataList.size();
        // The branch depends on size: one item fills only the first slot, two fill the first and
        // second, and three or more fill all three and ignore the rest. For example, five albums
        // show items 0, 1 and 2.
        if (size <= 1) {
            firstView.showExpressionRank(dataList.get(0), 0);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(GONE);
            thirdView.setVisibility(GONE);
        } else if (size <= 2) {
            firstView.showExpressionRank(dataList.get(0), 0);
            secondView.showExpressionRank(dataList.get(1), 1);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(VISIBLE);
            thirdView.setVisibility(GONE);
        } else {
            firstView.showExpressionRank(dataList.get(0), 0);
            secondView.showExpressionRank(dataList.get(1), 1);
            thirdView.showExpressionRank(dataList.get(2), 2);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(VISIBLE);
            thirdView.setVisibility(VISIBLE);
        }
    }

    /**
     * 作者排行榜
     *
     * @param dataList 数据
     */
    public void setDataResultList(List<AuthorRankBean.AuthorRank> dataList) {
        if (dataList == null || dataList.size() == 0) {
            return;
        }
        titleText.setText("作者名称");
        numText.setText("热度值");
        rankType = 2;
        // Author mode sets fixed spacer heights of 50, 28 and 25dp on the three slots; album mode
        // does not set them.
        firstView.setMarginViewHeight(DisplayUtil.dip2px(50.0F));
        secondView.setMarginViewHeight(DisplayUtil.dip2px(28.0F));
        thirdView.setMarginViewHeight(DisplayUtil.dip2px(25.0F));
        int size = dataList.size();
        if (size <= 1) {
            firstView.showAuthorRank(dataList.get(0), 0);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(GONE);
            thirdView.setVisibility(GONE);
        } else if (size <= 2) {
            firstView.showAuthorRank(dataList.get(0), 0);
            secondView.showAuthorRank(dataList.get(1), 1);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(VISIBLE);
            thirdView.setVisibility(GONE);
        } else {
            firstView.showAuthorRank(dataList.get(0), 0);
            secondView.showAuthorRank(dataList.get(1), 1);
            thirdView.showAuthorRank(dataList.get(2), 2);
            firstView.setVisibility(VISIBLE);
            secondView.setVisibility(VISIBLE);
            thirdView.setVisibility(VISIBLE);
        }
    }

    /**
     * A null or empty list hides the banner; otherwise the banner gets the data and a corner
     * radius of 12, and is then shown.
     */
    public void setBanner(List<BusinessBean> list) {
        if (list != null && list.size() > 0) {
            banner.setBannerData(list);
            banner.setImgRadius(12);
            banner.setVisibility(VISIBLE);
        } else {
            banner.setVisibility(GONE);
        }
    }
}
