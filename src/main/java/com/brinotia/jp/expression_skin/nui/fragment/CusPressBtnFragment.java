/*
 * Shows a five-column grid of key press styles and a transparency slider, and passes the user's
 * choices to the presenter. onViewCreated either asks the presenter to load styles or rebinds the
 * cached list, and showSkinPress puts the default placeholder at index 0 ahead of the first batch.
 * The click listener and the adapter's convert share mLastSelectedPosition: the listener moves the
 * highlight on visible holders, and convert restores it on rebound ones. Picking entry 0 resets to
 * the default style, and any other entry shows loading and starts a download. onCreateView must
 * run before onViewCreated, and onViewCreated before showSkinPress, because each uses views or the
 * adapter set by the step before.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.modle.CusSkinPressModule;
import com.brinotia.jp.expression_skin.modle.SkinPressShape;
import com.brinotia.jp.expression_skin.nui.activity.CusSkinActivity;
import com.brinotia.jp.expression_skin.presenter.CusSkinPresenter;
import com.brinotia.jp.expression_skin.widget.SeekBarPopWidget;
import com.brinotia.jp.expression_skin.widget.TouchLinearLayout;

import common.support.color.ColorPlaceholderHelper;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment with a five-column grid of key press styles and a transparency seek bar. Entry 0 is a
 * placeholder for the default style.
 */
public class CusPressBtnFragment extends Fragment {

    /**
     * Survives view re-creation, so a new view rebinds it instead of loading again. Once it has
     * any entries, index 0 is the placeholder.
     */
    private List<CusSkinPressModule.SkinPress> datas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private SeekBarPopWidget mTransView;
    private PressAdapter mAdapter;
    private CusSkinPresenter mPresenter;
    /**
     * Adapter position of the highlighted cell. It starts at 0, the default entry.
     */
    private int mLastSelectedPosition;
    /**
     * Null stands for the default style. In this file it is only ever set to null, when entry 0 is
     * picked.
     */
    private SkinPressShape mSkinPressShape;
    /**
     * Side length in pixels of every grid cell. It is set in onCreateView and read by convert, so
     * cells can only be bound after the view exists.
     */
    private int mWidth;
    /**
     * Overlay whose visibility showKeyboard and hideKeyboard toggle. It is null until onCreateView
     * runs.
     */
    private TouchLinearLayout mTouchLinearLayout;

    public CusPressBtnFragment() {
        mLastSelectedPosition = 0;
    }

    /**
     * The presenter lives only in a field. After framework re-creation through the no-argument
     * constructor it is null.
     */
    public static CusPressBtnFragment getInstance(CusSkinPresenter presenter) {
        CusPressBtnFragment fragment = new CusPressBtnFragment();
        fragment.setPresenter(presenter);
        return fragment;
    }

    public void setPresenter(CusSkinPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Casts the host to CusSkinActivity. Before attach, getActivity returns null, so the scroll
     * and click handlers depend on the fragment being attached.
     */
    public CusSkinActivity getPage() {
        return ((CusSkinActivity) this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.skin_cus_press_btn_list_fragment, null);
        mWidth = DisplayUtil.dip2pxRough(66);
        mRecyclerView = view.findViewById(R.id.skin_cus_press_btn_list_view);
        mTransView = view.findViewById(R.id.cus_skin_pick_trans_cpv);
        mEmptyView = view.findViewById(R.id.cus_skin_top_recommend_empty);
        mTouchLinearLayout = view.findViewById(R.id.id_touch_tll);
        // Label prefix shown before the transparency value.
        mTransView.setPreTxt("透明度 ");
        mTransView.setOnSeekListener(new SeekBarPopWidget.OnSeekListener() {
            @Override
            public void onSeek(int progress) {
                // A re-created fragment has no presenter, so seeks are dropped until one is set.
                if (mPresenter == null) {
                    return;
                }
                mPresenter.setPressBtnTrans(progress);
            }
        });
        GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 5);
        mRecyclerView.setLayoutManager(layoutManager);

        // Spread the leftover width evenly around the five item columns
        final int margin = (DisplayUtil.screenWidthPx - 5 * DisplayUtil.dip2pxRough(66) - (DisplayUtil.dip2pxRough(10) * 2)) / 5 / 2;
        // Worked example: on a 1080px screen where 66dp is 198px and 10dp is 30px, margin = (1080
        // - 990 - 60) / 5 / 2 = 3. Each cell then gets 3px on every side, so neighbouring cells
        // sit 6px apart. On a screen narrower than five cells plus 20dp, the result is negative.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = margin;
                outRect.top = margin;
                outRect.right = margin;
                outRect.bottom = margin;
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Skips the onScrolled(0, 0) that RecyclerView sends after layout.
                if (dy != 0){
                    getPage().hideKeyboard();
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only from here on, so data can only be shown after this call.
        mAdapter = new PressAdapter(R.layout.cus_skin_press_item_view);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.cus_skin_press_item_view_img) {
                    // The position comes from the adapter, so it indexes the same list that
                    // convert binds, placeholder included.
                    final CusSkinPressModule.SkinPress dataModel = mAdapter.getData().get(position);
                    // Re-tapping the selected item sends no download and no click event.
                    if (mLastSelectedPosition != position) {
                        // Off-screen holders come back null. They get their highlight from
                        // mLastSelectedPosition when bound, which is why it is updated between the
                        // two lookups.
                        BaseViewHolder viewHolder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(mLastSelectedPosition);
                        if (viewHolder != null) {
                            View stateView = viewHolder.getView(R.id.cus_skin_item_view_state);
                            stateView.setVisibility(View.GONE);
                        }
                        mLastSelectedPosition = position;
                        viewHolder = (BaseViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder != null) {
                            View stateView = viewHolder.getView(R.id.cus_skin_item_view_state);
                            stateView.setVisibility(View.VISIBLE);
                        }

                        // Position 0 is the default press style entry
                        if (position == 0) {
                            // The default entry returns the slider to 0 and clears the chosen
                            // shape. A downloaded style instead starts the slider at 100.
                            getPage().setDefaultBg();
                            mTransView.setProgress(0);
                            setSkinPressBtn(null);
                            mPresenter.resetPressBtnTrans();
                        } else {
                            getPage().showLoading();
                            mTransView.setProgress(100);
                            mPresenter.downSkinPress(dataModel);
                        }
                        // For the default entry the reported content is "-1".
                        Map props = new HashMap<String, String>();
                        props.put("content", ""+dataModel.id);
                        CountUtil.doClick(36 , 2774 , props);
                    }
                }
            }
        });

        // Only the first view with an empty list loads. Later views rebind the cached list.
        if (mPresenter != null && datas.size() == 0) {
            // The list is filled later, through showSkinPress. With no presenter, the else branch
            // binds datas even when it is empty.
            mPresenter.loadSkinPress();
        } else {
            mAdapter.setNewData(datas);
        }
    }

    /**
     * Even an empty first batch adds the placeholder, so datas is never empty after the first call
     * and every later call appends.
     */
    public void showSkinPress(List<CusSkinPressModule.SkinPress> skinPressList) {
        mEmptyView.setVisibility(View.GONE);
        // The first batch gets the default placeholder put in front, so server items start at
        // position 1.
        if (datas.size() == 0) {
            // Placeholder entry standing for the default press style
            CusSkinPressModule.SkinPress defaultPress = new CusSkinPressModule.SkinPress();
            defaultPress.id = -1L;
            datas.add(defaultPress);
            datas.addAll(skinPressList);
            mAdapter.setNewData(datas);
        } else {
            // The new items appear only because datas is the same list passed to the adapter at
            // 559, so notifying is enough.
            datas.addAll(skinPressList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Only reveals the empty view. Any list already bound stays as it is.
     */
    public void showPressEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Records a show event each time the fragment becomes visible to the user.
            CountUtil.doShow(36, 2772);
        }
    }

    class PressAdapter extends BaseQuickAdapter<CusSkinPressModule.SkinPress, BaseViewHolder> {

        public PressAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, CusSkinPressModule.SkinPress item) {

            // Position 0 is always the placeholder. For the other entries, the placeholder color
            // varies with position.
            int position = helper.getAdapterPosition();
            // Forces every cell to a mWidth square, overriding the item layout's size.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    mWidth, mWidth);
            helper.itemView.setLayoutParams(lp);

            NetImageView imageView = helper.getView(R.id.cus_skin_press_item_view_img);
            // Without this registration, onItemChildClick never fires for the image.
            helper.addOnClickListener(R.id.cus_skin_press_item_view_img);
            if (position == 0) {
                // The placeholder entry has no preview URL, so it uses a bundled icon.
                imageView.setImageResource(R.drawable.skin_cus_press_default_item_icon);
            } else {
                imageView.displayHolderImage(item.previewImgUrl,
                        ColorPlaceholderHelper.getPlaceholderCircleDrawable(position),
                        ColorPlaceholderHelper.getPlaceholderCircleDrawable(position));
            }

            View newStateV = helper.getView(R.id.cus_skin_item_view_new_state);
            if (item.newAdd) {
                newStateV.setVisibility(View.VISIBLE);
            } else {
                newStateV.setVisibility(View.GONE);
            }

            // Both branches are set because recycled holders keep stale visibility.
            if (mLastSelectedPosition == position) {
                helper.getView(R.id.cus_skin_item_view_state).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.cus_skin_item_view_state).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null while the default style is selected.
     */
    public SkinPressShape getSkinPressShape() {
        return mSkinPressShape;
    }

    /**
     * Null stands for the default press style.
     */
    public void setSkinPressBtn(SkinPressShape skinPressBtn) {
        this.mSkinPressShape = skinPressBtn;
    }
    /**
     * Both methods need the overlay from onCreateView, so they must not be called before the view
     * exists.
     */
    public void hideKeyboard(){
        mTouchLinearLayout.setVisibility(View.GONE);
    }
    public void showKeyboard(){
        mTouchLinearLayout.setVisibility(View.VISIBLE);
    }

}
