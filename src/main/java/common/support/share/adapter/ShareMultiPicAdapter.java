/*
 * Binds each ShareUiItem to a row of the multi-picture share list. The item's content goes through
 * StringUtils.noNull before it is set as the row text, and its image resource id goes into the
 * image view.
 */
package common.support.share.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.R;
import common.support.share.data.ShareUiItem;
import common.support.utils.StringUtils;

public class ShareMultiPicAdapter extends BaseQuickAdapter<ShareUiItem, BaseViewHolder> {
    private boolean isWhite;

    public boolean isWhite() {
        return isWhite;
    }

    public void setWhite(boolean white) {
        isWhite = white;
    }

    public ShareMultiPicAdapter(boolean white) {
        super(R.layout.listitem_multi_pic_share);
        this.isWhite = white;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareUiItem item) {
        // A null item leaves the row's views as they were.
        if (item == null) return;
        helper.setText(R.id.contentTv, StringUtils.noNull(item.getContent()));
        helper.setImageResource(R.id.img, item.getImg());
        // When the flag is off, no colour is set, so the text keeps the colour from the row
        // layout. setWhite only affects rows that are bound after the change.
        if (isWhite) {
            helper.setTextColor(R.id.contentTv, mContext.getResources().getColor(R.color.white));
        }
    }
}
