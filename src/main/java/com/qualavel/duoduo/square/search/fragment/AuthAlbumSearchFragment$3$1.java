package com.qualavel.duoduo.square.search.fragment;

import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;

class AuthAlbumSearchFragment$3$1 implements IAdvModelCallback
{
    final AuthAlbumSearchFragment$3 this$1;
    
    AuthAlbumSearchFragment$3$1(AuthAlbumSearchFragment$3 this$1) {
        this.this$1 = this$1;
    }
    
    @Override
    public void onAdvDialogDismiss() {
        this.this$1.this$0.unlockAfterAdv();
    }
}
