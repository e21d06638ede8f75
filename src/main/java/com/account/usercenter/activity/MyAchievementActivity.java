/*
 * Shows the signed-in user's achievement badges on a titled page, with a share action in the title
 * bar. The presenter from createPresenter loads the badges and reports back through
 * showAchievements or showLoadFailed. showAchievements sorts each badge into an author group or an
 * album group, giving it a display title and icon, and addAchievementGroups hands both groups to
 * the list adapter. The same group list is later filtered and passed to the share dialog. A
 * destroyed flag set in onDestroy makes both presenter callbacks return without touching the
 * views.
 */
package com.account.usercenter.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.account.R;
import com.account.dialog.AchievementShareDialog;
import com.account.usercenter.adapter.MyAchievementAdapter;
import com.account.usercenter.bean.AchievementBean;
import com.account.usercenter.bean.AchievementItemBean;
import com.account.usercenter.presenter.IAchievementView;
import com.account.usercenter.presenter.impl.AchievementPresenter;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MyAchievementActivity extends BaseMvpActivity implements IAchievementView {

    private RecyclerView dataRecyclerView;
    private MyAchievementAdapter adapter;
    /**
     * Holds the header-and-list groups shown on the page, and it is the source the share dialog
     * filters. The adapter receives this same list object rather than a copy.
     */
    private List<AchievementBean> achievementGroups = new ArrayList<>();
    private boolean destroyed;
    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_my_achievement;
    }

    /**
     * This cast holds only while createPresenter returns an AchievementPresenter.
     */
    @Override
    public void initData() {
        ((AchievementPresenter) mPresenter).getUserAchieve(this);
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        showShareDialog();
        CountUtil.doClick(1,3328);
    }

    @Override
    public void initViews() {
        CountUtil.doShow(1,3327);
        setRightText("分享");
        setTitleText("我的成就");
        // The share button stays hidden until a non-empty achievement list arrives.
        setRightTextVisible(false);
        dataRecyclerView = findViewById(R.id.id_data_rv);
        adapter = new MyAchievementAdapter(R.layout.item_my_achievement);
        dataRecyclerView.setAdapter(adapter);
        // The decoration puts 15dp of space above every item, including the first, so the list
        // also starts 15dp below its top edge.
        dataRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dip2px(15);
            }
        });
    }

    @Override
    public BasePresenter createPresenter() {
        return new AchievementPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy(), so presenter results that land later are dropped by the
        // checks below.
        destroyed = true;
    }

    @Override
    public void showAchievements(List<AchievementItemBean.Achievement> achievements) {
        if (destroyed) return;
        // Both lists start empty rather than null. A null or empty result therefore still produces
        // two headers with empty lists, while the failure path passes null lists.
        List<AchievementItemBean.Achievement> authorList = new ArrayList<>();
        List<AchievementItemBean.Achievement> albumList = new ArrayList<>();
        if (achievements != null && achievements.size() > 0) {
            // Traced example: the input [gold, author, week-second] yields authorList [author,
            // week-second] and albumList [gold]. Input order is kept within each group. Title and
            // resId are written onto the passed-in objects themselves, not onto copies.
            setRightTextVisible(true);
            // The first matching check wins. Author and weekly-rank badges go to the author group,
            // and gold, platinum and diamond go to the album group. Any other kind is skipped and
            // never shown.
            for (AchievementItemBean.Achievement achievement: achievements) {
                if (achievement.isAuthor()) {
                    achievement.title = "作者认证勋章";
                    achievement.resId = R.mipmap.ic_achievement_author;
                    authorList.add(achievement);
                } else if (achievement.isWeekFirst()) {
                    achievement.title = "达人榜第一名";
                    achievement.resId = R.mipmap.ic_achievement_week_first;
                    authorList.add(achievement);
                } else if (achievement.isWeekSecond()) {
                    achievement.title = "达人榜第二名";
                    achievement.resId = R.mipmap.ic_achievement_week_second;
                    authorList.add(achievement);
                } else if (achievement.isWeekThird()) {
                    achievement.title = "达人榜第三名";
                    achievement.resId = R.mipmap.ic_achievement_week_third;
                    authorList.add(achievement);
                } else if (achievement.isGold()) {
                    achievement.title = "黄金专辑";
                    achievement.resId = R.mipmap.ic_achievement_gold;
                    albumList.add(achievement);
                } else if (achievement.isPT()) {
                    achievement.title = "铂金专辑";
                    achievement.resId = R.mipmap.ic_achievement_pt;
                    albumList.add(achievement);
                } else if (achievement.isDiamonds()) {
                    achievement.title = "钻石专辑";
                    achievement.resId = R.mipmap.ic_achievement_diamonds;
                    albumList.add(achievement);
                }
            }
        } else {
            setRightTextVisible(false);
        }

        // This runs on every path through the method, so the headers appear even when no badge
        // matched any check.
        addAchievementGroups(authorList,albumList);
    }

    @Override
    public void showLoadFailed() {
        if (destroyed) return;
        // On failure, both group headers are still added, each with a null list.
        addAchievementGroups(null, null);
    }

    /**
     * Always appends two groups, author first, then album. An empty or null list still produces
     * its header.
     */
    private void addAchievementGroups(List<AchievementItemBean.Achievement> authorList, List<AchievementItemBean.Achievement> albumList) {
        AchievementBean authorGroup = new AchievementBean();
        authorGroup.title = "作者成就";
        authorGroup.dataList = authorList;
        achievementGroups.add(authorGroup);

        AchievementBean albumGroup = new AchievementBean();
        albumGroup.title = "专辑成就";
        albumGroup.dataList = albumList;
        achievementGroups.add(albumGroup);

        // Because the activity's own list is passed, later changes to achievementGroups also
        // change the adapter's data.
        adapter.setNewData(achievementGroups);
    }

    /**
     * The share dialog lists only groups holding at least one achievement, under the user's
     * nickname.
     */
    private void showShareDialog() {
        AchievementShareDialog shareDialog = new AchievementShareDialog(this);
        // The copy lets the loop below remove empty groups for the dialog while achievementGroups,
        // and the page's adapter data, keep both headers.
        List<AchievementBean> mList = new ArrayList<>(this.achievementGroups);
        // drop groups without achievements
        Iterator<AchievementBean> iterator = mList.iterator();
        while (iterator.hasNext()) {
            AchievementBean item = iterator.next();
            // A group is kept only when its list is non-null and has at least one entry. The null
            // lists from the failure path are dropped here too, so a failed load shares nothing.
            if (item.dataList != null && item.dataList.size() > 0) continue;
            iterator.remove();
        }
        // MessageFormat replaces {0} with the nickname from UserUtils to build the dialog's title.
        shareDialog.titleView.setText(MessageFormat.format("{0}的勋章", UserUtils.getNickname()));
        shareDialog.adapter.setNewData(mList);
        shareDialog.show();
    }
}
