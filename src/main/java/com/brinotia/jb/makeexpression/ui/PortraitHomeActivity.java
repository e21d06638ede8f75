package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.PortraitMaterial;
import com.brinotia.jb.makeexpression.model.bean.PortraitMaterialBean;
import com.brinotia.jb.makeexpression.presenter.IPortraitHomeView;
import com.brinotia.jb.makeexpression.presenter.PortraitHomePresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import common.support.base.BaseMvpActivity;
import common.support.widget.PowerfulImageView;

/**
 * 人像表情首页（"/makeexpression/portrait/home"）：列出换脸素材；点一个先检查是否已解锁，
 * 未解锁（服务端返回 3022）时先解锁，已解锁则去拍人像（CapturePortraitActivity 带 materialId）。
 */
public class PortraitHomeActivity extends BaseMvpActivity<IPortraitHomeView, PortraitHomePresenter> implements IPortraitHomeView {

    private static final int PAGE_SIZE = 30;

    private MaterialAdapter mAdapter;
    private View mEmptyView;
    private int mCategory;

    @Override
    protected PortraitHomePresenter createPresenter() {
        return new PortraitHomePresenter();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_portrait_home;
    }

    @Override
    protected void initViews() {
        setTitleText("人像表情");
        mEmptyView = findViewById(R.id.id_portrait_empty_tv);
        RecyclerView recyclerView = findViewById(R.id.id_portrait_material_rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new MaterialAdapter();
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            PortraitMaterial material = mAdapter.getItem(position);
            if (material != null) {
                mPresenter.checkMaterial(material.id);
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        mCategory = getIntent().getIntExtra("category", 0);
        mPresenter.onCreateView();
        mPresenter.requestPortraitMaterial(mCategory, 1, PAGE_SIZE);
    }

    @Override
    public void showMaterialData(PortraitMaterialBean bean) {
        boolean empty = bean == null || bean.list == null || bean.list.isEmpty();
        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        mAdapter.setNewData(empty ? null : bean.list);
    }

    @Override
    public void needUnlock(int materialId, boolean needUnlock) {
        if (needUnlock) {
            mPresenter.unlockMaterial(materialId);
            return;
        }
        Intent intent = new Intent(this, CapturePortraitActivity.class);
        intent.putExtra("materialId", materialId);
        startActivity(intent);
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected boolean hasTitleBarLeftBtn() {
        return true;
    }

    @Override
    protected boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    protected void titleBarLeftClick() {
        finish();
    }

    @Override
    protected void titleBarRightClick() {
    }

    @Override
    protected boolean needFullScreen() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    private static class MaterialAdapter extends BaseQuickAdapter<PortraitMaterial, BaseViewHolder> {
        MaterialAdapter() {
            super(R.layout.item_portrait_material);
        }

        @Override
        protected void convert(BaseViewHolder helper, PortraitMaterial item) {
            ((PowerfulImageView) helper.getView(R.id.id_portrait_material_piv)).display(item.coverImgUrl, null);
            ((TextView) helper.getView(R.id.id_portrait_material_name_tv)).setText(item.materialName);
        }
    }
}
