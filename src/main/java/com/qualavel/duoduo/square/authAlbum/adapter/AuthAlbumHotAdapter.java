/*
 * Binds the weekly hot-album ranking list, where each item is either a header that shows a fixed
 * note or a ranked album row. The library picks a layout from each bean's item type, and convert
 * sends every holder to the header or row binder by that type. Row binding treats the holder's
 * layout position as the rank number. Positions 1 to 3 get badge backgrounds and a big count icon,
 * and all later positions show their number as text.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

/**
 * The bean type must supply an item type that matches one of the two registered constants, so that
 * the library can choose a layout for it.
 */
public class AuthAlbumHotAdapter extends BaseMultiItemQuickAdapter<AuthAlbumBaseBean,BaseViewHolder>{

    // item view types
    private static final int ITEM_TYPE_RANK = 1;
    private static final int ITEM_TYPE_HEAD = 2;

    /**
     * Pixel gap between the count text and its leading icon, worked out once from 3dp so that each
     * bind can reuse it.
     */
    private int drawablePadding;
    public AuthAlbumHotAdapter() {
        // Passing null starts the adapter with no items, and data is supplied to it later through
        // the library.
        super(null);
        addItemType(ITEM_TYPE_RANK, R.layout.auth_album_hot_item_view);
        addItemType(ITEM_TYPE_HEAD, R.layout.auth_album_high_head_item_view);
        drawablePadding = DisplayUtil.dip2px(3);
    }


    @Override
    protected void convert(BaseViewHolder helper, AuthAlbumBaseBean item) {
        bindItem(helper, item);
    }


    private void bindItem(BaseViewHolder holder, AuthAlbumBaseBean bean) {
        // Any view type other than the two registered ones binds nothing and leaves the recycled
        // views as they were.
        switch (holder.getItemViewType()) {
            case ITEM_TYPE_HEAD:
                bindHeadText(holder);
                break;
            case ITEM_TYPE_RANK:
                bindRankItem(holder, bean);
                break;
        }
    }

    private void bindRankItem(BaseViewHolder holder, AuthAlbumBaseBean bean) {
        // Registers the row root with the library's child-click mechanism, so that the owner's
        // item-child-click listener receives taps on the whole row.
        holder.addOnClickListener(R.id.auth_album_hot_item_root);
        TextView nameTv = holder.getView(R.id.auth_album_list_item_title);
        nameTv.setText(bean.name);
        TextView desTv = holder.getView(R.id.auth_album_list_item_sub_title);
        desTv.setText(bean.description);

        // Despite its name, this is a TextView that carries either a badge drawable or the rank
        // number as text.
        TextView flagImg = holder.getView(R.id.auth_album_hot_item_flag_img);
        TextView countTv = holder.getView(R.id.auth_album_hot_item_count);
        countTv.setText(bean.recommendIndex + "");
        int pos = holder.getLayoutPosition();
        //指定封面url内容显示
        PowerfulImageView coverImg = holder.getView(R.id.auth_album_list_item_img);
        String url = bean.coverUrl;
        // The list cover wins whenever it is non-empty, and a null or empty listCoverUrl falls
        // back to coverUrl.
        if (!TextUtils.isEmpty(bean.listCoverUrl)) {
            url = bean.listCoverUrl;
        }
        coverImg.displayWithDefaultHolder(url, pos);
        // Every branch sets both the text and the background, because recycled holders would
        // otherwise keep a badge or a number from an earlier row. For example, position 2 clears
        // the text and shows the second badge, while position 7 shows "7" on a transparent
        // background.
        switch (pos) {
            case 1:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTv.getContext(), R.drawable.auth_album_item_count_first_icon));
                break;
            case 2:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTv.getContext(), R.drawable.auth_album_item_count_second_icon));
                break;
            case 3:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTv.getContext(), R.drawable.auth_album_item_count_thrid_icon));
                break;
            default:
                flagImg.setText(String.valueOf(pos));
                flagImg.setBackground(new ColorDrawable(ContextCompat.getColor(countTv.getContext(), R.color.transparent)));
                break;
        }
        // The same rank split applies here, so positions below 4 get the large count icon and the
        // rest get the normal one, each with the same padding.
        if (pos < 4) {
            countTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(countTv.getContext(), R.drawable.auth_album_hot_item_count_big_icon), null, null, null);
            countTv.setCompoundDrawablePadding(drawablePadding);
        } else {
            countTv.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(countTv.getContext(), R.drawable.auth_album_hot_item_count_normal_icon), null, null, null);
            countTv.setCompoundDrawablePadding(drawablePadding);
        }


    }

    /**
     * This is static because it reads no adapter state, and it writes a fixed note explaining how
     * the weekly ranking is ordered and refreshed.
     */
    private static void bindHeadText(BaseViewHolder holder) {
        TextView headView = holder.getView(R.id.auth_album_list_head_item_txt);
        headView.setText("本排行榜为周排行榜，以单个专辑的下载使用情况排序，每周一早上十点更新上周的排行情况");
    }
}
