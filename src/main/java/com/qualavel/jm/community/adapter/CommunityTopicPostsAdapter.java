/*
 * Shows topic posts by handing each item and its layout position to a CommunityDetailView, with
 * false as the third argument. It also registers six child views (like, more, download, comment,
 * share and the comment image) so that taps on them reach the adapter's item-child click listener.
 */
package com.qualavel.jm.community.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.qualavel.jm.community.R;
import com.qualavel.jm.community.bean.CommunityTopiPostsBean;
import com.qualavel.jm.community.view.CommunityDetailView;

public class CommunityTopicPostsAdapter extends BaseQuickAdapter<CommunityTopiPostsBean, BaseViewHolder> {

    public CommunityTopicPostsAdapter() {
        super(R.layout.item_commnuity_topic_posts);

    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityTopiPostsBean item) {
        // These six IDs must exist in the item layout, since the host tells actions apart by the
        // clicked view's ID.
        helper.addOnClickListener(R.id.id_like_tv);
        helper.addOnClickListener(R.id.id_more_iv);
        helper.addOnClickListener(R.id.id_download_tv);
        helper.addOnClickListener(R.id.id_comment_tv);
        helper.addOnClickListener(R.id.id_share_tv);
        helper.addOnClickListener(R.id.id_comment_piv);
        CommunityDetailView detailView = helper.getView(R.id.id_community_detail_view);
        detailView.setData(item, helper.getLayoutPosition(), false);

    }
}
