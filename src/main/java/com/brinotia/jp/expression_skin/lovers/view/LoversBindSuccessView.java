/*
 * Shows the bound state of the lovers keyboard: the user's avatar, the partner's avatar, and the
 * pair's skins in a two-column grid. The layout is inflated and the grid is wired at construction.
 * After that, setDataSuccess fills the avatars and replaces the grid data from a LoversStatusBean.
 * Tapping a grid cell opens SkinDetailActivity for that skin.
 */
package com.brinotia.jp.expression_skin.lovers.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.lovers.adapter.LoversSkinListAdapter;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;
import com.qualavel.client.pinyin.lovers.resp.bean.LoversStatusBean;

import common.support.model.skin.CusSkinModule;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;

/**
 * description：绑定情侣键盘成功
 */
public class LoversBindSuccessView extends LinearLayout {

    private NetImageView mMyselfNiv;
    private NetImageView mOtherNiv;
    private RecyclerView mDataRv;
    /**
     * Created in initDataRv and refilled by setDataSuccess. Click positions are checked against
     * its current data.
     */
    private LoversSkinListAdapter mLoversSkinListAdapter;

    public LoversBindSuccessView(Context context) {
        this(context, null);
    }

    public LoversBindSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoversBindSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_lovers_bind_success, this, true);
        mMyselfNiv = findViewById(R.id.id_bind_user_self_piv);
        mOtherNiv = findViewById(R.id.id_bind_user_other_piv);
        mDataRv = findViewById(R.id.id_current_keyboard_rv);
        initDataRv();
    }

    private void initDataRv() {
        mLoversSkinListAdapter = new LoversSkinListAdapter();
        // Two columns. Each cell gets 15dp of left and top offset, while right and bottom stay at
        // the decoration's default.
        mDataRv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(15);
                outRect.top = DisplayUtil.dip2px(15);
            }
        });
        mDataRv.setAdapter(mLoversSkinListAdapter);
        mLoversSkinListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Positions outside the adapter's current data are ignored, so a click landing after
            // the list has been replaced cannot index past the end.
            if (position < 0 || position >= mLoversSkinListAdapter.getData().size()) {
                return;
            }
            CusSkinModule cusSkinModule = mLoversSkinListAdapter.getData().get(position);
            Intent intent = new Intent(getContext(), SkinDetailActivity.class);
            // getContext() may not be an Activity, and starting an activity from a non-Activity
            // context requires FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_skin_detail", cusSkinModule);
            intent.putExtra("key_skin_from", 5);
            getContext().startActivity(intent);
        });
    }

    public void setDataSuccess(LoversStatusBean bean) {
        // A null bean leaves the view unchanged. The mMyselfNiv check covers a call made before
        // the layout is bound.
        if (bean == null || mMyselfNiv == null) {
            return;
        }
        // A null or empty portrait shows the default head directly. Otherwise the default head
        // serves as both the placeholder and the error image while the URL loads.
        if (TextUtils.isEmpty(UserUtils.getPortrait())) {
            mMyselfNiv.setImageResource(R.drawable.ic_head_default);
        } else {
            mMyselfNiv.displayHolderImage(UserUtils.getPortrait(), R.drawable.ic_head_default, R.drawable.ic_head_default);
        }
        if (TextUtils.isEmpty(bean.theOtherAvatar)) {
            mOtherNiv.setImageResource(R.drawable.ic_head_default);
        } else {
            mOtherNiv.displayHolderImage(bean.theOtherAvatar, R.drawable.ic_head_default, R.drawable.ic_head_default);
        }

        // Replaces the grid contents with the current keyboard's skins. bean.keyboard is
        // dereferenced directly, so the bean is expected to carry a keyboard.
        mLoversSkinListAdapter.setNewData(bean.keyboard.skins);

    }
}
