/*
 * Builds a weekly ranking list of creators from two item types: type 1 rows show a creator's
 * avatar, nickname, title and recommend index, and type 2 is a header with fixed explanatory text.
 * convert dispatches on the holder's view type to the matching binder. A row's layout position
 * doubles as its rank, deciding both its badge and the size of its count icon.
 */
package com.qualavel.duoduo.square.authAlbum.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.mode.AuthAlbumHighBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class AuthAlbumHighAdapter extends BaseMultiItemQuickAdapter<AuthAlbumHighBean, BaseViewHolder> {

    /**
     * Gap between the count text and its icon, converted once from 3dp to pixels in the
     * constructor.
     */
    private int iconPadding = 0;

    public AuthAlbumHighAdapter() {
        // Starts with no data; the two addItemType calls map each bean's item type to its layout.
        super(null);
        addItemType(1, R.layout.auth_album_high_item_view);
        addItemType(2, R.layout.auth_album_high_head_item_view);
        iconPadding = DisplayUtil.dip2px(3F);
    }

    @Override
    public void convert(BaseViewHolder helper, AuthAlbumHighBean item) {
        switch (helper.getItemViewType()) {
            case 1:
                bindHighItem(helper, item);
                break;
            case 2:
                bindHeadText(helper);
                break;
            default:
                break;
        }
    }

    private void bindHighItem(BaseViewHolder helper, AuthAlbumHighBean item) {
        helper.addOnClickListener(R.id.auth_album_high_item_root);
        TextView titleTxt = helper.getView(R.id.auth_album_list_item_title);
        titleTxt.setText(item.nickname);
        TextView subTitleTxt = helper.getView(R.id.auth_album_list_item_sub_title);
        subTitleTxt.setText(item.title);
        TextView flagImg = helper.getView(R.id.auth_album_high_item_flag_img);
        TextView countTxt = helper.getView(R.id.auth_album_high_item_count);
        // Appending "" turns the int into text; passing the int directly to setText would be read
        // as a string resource id.
        countTxt.setText(item.recommendIndex + "");
        PowerfulImageView iconImg = helper.getView(R.id.auth_album_list_item_img);
        int position = helper.getLayoutPosition();
        iconImg.displayWithDefaultCircleHolder(item.avatar, position);

        // Positions 1, 2 and 3 get the three badge backgrounds with empty text, while any other
        // position, e.g. 7, clears the background and shows "7".
        switch (position) {
            case 1:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTxt.getContext(), R.drawable.auth_album_item_count_first_icon));
                break;
            case 2:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTxt.getContext(), R.drawable.auth_album_item_count_second_icon));
                break;
            case 3:
                flagImg.setText("");
                flagImg.setBackground(ContextCompat.getDrawable(countTxt.getContext(), R.drawable.auth_album_item_count_thrid_icon));
                break;
            default:
                flagImg.setBackground(null);
                flagImg.setText(String.valueOf(position));
                break;
        }
        // Positions below 4 use the big count icon and the rest the normal one; both set the same
        // padding.
        if (position < 4) {
            countTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(countTxt.getContext(), R.drawable.auth_album_high_item_count_big_icon), null, null, null);
            countTxt.setCompoundDrawablePadding(iconPadding);
        } else {
            countTxt.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(countTxt.getContext(), R.drawable.auth_album_high_item_count_normal_icon), null, null, null);
            countTxt.setCompoundDrawablePadding(iconPadding);
        }
    }

    private static void bindHeadText(BaseViewHolder helper) {
        TextView headTxt = helper.getView(R.id.auth_album_list_head_item_txt);
        headTxt.setText("本排行榜为周排行榜，以原创达人上架的所有表情专辑综合使用情况排序，每周一早上十点更新上周的排行情况");
    }

}
