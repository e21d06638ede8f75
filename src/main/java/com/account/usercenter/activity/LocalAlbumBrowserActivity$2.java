package com.account.usercenter.activity;

import android.view.View;

class LocalAlbumBrowserActivity$2 implements View.OnClickListener {
    final LocalAlbumBrowserActivity this$0;

    LocalAlbumBrowserActivity$2(LocalAlbumBrowserActivity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void onClick(View v)
    {
        // Closing throws away the selection without uploading anything.
        this.this$0.finish();
    }
}
