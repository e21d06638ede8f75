/*
 * Shows a five-column grid of downloadable fonts and a gradient color bar for the custom skin
 * page, forwarding every choice to a CusSkinPresenter. The presenter answers by calling
 * showSkinFont or showSkinFontEmpty, and the activity can reset the choice through
 * setDefaultSelected. The selected row index lives in mLastSelectedPosition, which the click
 * listener, setDefaultSelected and the adapter's bind step all read and write. Index 0 is always a
 * local placeholder for the default font, so real fonts start at index 1. The presenter must be
 * set before onViewCreated runs, or no font load is requested.
 */
package com.brinotia.jp.expression_skin.nui.fragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.nui.activity.CusSkinActivity;
import com.brinotia.jp.expression_skin.presenter.CusSkinPresenter;

import com.qualavel.client.ui.widget.ColorPickGradient;
import common.support.color.ColorPlaceholderHelper;
import common.support.model.font.FontModule;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CusFontFragment extends Fragment {

    /**
     * Backing rows for the grid, including the default placeholder at index 0 once the first batch
     * arrives; an empty list means nothing has loaded yet.
     */
    private List<FontModule.SkinFont> datas = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private View mTouchTll;
    private SeekBar mColorView;
    private FontAdapter mAdapter;
    private CusSkinPresenter mPresenter;
    /**
     * Adapter index of the row that shows the selected-state marker; 0 means the default font.
     */
    private int mLastSelectedPosition;
    private FontModule.SkinFont mSkinFont;
    /**
     * Side length in pixels of each square grid cell, set in onCreateView to 66dp.
     */
    private int mWidth;


    public CusFontFragment(){
        // The default font entry starts out selected.
        mLastSelectedPosition = 0;
    }

    /**
     * Creates the fragment with its presenter already attached, so onViewCreated can request fonts
     * on the first pass.
     */
    public static CusFontFragment getInstance(CusSkinPresenter presenter) {
        CusFontFragment fragment = new CusFontFragment();
        fragment.setPresenter(presenter);
        return fragment;
    }

    public void setPresenter(CusSkinPresenter presenter) {
        this.mPresenter = presenter;
    }

    /**
     * Casts the host activity; this fragment assumes it is attached to a CusSkinActivity.
     */
    public CusSkinActivity getPage() {
        return ((CusSkinActivity) getActivity());
    }

    public FontModule.SkinFont getSkinFont() {
        return mSkinFont;
    }

    public void setSkinFont(FontModule.SkinFont skinFont) {
        this.mSkinFont = skinFont;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_cus_font_list_fragment, null);
        // Uses the same 66dp cell width that the margin math below subtracts five times.
        mWidth = DisplayUtil.dip2pxRough(66);
        mRecyclerView = view.findViewById(R.id.skin_cus_font_list_view);
        mColorView = view.findViewById(R.id.cus_skin_pick_color_cpv);
        mEmptyView = view.findViewById(R.id.cus_skin_top_recommend_empty);
        mTouchTll =  view.findViewById(R.id.id_touch_tll);
        GridLayoutManager layoutManager = new GridLayoutManager(container.getContext(), 5);
        mRecyclerView.setLayoutManager(layoutManager);

        // Spread the leftover width evenly around the five item columns
        final int margin = (DisplayUtil.screenWidthPx - 5 * DisplayUtil.dip2pxRough(66) - (DisplayUtil.dip2pxRough(10) * 2)) / 5 / 2;
        // For example, with a 1080px screen at 3x density, the cells take 5 * 198 = 990px and the
        // padding takes 2 * 30 = 60px, leaving 30px; 30 / 5 / 2 = 3px on each side of every cell,
        // with integer division dropping any remainder.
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
                // Any vertical scroll, in either direction, asks the activity to close the
                // keyboard; horizontal-only events are ignored.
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

        // Builds the gradient again for each size the bar is laid out at, so the colors always
        // span the bar's full width.
        ShapeDrawable.ShaderFactory sf=new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient lg= new LinearGradient(0, 0, width, height,
                        ColorPickGradient.PICKCOLORBAR_COLORS,
                        ColorPickGradient.PICKCOLORBAR_POSITIONS,
                        Shader.TileMode.CLAMP);
                return lg;
            }
        };

        // Fills the bar with the gradient and outlines it with a 1px stroke.
        CusPaintDrawable paintDrawable = new CusPaintDrawable(1);
        paintDrawable.setShape(new RectShape());
        paintDrawable.setCornerRadius(10f);
        paintDrawable.setShaderFactory(sf);

        mColorView.setProgressDrawable(paintDrawable);
        mColorView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps the thumb to a 0..1 fraction; for example, progress 50 of max 100 gives
                // 0.5, and getColor picks the color for that spot on the gradient.
                float percent=(float)progress/seekBar.getMax();
                ColorPickGradient g=new ColorPickGradient();
                int color= g.getColor(percent);
                // The color is computed first but only sent on when a presenter is attached.
                if (mPresenter == null) {
                    return;
                }
                mPresenter.setFontColor(color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mAdapter = new FontAdapter(R.layout.cus_skin_font_item_view);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position){
                if(view.getId() == R.id.cus_skin_font_item_view_img){
                    final FontModule.SkinFont dataModel = mAdapter.getData().get(position);
                    // Tapping the row that is already selected does nothing, so no download is
                    // started again and no click is counted twice.
                    if (mLastSelectedPosition != position){
                        // The view holder is null when the old row is off screen; convert then
                        // hides its marker when the row is bound again, because it compares
                        // against mLastSelectedPosition.
                        BaseViewHolder viewHolder = (BaseViewHolder)mRecyclerView.findViewHolderForAdapterPosition(mLastSelectedPosition);
                        if (viewHolder != null) {
                            View stateView = viewHolder.getView(R.id.cus_skin_item_view_state);
                            stateView.setVisibility(View.GONE);
                        }
                        mLastSelectedPosition = position;
                        viewHolder = (BaseViewHolder)mRecyclerView.findViewHolderForAdapterPosition(position);
                        if (viewHolder != null) {
                            View stateView = viewHolder.getView(R.id.cus_skin_item_view_state);
                            stateView.setVisibility(View.VISIBLE);
                        }

                        // Position 0 is the default font entry
                        if (position == 0){
                            getPage().setDefaultFont();
                            setSkinFont(null);
                            mPresenter.resetPressBtnTrans();
                        }else {
                            // Shows a loading state while the presenter downloads the chosen font.
                            getPage().showLoading();
                            mPresenter.downSkinFont(dataModel);
                        }
                        Map props = new HashMap<String, String>();
                        // The default placeholder reports its id of -1.
                        props.put("content", ""+dataModel.id);
                        CountUtil.doClick(36 , 2775 , props);
                    }
                }
            }
        });

        // On the first creation the fonts are requested; if the view is made again after data has
        // loaded, the rows already held are bound instead.
        if (mPresenter != null && datas.size() == 0) {
            mPresenter.loadSkinFont();
        }else {
            mAdapter.setNewData(datas);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Counts a show event each time the tab becomes visible, not only on the first time.
        if (isVisibleToUser){
            CountUtil.doShow(36 , 2773);
        }
    }

    public void showSkinFont(List<FontModule.SkinFont> skinFonts){
        mEmptyView.setVisibility(View.GONE);
        // The first batch gets the default placeholder in front of it; later batches are added
        // after the rows already shown.
        if (datas.size() == 0){
            // Placeholder entry standing for the default font
            FontModule.SkinFont defaultFont = new FontModule.SkinFont();
            // A -1 id marks this entry as the default font rather than a downloadable one.
            defaultFont.id = (long) -1;
            datas.add(defaultFont);
            datas.addAll(skinFonts);
            mAdapter.setNewData(datas);
        }else {
            mAdapter.addData(skinFonts);
        }
    }

    public void showSkinFontEmpty(){
        mEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the stored font and moves the selected marker back to index 0, doing the same holder
     * swap as a tap on the default entry but with no download and no click count.
     */
    public void setDefaultSelected(){
        setSkinFont(null);
        // Skips the marker update until the view and at least one row exist.
        if (mRecyclerView != null && mAdapter != null && mAdapter.getData() != null && mAdapter.getData().size() > 0){
            BaseViewHolder lastViewHolder = (BaseViewHolder)mRecyclerView.findViewHolderForAdapterPosition(mLastSelectedPosition);
            if (lastViewHolder != null) {
                View stateView = lastViewHolder.getView(R.id.cus_skin_item_view_state);
                stateView.setVisibility(View.GONE);
            }
            mLastSelectedPosition = 0;
            lastViewHolder = (BaseViewHolder)mRecyclerView.findViewHolderForAdapterPosition(mLastSelectedPosition);
            if (lastViewHolder != null) {
                View stateView = lastViewHolder.getView(R.id.cus_skin_item_view_state);
                stateView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one font per grid cell; the selected and "new" markers are set on every bind because
     * recycled views keep their old visibility.
     */
    class FontAdapter extends BaseQuickAdapter<FontModule.SkinFont, BaseViewHolder> {

        public FontAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, FontModule.SkinFont item) {

            // The adapter index decides both the selected marker and whether the fixed default
            // icon is shown.
            int position = helper.getAdapterPosition();

            // Forces every cell to the same mWidth square, whatever the item layout declares.
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mWidth, mWidth);
            helper.itemView.setLayoutParams(lp);

            // Registers the image as a child click target so the fragment's
            // OnItemChildClickListener receives taps.
            helper.addOnClickListener(R.id.cus_skin_font_item_view_img);
            View stateView = helper.getView(R.id.cus_skin_item_view_state);
            if (mLastSelectedPosition == position){
                stateView.setVisibility(View.VISIBLE);
            }else {
                stateView.setVisibility(View.GONE);
            }

            View newStateV = helper.getView(R.id.cus_skin_item_view_new_state);
            if (item.newAdd) {
                newStateV.setVisibility(View.VISIBLE);
            } else {
                newStateV.setVisibility(View.GONE);
            }

            NetImageView imageView = helper.getView(R.id.cus_skin_font_item_view_img);
            // Index 0 has no preview URL, so it shows a bundled drawable.
            if (position == 0){
                imageView.setImageResource(R.drawable.skin_cus_font_default_item_icon);
            }else {
                // The placeholder is picked by index, so nearby cells show different placeholder
                // colors while the preview loads.
                imageView.displayHolderImage(item.previewImgUrl,
                                             ColorPlaceholderHelper.getPlaceholderCircleDrawable(position),
                                             ColorPlaceholderHelper.getPlaceholderCircleDrawable(position));
            }
        }
    }

    /**
     * Shows the touch overlay view while the keyboard is open; hideKeyboard removes it.
     */
    public void showKeyboard(){
        mTouchTll.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard(){
        mTouchTll.setVisibility(View.GONE);
    }

    /**
     * A PaintDrawable that also outlines its shape with its own stroke paint.
     */
    public static class CusPaintDrawable extends PaintDrawable {

        private final Paint strokepaint = new Paint();


        /**
         * The argument sets the stroke width in pixels, and the stroke color is a fixed ARGB
         * value.
         */
        public CusPaintDrawable(int cirlce) {
            strokepaint.setStyle(Paint.Style.STROKE);
            strokepaint.setStrokeWidth(cirlce);
            strokepaint.setColor(Color.parseColor("#CCDDDDDD"));
        }


        @Override
        protected void onDraw(Shape sp, Canvas canvas, Paint paint) {
            // Fills first and then strokes, so the outline is drawn on top of the gradient fill.
            super.onDraw(sp, canvas, paint);
            sp.draw(canvas, strokepaint);
        }

    }
}
