/*
 * Profile settings list: a vertical RecyclerView of rows, each a Data holding an icon, a label and
 * a DataType, where tapping a row opens a screen chosen by that type. initView fills the public
 * items list with six rows, binds it to DataAdapter, and installs one click handler that reads
 * items at the clicked position. addAchievementItem and removeAchievementItem keep items and the
 * adapter in step by editing the list and then calling setNewData. Both rely on the achievement
 * row living at index 0. Some targets sit behind LoginGuideDialog, and most branches record a
 * CountUtil click.
 */
package com.account.usercenter.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.AuthorListActivity;
import com.account.usercenter.activity.LocalAlbumListActivity;
import com.account.usercenter.activity.MoreSettingActivity;
import com.account.usercenter.activity.MyAchievementActivity;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jb.makeexpression.ui.RouteActivity;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.util.UploadUtil;

import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.ABTestUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.SPUtils;
import common.support.widget.banner.BannerRoute;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.ArrayList;
import java.util.List;

public class ProfileSettingView extends LinearLayout {

    private RecyclerView recyclerView;

    /**
     * Created by the field initializer, which runs after super() and before initView, so it is
     * non-null when rows are added. It is public; any change to it must be followed by
     * adapter.setNewData, or click positions will point at rows the adapter does not show.
     */
    public List<Data> items = new ArrayList<>();
    public DataAdapter adapter;

    /**
     * The only constructor that does the work; the other two delegate here, so initView runs once
     * per instance.
     */
    public ProfileSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ProfileSettingView(Context context) {
        this(context, null);
    }

    public ProfileSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_setting, this, true);
        recyclerView = findViewById(R.id.id_data_iv);
        Data item;

        // Row order here is both the display order and the position order the click handler
        // indexes into.
        item = new Data();
        item.icon = R.mipmap.ic_profile_my_make_expression;
        item.name = "我制作的表情";
        item.type = Data.DataType.TYPE_MY_MAKE_EXPRESSION;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_my_favorite_author;
        item.name = "我喜欢的达人";
        item.type = Data.DataType.TYPE_MY_FAVORITE_AUTHOR;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_user_create_album;
        item.name = "自制表情合集";
        item.type = Data.DataType.TYPE_USER_CREATE_ALBUM;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_watermark;
        item.name = "水印管理";
        item.type = Data.DataType.TYPE_WATER_MANAGER;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_keyboard_setting;
        item.name = "键盘管理";
        item.type = Data.DataType.TYPE_KEYBOARD_MANAGER;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_more_setting;
        item.name = "更多设置";
        item.type = Data.DataType.TYPE_MORE_SETTING;
        items.add(item);

        // The adapter receives the same items reference the click handler reads from.
        adapter = new DataAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The lambda's adapter parameter shadows the field of the same name; the handler uses only
        // position.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            // Exceptions from the list lookup or any launch are swallowed, so a failing row simply
            // does nothing.
            try {
                Data data = items.get(position);
                // The switch covers every DataType, including the three that initView does not
                // add, so a row inserted later, such as the achievement row, already has a target.
                switch (data.type) {
                    case TYPE_MY_PREFERENCE:
                        // Opens a web page through BannerRoute with a fixed address; this row
                        // records no click.
                        BannerRoute.openWebView(getContext(), "https://m-qa.app.example/activity/gashapon-machine/", true, "");
                        break;
                    case TYPE_MY_ACHIEVEMENT:
                        getContext().startActivity(new Intent(getContext(), MyAchievementActivity.class));
                        CountUtil.doClick(1, 3326);
                        break;
                    case TYPE_MAKE_SKIN:
                        // Navigates by ARouter path, passing two int extras for the receiving
                        // screen to read.
                        ARouter.getInstance().build("/skin/cus")
                                .withInt("local_make_from", 5)
                                .withInt("skin_from", 2).navigation();
                        CountUtil.doClick(1, 3285);
                        break;
                    case TYPE_MY_MAKE_EXPRESSION:
                        // 点击[我制作的表情]时，打开我制作的表情页
                        ARouter.getInstance().build("/account/my/expression")
                                .withBoolean("intent_is_other_author", false)
                                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .navigation();
                        CountUtil.doClick(1, 3554);
                        break;
                    case TYPE_MY_FAVORITE_AUTHOR:
                        // Login gate: AuthorListActivity starts only on success, and this row
                        // records no click in either outcome.
                        LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                            @Override
                            public void onLoginSuccess() {
                                Intent intent = new Intent(getContext(), AuthorListActivity.class);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onLoginFail() {
                            }
                        });
                        break;
                    case TYPE_USER_CREATE_ALBUM: {
                        LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                            @Override
                            public void onLoginSuccess() {
                                Intent intent = new Intent(getContext(), LocalAlbumListActivity.class);
                                getContext().startActivity(intent);
                                CountUtil.doClick(1, 3280);
                            }

                            @Override
                            public void onLoginFail() {
                            }
                        });

                    }
                    break;
                    case TYPE_WATER_MANAGER:
                        // The type extra, here 6, is the only data passed to RouteActivity. The
                        // variable is declared in the switch's shared scope without braces, so a
                        // later case cannot declare another local named intent.
                        Intent intent = new Intent(getContext(), RouteActivity.class);
                        intent.putExtra("type", 6);
                        getContext().startActivity(intent);
                        CountUtil.doClick(1, 3286);
                        break;
                    case TYPE_KEYBOARD_MANAGER:
                        // Uses the application context and the source tag me, not this view's
                        // context.
                        ARouterManager.gotoSettingActivity(BaseApp.getContext(), "me");
                        CountUtil.doClick(1, 3287);
                        break;

                    case TYPE_MORE_SETTING:
                        getContext().startActivity(new Intent(getContext(), MoreSettingActivity.class));
                        // This row reports through UserCenterMonitorHelper.clickAvatar instead of
                        // CountUtil.
                        UserCenterMonitorHelper.clickAvatar();
                        break;
                    default:
                }
            } catch (Exception e) {
            }
        });

    }

    /**
     * True only when both the A/B test flag and the app config flag allow it. The A/B check runs
     * first and short-circuits.
     */
    private static boolean shouldShowCatAd() {
        if (!ABTestUtils.isCatAdShow()) {
            return false;
        }
        if (!ConfigUtils.isAppCatAdShow()) {
            return false;
        }
        return true;
    }

    /**
     * Inserts the achievement row at index 0, shifting every other row down by one. The list must
     * be non-empty and must not already start with that row, so repeat calls add it only once, and
     * an empty list gets nothing. Example: six rows become seven, position 0 then opens
     * MyAchievementActivity, and more-settings moves from position 5 to 6.
     */
    private void addAchievementItem() {
        Data achievementItem = new Data();
        achievementItem.icon = R.mipmap.ic_my_achievement;
        achievementItem.name = "我的成就";
        achievementItem.type = Data.DataType.TYPE_MY_ACHIEVEMENT;
        if (items != null
                && items.size() > 0
                && items.get(0).type != Data.DataType.TYPE_MY_ACHIEVEMENT) {
            items.add(0, achievementItem);
            adapter.setNewData(items);
        }
    }

    /**
     * Removes the achievement row only if it sits at index 0, where addAchievementItem puts it.
     * Seven rows go back to six; a list without that row is left unchanged.
     */
    public final void removeAchievementItem() {
        Data.DataType type = Data.DataType.TYPE_MY_ACHIEVEMENT;
        if (items != null
                && items.size() > 0
                && items.get(0).type == type) {
            items.remove(0);
            adapter.setNewData(items);
        }
    }

    /**
     * Appends the six default rows to the items field itself and returns that same list, not a new
     * one. Each call therefore adds six more rows; called after initView, the list would hold
     * twelve rows with each type twice.
     */
    private List<Data> createItems() {
        Data item = new Data();
        item.icon = R.mipmap.ic_profile_my_make_expression;
        item.name = "我制作的表情";
        item.type = Data.DataType.TYPE_MY_MAKE_EXPRESSION;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_my_favorite_author;
        item.name = "我喜欢的达人";
        item.type = Data.DataType.TYPE_MY_FAVORITE_AUTHOR;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_user_create_album;
        item.name = "自制表情合集";
        item.type = Data.DataType.TYPE_USER_CREATE_ALBUM;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_watermark;
        item.name = "水印管理";
        item.type = Data.DataType.TYPE_WATER_MANAGER;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_keyboard_setting;
        item.name = "键盘管理";
        item.type = Data.DataType.TYPE_KEYBOARD_MANAGER;
        items.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_more_setting;
        item.name = "更多设置";
        item.type = Data.DataType.TYPE_MORE_SETTING;
        items.add(item);
        return items;
    }

    /**
     * If UploadUtil reports the upload limit, it shows the limit dialog. Otherwise it asks for
     * storage permission, and once permission is granted it opens the make-expression entrance
     * dialog with this view and source 1, then records a click.
     */
    private void openMakeExpressionDialog() {
        if (UploadUtil.isLimit()) {
            UploadUtil.showLimitDialog(getContext());
        } else {
            PermissionTipHelper.handleStoragePermission(
                    getContext(),
                    this, new PermissionTipHelper.PermissionTipListener() {
                        @Override
                        public void onPermissionGranted() {
                            MakeExpressionEntranceDialog makeExpressionEntranceDialog =
                                    MakeExpressionEntranceDialog.newInstance(getContext(),
                                            ProfileSettingView.this,
                                            1);
                            makeExpressionEntranceDialog.setUserUploadFrom(1);
                            makeExpressionEntranceDialog.show();

                            CountUtil.doClick(1, 3284);
                        }
                    });
        }
        // Set however the branches end, including after the limit dialog or a refused permission.
        SPUtils.putBoolean(BaseApp.getContext(), "MAKE_EXPRESSION_HAS_CLICKED", true);
    }

    public static class DataAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {

        private Context context;

        public DataAdapter(Context context, List<Data> data) {
            super(R.layout.item_profile_setting, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, Data item) {
            bindItem(helper, item);
        }

        /**
         * Each bind sets the icon and label and hides the cat ad layout, so a recycled row never
         * keeps that layout visible.
         */
        private static void bindItem(BaseViewHolder helper, Data data) {
            ImageView imageView = helper.getView(R.id.id_logo_iv);
            imageView.setImageResource(data.icon);
            TextView nameView = helper.getView(R.id.id_name_tv);
            nameView.setText(data.name);
            FrameLayout catAdLayout = helper.getView(R.id.cat_ad_layout);
            catAdLayout.setVisibility(View.GONE);
        }
    }

    public static class Data {
        /**
         * Boxed resource id that setImageResource unboxes, so it must be set before the row is
         * bound.
         */
        public Integer icon;
        public String name;
        /**
         * Drives the click switch. A null type would throw in that switch, and the surrounding
         * catch would swallow it.
         */
        public DataType type;

        public Data() {
        }

        public enum DataType {
            TYPE_MY_PREFERENCE, // 我的偏好
            TYPE_MY_ACHIEVEMENT, // 我的成就
            TYPE_MAKE_SKIN,//制作皮肤
            TYPE_MY_MAKE_EXPRESSION, // 我制作的表情
            TYPE_MY_FAVORITE_AUTHOR,//我喜欢的达人
            TYPE_USER_CREATE_ALBUM, // 自制表情合集
            TYPE_WATER_MANAGER, // 水印管理
            TYPE_KEYBOARD_MANAGER, // 键盘管理
            TYPE_MORE_SETTING, // 更多设置
        }
    }
}
