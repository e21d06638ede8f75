package com.qualavel.duoduo.square.search.fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

class AuthAlbumSearchFragment$2 implements BaseQuickAdapter.RequestLoadMoreListener
{
    final AuthAlbumSearchFragment this$0;
    
    AuthAlbumSearchFragment$2(AuthAlbumSearchFragment this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onLoadMoreRequested() {
        this.this$0.showLoading3();
        this.this$0.adapter.isUseEmpty(false);
        int page = this.this$0.page;
        this.this$0.page = page + 1;
        this.this$0.presenter.searchAlbums(this.this$0.keyword, this.this$0.page, this.this$0.pageSize);
    }
}
