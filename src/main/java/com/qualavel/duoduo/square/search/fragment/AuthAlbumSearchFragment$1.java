package com.qualavel.duoduo.square.search.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class AuthAlbumSearchFragment$1 extends RecyclerView.ItemDecoration
{
    final AuthAlbumSearchFragment this$0;
    final int val$offset;
    
    AuthAlbumSearchFragment$1(final AuthAlbumSearchFragment this$0, final int val$offset) {
        this.this$0 = this$0;
        this.val$offset = val$offset;
    }
    
    @Override
    public void getItemOffsets(final Rect rect, final View view, final RecyclerView recyclerView, final RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.left = this.val$offset;
        rect.right = this.val$offset;
    }
}
