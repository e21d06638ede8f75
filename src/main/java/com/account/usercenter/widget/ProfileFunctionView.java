/*
 * Profile card showing three shortcut tiles in a three-column grid, each opening a different
 * screen. createItems builds the fixed tile list, and DataAdapter binds each Data's icon and name
 * into a tile. The click listener maps the clicked position back to that same list to read the
 * tile's type. A successful launch is followed by a CountUtil click report, and the login-gated
 * tile launches only after LoginGuideDialog reports success.
 */
package com.account.usercenter.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.UserCollectionManagerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.base.BaseApp;
import common.support.route.ARouterManager;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;

import java.util.ArrayList;
import java.util.List;

public class ProfileFunctionView extends LinearLayout {

    /**
     * Action for an implicit intent: no component is named, so the system resolves which installed
     * activity handles it.
     */
    private static final String customPhraseAction = "com.qualavel.duoduo.customphrase";

    private RecyclerView functionList;

    public ProfileFunctionView(Context context) {
        this(context, null);
    }

    public ProfileFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_profile_funtion, this, true);
        functionList = findViewById(R.id.id_data_iv);
        List<Data> items = createItems();
        DataAdapter adapter = new DataAdapter(items);
        functionList.setAdapter(adapter);
        // Nested scrolling is off, so the grid does not consume scroll gestures itself and scrolls
        // along with a scrolling parent.
        functionList.setNestedScrollingEnabled(false);
        functionList.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // Runs for every tile, so each of the three tiles in the single row gets a 20dp top gap,
        // converted to pixels by DisplayUtil.
        functionList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DisplayUtil.dip2px(20.0F);
            }
        });
        // Position indexes the same items list that was handed to the adapter, so the order in
        // createItems decides what each tile opens.
        adapter.setOnItemClickListener((ada, view, position) -> {
            // Exceptions from the list lookup or any launch are swallowed, so a failing tile just
            // does nothing and records no click.
            try {
                int type = items.get(position).type;
                switch (type) {
                    case 0: {
                        // Uses the application context from BaseApp rather than this view's own
                        // context.
                        ARouterManager.routerToMyListSkinActivity(BaseApp.getContext());
                        CountUtil.doClick(1, 3281);
                    }
                    break;
                    // The collection manager opens only after a successful login; a failed login
                    // leaves the user in place and records nothing.
                    case 1: {
                        // 我的表情收藏
                        LoginGuideDialog.showLoginDialog(getContext(), new LoginResultListener() {
                            @Override
                            public void onLoginSuccess() {
                                Intent intent = new Intent(getContext(), UserCollectionManagerActivity.class);
                                getContext().startActivity(intent);
                                CountUtil.doClick(1, 3279);
                            }

                            @Override
                            public void onLoginFail() {
                            }
                        });
                    }
                    break;
                    case 2: {
                        // If no installed activity answers this action, startActivity throws
                        // ActivityNotFoundException. The catch below swallows it, so the tap does
                        // nothing and no click is counted.
                        Intent intent = new Intent();
                        intent.setAction(customPhraseAction);
                        getContext().startActivity(intent);
                        CountUtil.doClick(1, 3282);
                    }
                    break;
                    default:
                }
            } catch (Exception ignored) {
            }
        });
    }

    /**
     * Builds a fresh list on each call. Type values 0, 1 and 2 must match the cases in the click
     * switch; any other value falls to default and does nothing.
     */
    private static List<ProfileFunctionView.Data> createItems() {
        List<Data> result = new ArrayList<>();
        Data item = new Data();
        item.icon = R.mipmap.ic_profile_my_skin;
        item.name = "我的皮肤";
        item.type = 0;
        result.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_my_colletion;
        item.name = "我的表情收藏";
        item.type = 1;
        result.add(item);

        item = new Data();
        item.icon = R.mipmap.ic_profile_my_phrase;
        item.name = "我的语弹";
        item.type = 2;
        result.add(item);
        return result;
    }

    static class DataAdapter extends BaseQuickAdapter<Data, BaseViewHolder> {

        public DataAdapter(List<Data> data) {
            super(R.layout.item_profile_funtion, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Data item) {
            bindItem(helper, item);
        }

        private static void bindItem(BaseViewHolder helper, Data data) {
            ImageView imageView = helper.getView(R.id.id_logo_iv);
            imageView.setImageResource(data.icon);
            TextView nameView = helper.getView(R.id.id_name_tv);
            nameView.setText(data.name);
        }
    }

    static class Data {
        /**
         * Boxed resource id that setImageResource unboxes, so it must be set before the tile is
         * bound.
         */
        public Integer icon;
        public String name;
        public int type;

        private Data() {
        }
    }
}
