/*
 * Lists skin categories, each row showing a title and a nested five-column grid driven by a new
 * CusSkinAdapter created on every bind. Only the first row's grid gets the take-photo cell. The
 * selection pair stored here is copied into each nested adapter as it is bound. Item taps map the
 * inner index to the category's module and forward it. Take-photo taps pass through the
 * storage-permission helper and then the login dialog, and onTakePhoto is forwarded only after
 * login succeeds.
 */
package com.brinotia.jp.expression_skin.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;

import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.utils.DisplayUtil;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.dialog.PermissionTipHelper;

public class CusSkinCategoryAdapter extends BaseQuickAdapter<SkinCategoryMode, BaseViewHolder> {

    private OnItemClickListener mListener;
    private int mWidth;
    private int margin;

    private int mLastParentPosition;
    private int mLastPosition;

    public interface OnItemClickListener {
        void onItemClick(CusSkinModule bean, int parentPosition, int innerPosition);
        void onTakePhoto(boolean hasTakePhoto);
    }

    public CusSkinCategoryAdapter() {
        super(R.layout.item_cus_skin_category);
        mWidth = DisplayUtil.screenWidthPx;
        // Shares the width left after five 66 dp cells and 20 dp across the five columns, half on
        // each side; a 1080 px screen at density 3 gives (1080 - 990 - 60) / 5 / 2 = 3 px.
        margin = (mWidth - DisplayUtil.dip2px(66) * 5 - DisplayUtil.dip2px(10) * 2) / 5 / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, SkinCategoryMode item) {
        TextView mNameTextView = (TextView) helper.getView(R.id.id_category_name_tv);
        mNameTextView.setText(item.name);

        RecyclerView recyclerView = (RecyclerView) helper.getView(R.id.id_data_rv);
        // A fresh layout manager is set on every bind, replacing the one from any recycled row.
        recyclerView.setLayoutManager(new GridLayoutManager(helper.itemView.getContext(), 5));
        // Recycled rows keep their decoration, so it is added only once to keep offsets from
        // stacking.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // The same margin goes on all four sides, so neighbouring cells are 2 × margin
                    // apart.
                    outRect.left = margin;
                    outRect.top = margin;
                    outRect.right = margin;
                    outRect.bottom = margin;
                }
            });
        }

        // The row's layout position becomes the nested adapter's category position.
        CusSkinAdapter adapter = new CusSkinAdapter(helper.getLayoutPosition());
        recyclerView.setAdapter(adapter);

        adapter.setHasTakePhoto(helper.getLayoutPosition()== 0);
        adapter.addData(item.skinInfoVOList);
        // Copied at bind time; selections made inside a nested grid update only that adapter, not
        // these fields.
        adapter.setSelectedPosition(mLastParentPosition, mLastPosition);
        adapter.setOnItemClickListener(new CusSkinAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int parentPosition, int innerposition, View view) {
                if (mListener != null) {
                    // innerposition is already a data index with any photo offset removed, so it
                    // indexes skinInfoVOList directly.
                    mListener.onItemClick(item.skinInfoVOList.get(innerposition), parentPosition, innerposition);
                }
            }

            @Override
            public void onTakePhotoListener(final boolean hasTakePhoto) {
                PermissionTipHelper.handleStoragePermission(helper.itemView.getContext(),
                        helper.itemView, new PermissionTipHelper.PermissionTipListener() {
                            @Override
                            public void onPermissionGranted() {
                                LoginGuideDialog.showLoginDialog(helper.itemView.getContext(), new LoginResultListener() {
                                    @Override
                                    public void onLoginSuccess() {
                                        if (mListener != null) {
                                            mListener.onTakePhoto(hasTakePhoto);
                                        }
                                    }

                                    @Override
                                    public void onLoginFail() {

                                    }
                                });

                            }
                        });
            }
        });
    }

    /**
     * Stores the pair only; nested grids receive it when their rows are next bound.
     */
    public void setSelectedPosition(final int lastParentPosition, final int lastPosition) {
        mLastParentPosition = lastParentPosition;
        mLastPosition = lastPosition;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mListener = listener;
    }
}
