package com.qualavel.duoduo.square.search.fragment;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.AuthAlbumHelper;
import com.qualavel.duoduo.square.utils.JumpUtil;

import common.support.widget.dialog.LoginGuideDialog;

class AuthAlbumSearchFragment$3 implements BaseQuickAdapter.OnItemChildClickListener
{
    final AuthAlbumSearchFragment this$0;
    
    AuthAlbumSearchFragment$3(AuthAlbumSearchFragment this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int n) {
        AuthAlbumBaseBean data = (AuthAlbumBaseBean) this.this$0.adapter.getData().get(n);
        if (view.getId() == R.id.auth_album_list_item_root) {
            ARouter.getInstance().build("/authAlbum/detail").withString("AUTH_ALBUM_DETAIL_NAME", data.name).withLong("AUTH_ALBUM_DETAIL_ID", data.id).withInt("AUTH_ALBUM_DETAIL_FROM", 5).navigation();
            AuthAlbumHelper.clickAlbumBottom();
        }
        else if (view.getId() == R.id.auth_album_list_item_use_btn) {
            if (data.favor && this.this$0.getActivity() != null) {
                JumpUtil.openWeChatWithAlbum(this.this$0.getActivity(), (int)data.id);
            }
            else {
                this.this$0.showLoading3();
                this.this$0.presenter.favoriteAlbum(data.id, n);
                AuthAlbumHelper.clickAlbumTypeDetail(data.id, 0);
            }
        }
        else if (view.getId() == R.id.id_lock_tv) {
            if (LoginGuideDialog.showLoginDialog(this.this$0.getContext())) {
                return;
            }
            this.this$0.position = n;
            AuthAlbumHelper.clickAlbumTypeDetail(data.id, 1);
            if (this.this$0.advModel != null) {
                this.this$0.advModel.loadSkinAdv(this.this$0.getActivity(), 2, new AuthAlbumSearchFragment$3$1(this));
            }
        }
    }
}
