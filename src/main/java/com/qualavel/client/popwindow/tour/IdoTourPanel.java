/*
 * Keyboard popup panel that shows an idol's schedule as a horizontal row of time entries above a
 * vertical list of journey items. The constructor runs init, which wires the views, starts the
 * schedule request and then sets up the content list before the size is applied. A successful
 * response reaches setData only while the input method view is still shown; setData fills the
 * title and time row and selects the entry marked as the current month. Tapping a time entry hands
 * its items to the listener in initTimeRv, which either feeds the content list or shows the empty
 * view. show records an exposure count tagged with the from value.
 */
package com.qualavel.client.popwindow.tour;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.client.pinyin.PinyinIME;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.popwindow.tour.adapter.TourContentAdapter;
import com.qualavel.client.popwindow.tour.adapter.TourTimeAdapter;
import com.qualavel.client.popwindow.tour.guide.IdoTourPositionGuidePopWindow;
import com.qualavel.client.popwindow.tour.model.IdoTourBean;
import com.qualavel.client.popwindow.tour.model.IdoTourResponse;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.KeyboardWindow;

import java.util.HashMap;
import java.util.List;

public class IdoTourPanel extends KeyboardWindow {

    private Context mContext;
    private TourTimeAdapter mTourTimeAdapter;
    private TourContentAdapter mTourContentAdapter;
    private TextView mEmptyView;
    private TextView mTitleTv;
    private RecyclerView mTitleRv;
    private RecyclerView mContentRv;
    private int from;

    /**
     * The context is kept for the layout managers and for the input-method check in onSuccess;
     * width and height are set only after init.
     */
    public IdoTourPanel(Context context, int width, int height, int from) {
        this.mContext = context;
        this.from = from;
        init(context);
        setWidth(width);
        setHeight(height);
    }


    // 行程面板初始化
    private void init(Context context) {
        // contentView is inherited from KeyboardWindow; every view lookup below depends on it
        // being inflated first.
        contentView = View.inflate(context, R.layout.panel_ido_tour, null);
        mTitleTv = contentView.findViewById(R.id.sk_pop_window_tool_bar_title);
        mTitleRv = contentView.findViewById(R.id.id_title_rv);
        mContentRv = contentView.findViewById(R.id.id_content_rv);
        mEmptyView = contentView.findViewById(R.id.id_empty_view);
        contentView.findViewById(R.id.sk_pop_window_tool_bar_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 点击关闭：有引导弹窗时等其消失后再关闭面板
                        IdoTourPositionGuidePopWindow window =
                                IdoTourPositionGuidePopWindow.showPhraseGuide(context,
                                        new PopupWindow.OnDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                dismiss();
                                            }
                                        });
                        if (window == null) {
                            dismiss();
                        }
                    }
                });

        // loadData runs before initContentRv, so the content adapter can still be null when a time
        // click arrives; the listener checks for that.
        initTimeRv();
        closeDefaultAnimator(mTitleRv);
        loadData();
        initContentRv();
    }

    // 初始化时间的显示的布局
    private void initTimeRv() {
        mTitleRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView
                .HORIZONTAL, false));
        mTitleRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                       RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 15 dp on each side puts 30 dp between neighbouring time entries.
                outRect.left = DisplayUtil.dip2px(15);
                outRect.right = DisplayUtil.dip2px(15);
            }
        });
        mTourTimeAdapter = new TourTimeAdapter();
        mTitleRv.setAdapter(mTourTimeAdapter);
        // The callback gets the items for the tapped time entry: a non-empty list shows the
        // content list and hands the items to addData, and a null or empty list shows the empty
        // view instead.
        mTourTimeAdapter.setTourTimeClickListener(list -> {
            if (mEmptyView == null) {
                return;
            }
            if (list != null && list.size() > 0) {
                mEmptyView.setVisibility(View.GONE);
                mContentRv.setVisibility(View.VISIBLE);
                if (mTourContentAdapter != null) {
                    mTourContentAdapter.addData(list);
                }
            } else {
                mEmptyView.setVisibility(View.VISIBLE);
                mContentRv.setVisibility(View.GONE);
            }
        });
    }

    private void initContentRv() {
        mContentRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mContentRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView
                    parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Content rows get 10 dp above each item, 15 dp on the left and 20 dp on the
                // right.
                outRect.top = DisplayUtil.dip2px(10);
                outRect.left = DisplayUtil.dip2px(15);
                outRect.right = DisplayUtil.dip2px(20);
            }
        });
        mTourContentAdapter = new TourContentAdapter();
        mContentRv.setAdapter(mTourContentAdapter);
    }

    // 加载行程的数据
    private void loadData() {
        CQRequestTool.scheduleJourney(BaseApp.getContext(),
                IdoTourResponse.class, new NetUtils.OnGetNetDataListener() {

                    @Override
                    public HttpParams onParams(HttpParams params) {
                        // The idol id is added to the request parameters.
                        params.put("idolId", InputFunManager.ins().getIdolId());
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // The response is dropped unless the context is the PinyinIME and its
                        // input view is still shown, so a reply that arrives after the keyboard
                        // hides changes nothing.
                        if (mContext == null) {
                            return;
                        }
                        if (!(mContext instanceof PinyinIME)) {
                            return;
                        }
                        PinyinIME ime = (PinyinIME) mContext;
                        if (!ime.isInputViewShown()) {
                            return;
                        }
                        if (o instanceof IdoTourResponse) {
                            IdoTourResponse response = (IdoTourResponse) o;
                            setData(response.data);
                        }
                    }

                    @Override
                    public void onFail(int errCode, String errMsg, Object o) {
                    }
                });
    }


    /**
     * The title is set before the list checks, so a bean with a null or empty journey list still
     * updates the title but leaves the time row untouched.
     */
    public void setData(IdoTourBean bean) {
        if (bean == null) {
            return;
        }
        if (mTitleTv == null) {
            return;
        }
        mTitleTv.setText(bean.title);

        List<IdoTourBean.JourneyBean> journeyItemList = bean.journeyItemList;
        if (journeyItemList == null) {
            return;
        }
        if (journeyItemList.size() <= 0) {
            return;
        }
        // Defaults to the first entry; the loop stops at the first entry with currentMonth set, so
        // flags false, true, true select index 1.
        int selectIndex = 0;
        //查询出 正在出行的年月
        for (int i = 0; i < journeyItemList.size(); i++) {
            IdoTourBean.JourneyBean journeyBean = journeyItemList.get(i);
            if (journeyBean.currentMonth) {
                selectIndex = i;
                break;
            }
        }
        // The time entries go to the adapter first so that setCurrentPosition and the scroll can
        // point at a position that exists.
        mTourTimeAdapter.addData(bean.journeyItemList);
        mTourTimeAdapter.setCurrentPosition(selectIndex);
        mTitleRv.scrollToPosition(selectIndex);
    }


    /**
     * 禁止recyclerview动画效果.
     **/
    private void closeDefaultAnimator(RecyclerView mRecyclerView) {
        if (mRecyclerView == null) {
            return;
        }
        // All item animation durations are set to zero and change animations are turned off, so
        // selection changes redraw without fading; the cast needs the animator to be a
        // SimpleItemAnimator.
        mRecyclerView.getItemAnimator().setAddDuration(0);
        mRecyclerView.getItemAnimator().setChangeDuration(0);
        mRecyclerView.getItemAnimator().setMoveDuration(0);
        mRecyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public void show(View view) {
        // The exposure count is sent only after the panel is shown, with from passed as a string.
        super.show(view);

        HashMap<String, String> maps = new HashMap<>();
        maps.put("from", from + "");
        CountUtil.doShow(9, 3138, maps);
    }
}
