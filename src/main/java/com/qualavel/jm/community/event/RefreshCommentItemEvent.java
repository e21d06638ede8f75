package com.qualavel.jm.community.event;

import com.qualavel.jm.community.bean.CommunityTopiPostsBean;

public class RefreshCommentItemEvent {
    public CommunityTopiPostsBean communityTopiPostsBean;//传递回来的数据
    public int position;//刷新的位置

    public RefreshCommentItemEvent(int position, CommunityTopiPostsBean communityTopiPostsBean) {
        this.position = position;
        this.communityTopiPostsBean = communityTopiPostsBean;
    }
}
