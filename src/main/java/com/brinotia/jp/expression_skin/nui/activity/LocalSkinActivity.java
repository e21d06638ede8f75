/*
 * Lists the skins stored on the device for the current user in a two-column grid and offers no
 * actions on them. initData refreshes URL and user state, asks SkinModleImp for the local skins by
 * user id and hands them to LocalSkinAdapter, whose bindView fills each SkinHolder.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;

import common.support.base.BaseActivity;
import common.support.base.adapter.MsBaseRecycleAdapter;
import common.support.model.skin.SkinBean;
import common.support.net.Urls;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * DESC 本地皮肤
 */

public class LocalSkinActivity extends BaseActivity {

    private ISkinMoudle skinModle;
    private LocalSkinAdapter skinListAdapter;
    private RecyclerView mRecyclerView;

    @Override
    public int getContentView() {
        return R.layout.activity_local_skin;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override

    public void initViews() {
        mRecyclerView = findViewById(R.id.id_local_skin_rv);
    }

    @Override
    public void initData() {
        // URL and user state are refreshed before the user id is read for the local skin query.
        Urls.refresh();
        UserUtils.refresh();
        setTitleText("本地皮肤");
        skinModle = new SkinModleImp();

        // The model returns a List, but setData is given it cast to ArrayList, so the returned
        // list must be an ArrayList or the cast throws.
        List<SkinBean> localSkins = skinModle.getLocalAllByUserId(LocalSkinActivity.this,UserUtils.getUserId());
        skinListAdapter = new LocalSkinAdapter(this, R.layout.item_skin_my);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        skinListAdapter.setData((ArrayList<SkinBean>) localSkins);
        mRecyclerView.setAdapter(skinListAdapter);
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    /**
     * Binds SkinBean items to the item_skin_my layout. It only displays skins and attaches no
     * click handling, because bindEvent is empty.
     */
    public class LocalSkinAdapter extends MsBaseRecycleAdapter {

        public LocalSkinAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public BaseHolder setViewHolder(View view, int viewType) {
            return new SkinHolder(view);
        }

        @Override
        public void bindView(RecyclerView.ViewHolder holder, int position, Object item) {
            final SkinHolder skinHolder = (SkinHolder) holder;
            SkinBean skinBean = (SkinBean) item;

            skinHolder.text_title.setText(skinBean.name);
            // Skins without a preview URL show the built-in default image; otherwise the preview
            // is loaded from the network with the position passed along.
            if (TextUtils.isEmpty(skinBean.recommendPreviewUrl)){
                skinHolder.image_skin.setImageResource(R.drawable.ic_default_skin);
            }else{
                skinHolder.image_skin.displayWithDefaultHolder(skinBean.recommendPreviewUrl,position);
            }
            // The delete icon from the shared item layout is always hidden here. The status label
            // is shown only for skins whose isChecked is true.
            skinHolder.mDelIv.setVisibility(View.GONE);
            if (skinBean.isChecked()){
                skinHolder.mStatusTv.setVisibility(View.VISIBLE);
            }else {
                skinHolder.mStatusTv.setVisibility(View.GONE);
            }
        }

        @Override
        public void bindEvent(RecyclerView.ViewHolder holder, int position, Object item) {

        }


        /**
         * Looks up the four item views once per holder, so bindView does not have to search for
         * them again.
         */
        class SkinHolder extends  BaseHolder {


            private NetImageView image_skin;
            private TextView text_title;
            private ImageView mDelIv;
            private TextView mStatusTv;

            public SkinHolder(View view) {
                super(view);
                image_skin = view.findViewById(R.id.image_skin);
                text_title = view.findViewById(R.id.text_title);
                mDelIv = view.findViewById(R.id.id_del_iv);
                mStatusTv = view.findViewById(R.id.id_status_tv);
            }
        }

    }


}
