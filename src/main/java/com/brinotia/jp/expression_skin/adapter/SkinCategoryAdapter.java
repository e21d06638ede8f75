/*
 * Lists skin categories in two row types. A type 0 row shows a title, an optional icon and a
 * nested two-column grid of at most four skins, run by a new SkinCategoryListAdapter. A type 1 row
 * passes its category to DynamicSkinHeaderView. A tap on a grid tile starts SkinDetailActivity
 * with the skin and its grid position, then logs the click through SkinMonitorHelper. Closing the
 * nested ad tile removes the second skin of the category at index 1 and refreshes outer row 2,
 * then stores the close time.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;
import com.brinotia.jp.expression_skin.widget.DynamicSkinHeaderView;
import com.qualavel.jm.ad.config.ADSpUtil;
import com.qualavel.jm.ad.ui.AdItemView;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class SkinCategoryAdapter extends BaseMultiItemQuickAdapter<SkinCategoryMode, BaseViewHolder> {

    static final int DEFAULT_TYPE = 0;
    static final int ANIM_TYPE = 1;
    /**
     * Right-hand gap in pixels between grid tiles, set to 10 dp in the constructor.
     */
    int defaultMargin = 0;
    public SkinCategoryAdapter(List<SkinCategoryMode> data) {
        super(data);
        defaultMargin = DisplayUtil.dip2px(10);
        addItemType(DEFAULT_TYPE, R.layout.skin_category_item_view);
        addItemType(ANIM_TYPE, R.layout.skin_category_item_anim_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, SkinCategoryMode item) {
        int type = helper.getItemViewType();
        // View types other than 0 and 1 fall through, and nothing is bound.
        switch (type) {
            case DEFAULT_TYPE:
                handleDefault(helper, item);
                break;
            case ANIM_TYPE:
                handleAnim(helper,item);
                break;
        }
    }

    private void handleDefault(BaseViewHolder helper,SkinCategoryMode item) {
        // Routes clicks on the "more" view to this outer adapter's child-click listener.
        helper.addOnClickListener(R.id.skin_category_more);
        TextView categoryTitle = helper.getView(R.id.skin_category_title);
        categoryTitle.setText(item.name);

        PowerfulImageView categoryFlag = helper.getView(R.id.skin_category_flag);
        // Cleared first, so that a recycled row whose category has no image URL does not keep the
        // previous category's icon.
        categoryFlag.setImageDrawable(null);
        if (!TextUtils.isEmpty(item.imgUrl)) {
            categoryFlag.displayWithDefaultHolder(item.imgUrl,helper.getLayoutPosition());
        }

        RecyclerView categoryView = helper.getView(R.id.skin_category_item_view);
        // A new layout manager and a new nested adapter are created on every bind, replacing
        // whatever the recycled grid had.
        categoryView.setLayoutManager(new GridLayoutManager(categoryView.getContext(), 2));
        categoryView.setNestedScrollingEnabled(false);
        SkinCategoryListAdapter adapter = new SkinCategoryListAdapter();
        // The grid view is reused across binds, so the decoration is added only once. Otherwise
        // each rebind would stack another 10 dp right and 15 dp bottom offset.
        if (categoryView.getItemDecorationCount() == 0) {
            categoryView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.right = defaultMargin;
                    outRect.bottom = DisplayUtil.dip2px(15);
                }
            });
        }
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.skin_list_root_view) {
                    // The position indexes the nested adapter's data. FLAG_ACTIVITY_NEW_TASK lets
                    // startActivity work even when the view's context is not an Activity.
                    CusSkinModule module = (CusSkinModule) adapter.getData().get(position);
                    Intent intent = new Intent(categoryView.getContext(), SkinDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("key_skin_detail", module);
                    intent.putExtra("key_skin_position", position);
                    intent.putExtra("key_skin_from", 0);
                    categoryView.getContext().startActivity(intent);
                    SkinMonitorHelper.clickCategoryItem(item.id, module.name);
                }

            }
        });

        adapter.setOnCloseClickListener(new AdItemView.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                // Acts only when the outer list has at least two categories and the second holds
                // more than one skin. Item 1 of that list is removed and outer row 2 is redrawn.
                // The close time below is saved even when nothing was removed.
                if (getData().size() > 1 && getData().get(1).skinInfoVOList.size() > 1) {
                    getData().get(1).skinInfoVOList.remove(1);
                    notifyItemChanged(2);
                }

                //广告关闭时存一下时间戳
                ADSpUtil.saveSkinAdCloseTime("KEY_CLOSE_SKIN_LIST_AD");
            }
        });
        categoryView.setAdapter(adapter);
        List<CusSkinModule> skinList = item.skinInfoVOList;
        // Caps the grid at four tiles. subList returns a view of the category's list, so the
        // nested adapter's data stays backed by item.skinInfoVOList.
        if (skinList.size() > 4) {
            adapter.setNewData(skinList.subList(0, 4));
        } else {
            adapter.setNewData(item.skinInfoVOList);
        }
        adapter.setEnableLoadMore(false);
        adapter.loadMoreComplete();
    }

    private void handleAnim(BaseViewHolder helper, SkinCategoryMode item) {
        DynamicSkinHeaderView headerView = helper.getView(R.id.skin_category_anim_view);
        // The layout position is passed along with the category.
        headerView.setData(item,helper.getLayoutPosition());
    }
}
