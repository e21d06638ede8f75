/*
 * Shows the user's exclusive emotion suits inside a skinnable linear layout and forwards a tapped
 * emotion to a collect-click listener. showExclusiveEmotion requests the suits over the network.
 * On success it drops suits without emotions and then calls showSuitView. If no suits are left, or
 * the request fails, it calls showEmptyView, which shows a fixed list of sample GIF URLs instead.
 * Each RecyclerView adapter is created lazily the first time its view is needed and is reused
 * afterwards. selectSuitPosition is shared between the suit tab click handler and showEmotionView,
 * so the emotion grid always follows the last selected suit.
 */
package com.fennetec.ui.exclusive;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennetec.R;
import com.fennetec.adapter.ExclusiveEmotionAdapter;
import com.fennetec.adapter.ExclusiveEmptyEmotionAdapter;
import com.fennetec.adapter.ExclusiveSuitAdapter;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.ExclusiveEmotion;
import com.fennetec.modle.bean.ExclusiveSuit;
import com.fennetec.modle.response.ExclusiveSuitResponse;
import com.fennetec.ui.keyboard.collect.ICollectClick;
import com.jk.lgxs.LoginXShare;
import com.jk.lgxs.PlatformType;
import com.jk.lgxs.listener.WXLaunchCallback;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.base.adapter.BaseRecyclerAdapter;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import skin.support.widget.SkinCompatLinearLayout;

public class ExclusiveEmotionWidget extends SkinCompatLinearLayout implements View.OnClickListener {

    private Context mContext;

    private LinearLayout emotionLayoutView;
    private RelativeLayout emotionEmptyView;
    private RecyclerView emotionRecyclerView;
    private RecyclerView suitRecyclerView;
    private RecyclerView emptyRecyclerView;
    private RelativeLayout emotionMake;
    private TextView emptyMake;

    private ExclusiveSuitAdapter suitAdapter;
    private ExclusiveEmotionAdapter emotionAdapter;
    private ExclusiveEmptyEmotionAdapter emptyAdapter;

    private List<ExclusiveSuit> suitList;
    private List<String> emptyList;

    /**
     * Receives the EmotionBean built from a tapped emotion; while it is null, taps on emotions do
     * nothing at all, including the click count.
     */
    private ICollectClick _iCollectClick;

    /**
     * Index into suitList of the suit whose emotions fill the grid; it starts at 0 and changes
     * only when a suit item is clicked, so it survives later reloads of suitList.
     */
    private int selectSuitPosition = 0;

    public ExclusiveEmotionWidget(Context context) {
        super(context);
        this.mContext = context;
        inflateView();
    }

    public ExclusiveEmotionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflateView();
    }

    public void setCollectClick(ICollectClick iCollectClick) {
        _iCollectClick = iCollectClick;
    }

    /**
     * Results arrive through the listener callbacks, so the show count below is sent right after
     * the request is issued, before any result is known.
     */
    public void showExclusiveEmotion() {
        CQRequestTool.getTransformationSuits(BaseApp.getContext(), ExclusiveSuitResponse.class,
                new NetUtils.OnGetNetDataListener() {
                    @Override
                    public HttpParams onParams(HttpParams httpParams) {
                        // The suit list is requested for the mobile number returned by UserUtils.
                        httpParams.put("mobile", UserUtils.getMobile());
                        return httpParams;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ExclusiveSuitResponse response = (ExclusiveSuitResponse) o;
                        // When the response or its data is null, suitList keeps whatever it held
                        // from an earlier call, and the check below uses that older list.
                        if (null != response && null != response.data) {
                            suitList = response.data.list;
                            if (suitList != null && suitList.size() > 0) {
                                // drop suits that contain no emotions
                                Iterator<ExclusiveSuit> it = suitList.iterator();
                                // Iterator.remove deletes in place while iterating, which a
                                // for-each loop with list.remove would reject with a
                                // ConcurrentModificationException.
                                while (it.hasNext()) {
                                    ExclusiveSuit emotion = it.next();
                                    if (emotion.list == null || emotion.list.size() == 0) {
                                        it.remove();
                                    }
                                }
                            }
                        }

                        // Reached for both a parsed and an unparsed response; an empty list after
                        // filtering, for example one suit whose list is empty, leads to the empty
                        // view.
                        if (null != suitList && suitList.size() > 0) {
                            showSuitView();
                        } else {
                            showEmptyView();
                        }

                    }

                    @Override
                    public void onFail(int i, String s, Object o) {
                        // Any failure is shown the same way as an account with no suits.
                        showEmptyView();
                    }
                });
        Map<String, String> map = new HashMap<>();
        map.put("client", "APP");
        CountUtil.doShow(9, 10027, map);
    }

    private void inflateView() {
        // Passing this as the root attaches the layout to the widget itself, so the found views
        // are children of this layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_exclusive_emotion, this);
        emotionLayoutView = (LinearLayout) view.findViewById(R.id.exclusive_emotion_layout);
        emotionEmptyView = (RelativeLayout) view.findViewById(R.id.exclusiveEmptyView);
        emotionRecyclerView = (RecyclerView) view.findViewById(R.id.exclusive_recyclerView);
        suitRecyclerView = (RecyclerView) view.findViewById(R.id.exclusive_suit_recyclerView);
        emptyRecyclerView = (RecyclerView) view.findViewById(R.id.empty_recyclerView);
        emotionMake = (RelativeLayout) view.findViewById(R.id.exclusive_bottom_add);
        emptyMake = (TextView) view.findViewById(R.id.empty_make);

        emotionMake.setOnClickListener(this);
        emptyMake.setOnClickListener(this);
    }

    private void showSuitView() {
        emotionEmptyView.setVisibility(GONE);
        emotionLayoutView.setVisibility(VISIBLE);
        // With three or more suits the make button is hidden; with one or two it stays visible.
        if (suitList.size() >= 3) {
            emotionMake.setVisibility(GONE);
        } else {
            emotionMake.setVisibility(VISIBLE);
        }
        // The adapter is built on the first successful load only; later loads just replace its
        // data and notify it.
        if (suitAdapter == null) initSuitAdapter();
        suitAdapter.setDatas(suitList);
        suitAdapter.notifyDataSetChanged();
        // Refreshes the emotion grid for selectSuitPosition, so a reload keeps showing the
        // previously chosen suit.
        showEmotionView();
    }


    /**
     * Fills the emotion grid from the selected suit and counts the selection with that suit's id.
     */
    private void showEmotionView() {
        if (emotionAdapter == null) initEmotionAdapter();
        // An exception here, for example an index past the end of suitList, is printed, and no
        // data or count is sent.
        try {
            emotionAdapter.setDatas(suitList.get(selectSuitPosition).list);
            Map<String, String> map = new HashMap<>();
            map.put("GroupId", "" + suitList.get(selectSuitPosition).suitId);
            map.put("client", "APP");
            CountUtil.doClick(9, 10028, map);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initEmptyData runs on every call but builds the sample list only once, so each call hands
     * the same list to the adapter.
     */
    private void showEmptyView() {
        emotionEmptyView.setVisibility(VISIBLE);
        emotionLayoutView.setVisibility(GONE);
        if (emptyAdapter == null) initEmptyAdapter();
        initEmptyData();
        emptyAdapter.setDatas(emptyList);
        emptyAdapter.notifyDataSetChanged();
    }

    private void initSuitAdapter() {
        if (suitRecyclerView != null) {
            suitAdapter = new ExclusiveSuitAdapter(mContext, R.layout.exclusive_suit_item);
            suitAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int pos, Object data) {
                    // The tapped suit is marked as selected before the grid is refilled, so the
                    // tab highlight and the grid content match.
                    suitAdapter.updateItemSelectStatus(pos);
                    selectSuitPosition = pos;
                    showEmotionView();
                }
            });

            // Marks the current selection, index 0 on first use, before any data is set on the
            // adapter.
            suitAdapter.updateItemSelectStatus(selectSuitPosition);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            suitRecyclerView.setLayoutManager(layoutManager);
            suitRecyclerView.setAdapter(suitAdapter);

        }
    }

    private void initEmotionAdapter() {
        if (emotionRecyclerView != null) {
            emotionAdapter = new ExclusiveEmotionAdapter(mContext, R.layout.exclusive_emtion_item);
            emotionAdapter.setOnItemClickListener(
                    new BaseRecyclerAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int pos, Object data) {
                            // The tapped item is read back from the adapter's data by position
                            // rather than from the data argument.
                            if (_iCollectClick != null) {
                                try {
                                    ExclusiveEmotion emotion = (ExclusiveEmotion) emotionAdapter.getDatas().get(pos);
                                    EmotionBean localEmotionBean = new EmotionBean();
                                    localEmotionBean.setGifUrl(emotion.imgUrl);
                                    localEmotionBean.setUrl(emotion.imgUrl);
                                    // The same image URL is stored as both the GIF and the plain
                                    // URL, and the bean is flagged as exclusive for the receiver.
                                    localEmotionBean.setIsGif(true);
                                    localEmotionBean.isExclusive = true;
                                    // The third argument, 2, is passed to onCollectClick with
                                    // every exclusive emotion tap.
                                    _iCollectClick.onCollectClick(localEmotionBean, pos, 2);

                                    Map<String, String> map = new HashMap<>();
                                    map.put("PgId", "" + emotion.imgId);
                                    map.put("client", "APP");
                                    CountUtil.doClick(9, 10029, map);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

            int startSpanIndex = 2;
            // A horizontal grid with two spans fills each column top to bottom, so positions 0 and
            // 1 form the first column, 2 and 3 the second, and so on.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, startSpanIndex, RecyclerView.HORIZONTAL, false);
            emotionRecyclerView.setLayoutManager(layoutManager);
            emotionRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // Must match the span count above for the column arithmetic to hold.
                    int startIndex = 2;
                    // pad the first column on the left and the last column on the right
                    if (itemPosition < startIndex) {
                        outRect.left = DisplayUtil.dp2px(10);
                    } else {
                        // The last item always ends the last column. For example, with 7 items the
                        // columns are {0,1},{2,3},{4,5},{6}, so only position 6 gets right
                        // padding.
                        if (itemPosition == (emotionAdapter.getItemCount() - 1)) {
                            outRect.right = DisplayUtil.dp2px(10);
                        } else if ((emotionAdapter.getItemCount() % startIndex == 0)) {
                            if (itemPosition == (emotionAdapter.getItemCount() - startIndex)) {
                                outRect.right = DisplayUtil.dp2px(10);
                            }
                        }
                    }
                }
            });
            emotionRecyclerView.setAdapter(emotionAdapter);
        }
    }

    private void initEmptyAdapter() {
        if (emptyRecyclerView != null) {
            emptyAdapter = new ExclusiveEmptyEmotionAdapter(mContext, R.layout.exclusive_empty_item);
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            emptyRecyclerView.setLayoutManager(layoutManager);
            emptyRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemPosition = parent.getChildAdapterPosition(view);
                    // Only the first item gets left padding, and only the last item gets right
                    // padding. With a single item, the same item gets both.
                    if (itemPosition == 0) {
                        outRect.left = DisplayUtil.dp2px(6);
                    }
                    if (itemPosition == (emptyAdapter.getItemCount() - 1)) {
                        outRect.right = DisplayUtil.dp2px(6);
                    }

                }
            });
            emptyRecyclerView.setAdapter(emptyAdapter);
        }
    }

    private void initEmptyData() {
        // Built once on first use; the same twelve URLs are then reused on every later empty-state
        // display.
        if (emptyList == null) {
            emptyList = new ArrayList<>();
            emptyList.add("https://image.emotion.example/000/000/original/e2d05bc8a4ef402f98e671ee4d78120f.gif");
            emptyList.add("https://image.emotion.example/000/000/original/391b5971de8a46abbca10082a535e930.gif");
            emptyList.add("https://image.emotion.example/000/000/original/baf9d6f2389f48eb86db35a3f72f036f.gif");
            emptyList.add("https://image.emotion.example/000/000/original/0db13f586e5d4e9b92e9791a91ba572e.gif");
            emptyList.add("https://image.emotion.example/000/000/original/8f0e619ad50f4d42a2ca3e115cc5faf6.gif");
            emptyList.add("https://image.emotion.example/000/000/original/8572221aa20142279d359582f63d21b3.gif");
            emptyList.add("https://image.emotion.example/000/000/original/cf15d7e1ae9249cfa274e939ac3a904d.gif");
            emptyList.add("https://image.emotion.example/000/000/original/1e065b85585b4f42bae33faf5a8204b9.gif");
            emptyList.add("https://image.emotion.example/000/000/original/557207dc63dc4a1eb191f9a0f8197c51.gif");
            emptyList.add("https://image.emotion.example/000/000/original/28430378a8e04167938d57e06ae0d31b.gif");
            emptyList.add("https://image.emotion.example/000/000/original/f838c2d7c7b24f95b79c5775bc765799.gif");
            emptyList.add("https://image.emotion.example/000/000/original/0a0a9b5247634a35b7c44b1feb389dd2.gif");
        }
    }

    /**
     * Launches a mini program through LoginXShare for the WEIXIN platform, passing the given id
     * string, an empty fourth argument and a callback whose result is ignored.
     */
    private void gotoMakeEmotion() {
        WXLaunchCallback callback = new WXLaunchCallback() {

            @Override
            public void onWXLaunchMiniProgram(String s) {

            }
        };
        LoginXShare.getInstance(BaseApp.getContext()).doWXLaunchMiniProgram(null, PlatformType.WEIXIN, "YOUR_MINI_PROGRAM_ID", "", callback);
    }

    @Override
    public void onClick(View v) {
        // Both the bottom add button in the suit view and the make button in the empty view lead
        // to the same launch.
        if (v == emotionMake || v == emptyMake) {
            gotoMakeEmotion();
        }
    }
}
