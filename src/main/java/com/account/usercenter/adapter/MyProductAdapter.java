/*
 * Binds each album entry of the user's list into a full-width card with a title, an optional
 * description, a cover image and badges, plus either a horizontal strip of the album's emotion
 * images or an empty state. The card width is computed once in the constructor and reused for
 * every bind. The editMode flag is read only while binding, so a change shows only on cards bound
 * afterwards. A tap on a strip image is passed on as a click on the whole card. The upload button
 * runs a storage-permission check before it opens the local album chooser for that album.
 */
package com.account.usercenter.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.LocalAlbumChooseListActivity;
import com.account.usercenter.bean.UserAlbumListBean;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.CreateUserAlbumBean;

import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.PermissionTipHelper;

public class MyProductAdapter extends BaseQuickAdapter<UserAlbumListBean.AlbumList, BaseViewHolder> {

    /**
     * Shared by every card, so each bind reuses one width instead of computing it again.
     */
    private ViewGroup.LayoutParams itemLayoutParams;

    public MyProductAdapter() {
        super(R.layout.item_my_product);
        // Screen width minus 15dp on each side; e.g. a 1080px screen where dip2px(30) is 90px
        // gives 990px per card.
        int screenWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(15 * 2);
        itemLayoutParams = new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * When true, binding hides the default album's upload button and the private badge.
     */
    public boolean editMode;
    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public void convert(BaseViewHolder holder, UserAlbumListBean.AlbumList data) {
        holder.getView(R.id.id_content_view).setVisibility(View.VISIBLE);
        TextView tv = holder.getView(R.id.id_title_tv);
        TextView descTv = holder.getView(R.id.id_desc_tv);
        TextView emptyTV = holder.getView(R.id.id_empty_tv);
        View empty_view = holder.getView(R.id.id_default_empty_view);
        TextView privateTv = holder.getView(R.id.id_private_tv);
        TextView originTv = holder.getView(R.id.id_origin_expression_iv);
        NetImageView listCoverIv = holder.getView(R.id.id_list_cover_niv);
        RecyclerView rv = holder.getView(R.id.id_data_list);
        // Recycled holders keep their decorations, so this check stops a second spacing decoration
        // from being stacked on each rebind.
        if (rv.getItemDecorationCount() == 0) {
            rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int layoutPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
                    // Every image but the first gets a 9dp gap on its left, so the strip starts
                    // flush with the card's edge.
                    if (layoutPosition > 0) {
                        outRect.left = DisplayUtil.dip2px(9f);
                    }
                }
            });
        }
        // Applies the precomputed full width to the recycled row view.
        holder.itemView.setLayoutParams(itemLayoutParams);
        if (TextUtils.isEmpty(data.albumInfo.description)) {
            descTv.setVisibility(View.GONE);
        } else {
            descTv.setVisibility(View.VISIBLE);
            descTv.setText(data.albumInfo.description);
        }
        tv.setText(data.albumInfo.title);
        // A null image list and an empty one both take the empty-state branch.
        if (data.imageList == null || data.imageList.size() == 0) {//没有表情
            rv.setVisibility(View.GONE);
            // Only the default album outside edit mode shows the upload button; any other empty
            // album shows the plain empty text instead.
            if (data.albumInfo.isDefaultAlbum() && !editMode) {//我的第一款表情且专辑数据空显示按钮
                emptyTV.setVisibility(View.GONE);
                empty_view.setVisibility(View.VISIBLE);
                // The listener is attached again on each bind so it captures this card's holder
                // and data.
                holder.getView(R.id.id_goto_upload_tv).setOnClickListener(v -> {
                    onUploadClick(holder, data, v);
                });
            } else {//非第一个表情，不显示按钮
                emptyTV.setVisibility(View.VISIBLE);
                empty_view.setVisibility(View.GONE);
            }

        } else {//有表情
            empty_view.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
            emptyTV.setVisibility(View.GONE);
            // A new layout manager and a new UserEmotionAdapter are created on each bind that has
            // images, so the strip is rebuilt, not reused.
            rv.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext(), RecyclerView.HORIZONTAL, false));
            UserEmotionAdapter adapter = new UserEmotionAdapter();
            rv.setAdapter(adapter);
            adapter.setNewData(data.imageList);
            // Image taps become a click on the card itself, so the card's own click handling
            // covers them.
            adapter.setOnItemClickListener((adapter1, view, position) -> onItemClick(holder, adapter1, view, position));
        }
        // The private badge shows only when the type is not 1, the album is not public and edit
        // mode is off; type 1 shows the origin badge instead.
        privateTv.setVisibility(data.albumInfo.type != 1
                && !data.albumInfo.isPublic()
                && !editMode ? View.VISIBLE : View.GONE);
        originTv.setVisibility(data.albumInfo.type== 1 ? View.VISIBLE : View.GONE);
        listCoverIv.displayWithDefaultHolder(data.albumInfo.listCoverUrl, holder.getLayoutPosition());
    }

    private void onUploadClick(BaseViewHolder holder, UserAlbumListBean.AlbumList data, View v) {
        // If handleStoragePermission returns true, the click ends here and the chooser does not
        // open.
        if (PermissionTipHelper.handleStoragePermission(mContext, holder.itemView)) {
            return;
        }
        openAlbumChooser(holder.itemView.getContext(), data.albumInfo);
    }

    /**
     * Ignores the tapped image and its position and only replays a click on the enclosing card
     * view.
     */
    private static void onItemClick(BaseViewHolder holder, BaseQuickAdapter adapter1, View view, int position) {
        holder.itemView.performClick();
    }

    /**
     * Passes the album to the chooser under the extra key "intent_user_album_upload_bean", then
     * records the click through UserCenterMonitorHelper.
     */
    private static void openAlbumChooser(Context context, CreateUserAlbumBean albumInfo) {
        Intent intent = new Intent(context, LocalAlbumChooseListActivity.class);
        intent.putExtra("intent_user_album_upload_bean", albumInfo);
        context.startActivity(intent);
        UserCenterMonitorHelper.clickAlbumEdit();
    }
}
