/*
 * A card that shows the user's collected emoticons in a five-column grid, or an add-new entry when
 * there are none. initView inflates the layout and calls clear for the empty state. setData
 * switches to the grid, creating the layout manager, spacing decoration and adapter on first use
 * and reusing them afterwards. It then replaces the adapter data and rebinds item clicks. The more
 * link opens the my-emotion route, and the add link checks the upload limit and storage permission
 * before opening the entrance dialog; each path reports CountUtil events.
 */
package com.account.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.adapter.MyCollectionAdapter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.brinotia.jb.makeexpression.ui.dialog.MakeExpressionEntranceDialog;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.brinotia.jb.makeexpression.util.UploadUtil;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.HashMap;
import java.util.List;

public class MyCollectionWidget extends ConstraintLayout implements View.OnClickListener {

    private RecyclerView collectionRecycler;
    private TextView addNewText;
    private TextView moreText;
    private MyCollectionAdapter adapter;
    private GridLayoutManager layoutManager;

    public MyCollectionWidget(Context context) {
        super(context);
        initView(context);
    }

    public MyCollectionWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyCollectionWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_me_collection, this, true);
        setBackgroundResource(R.drawable.bg_me_item);
        // setPadding replaces all four sides, so only a 16dp bottom padding remains.
        setPadding(0, 0, 0, (int) DensityUtil.dip2px(16.0F));
        collectionRecycler = findViewById(R.id.id_my_collection_rv);
        addNewText = findViewById(R.id.id_add_new_collection_tv);
        moreText = findViewById(R.id.id_more_collection_tv);
        moreText.setOnClickListener(this);
        addNewText.setOnClickListener(this);
        // Starts in the empty state until setData is called.
        clear();
    }

    /**
     * Restores the empty look: add entry shown, grid and more link hidden. It does nothing if the
     * views are missing.
     */
    public void clear() {
        if (addNewText == null || moreText == null || collectionRecycler == null)
            return;
        addNewText.setVisibility(VISIBLE);
        moreText.setVisibility(GONE);
        collectionRecycler.setVisibility(GONE);
    }

    /**
     * emotionBeans must be non-null, since its size is read directly.
     */
    public void setData(List<EmotionBean> emotionBeans, boolean phoneLogin) {
        if (addNewText == null || moreText == null || collectionRecycler == null)
            return;
        HashMap<String, String> map = new HashMap<>();
        // "1" marks a phone-code login and "0" any other state, and the same rule applies in the
        // click handlers.
        map.put("type", phoneLogin ? "1" : "0");
        CountUtil.doShow(4, 2053, map);
        addNewText.setVisibility(GONE);
        // The more link appears only for exactly five items; 3 or 6 items hide it.
        moreText.setVisibility(emotionBeans.size() == 5 ? VISIBLE : GONE);
        collectionRecycler.setVisibility(VISIBLE);
        // Built once, because adding the decoration on every call would stack another right offset
        // each time.
        if (layoutManager == null) {
            // Five spans per row; the overridden onMeasure simply defers to the default measuring.
            layoutManager = new GridLayoutManager(getContext(), 5) {

                @Override
                public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);

                }
            };
            collectionRecycler.setLayoutManager(layoutManager);
            collectionRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Adds a 5dp gap to the right of every cell, including the last in a row.
                    outRect.right = DisplayUtil.dip2px(5.0F);
                }
            });
        }

        if (adapter == null) {
            adapter = new MyCollectionAdapter(getContext(), layoutManager);
            collectionRecycler.setAdapter(adapter);
        }
        // The adapter's list is refilled in place and then fully redrawn.
        adapter.mDatas.clear();
        adapter.mDatas.addAll(emotionBeans);
        adapter.notifyDataSetChanged();

        // Rebound on every call so the click handler sees the latest phoneLogin value.
        adapter.setOnItemClickListener((v, position, o) -> onItemClick(phoneLogin, v, position, o));
    }

    private void onItemClick(boolean phoneLogin, View v1, int position, Object o) {
        // Clicks on items that are not EmotionBean are ignored.
        if (o instanceof EmotionBean) {
            EmotionBean emotionBean = (EmotionBean) o;
            HashMap<String, String> map = new HashMap<>();
            map.put("content", emotionBean.getImgId());
            map.put("type", phoneLogin ? "1" : "0");
            CountUtil.doClick(4, 2054, map);
            ShowExpressionActivity.showMyCollectionForOne(getContext(), emotionBean);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_more_collection_tv) {
            HashMap<String, String> map = new HashMap<>();
            map.put("type", UserUtils.isPhoneCodeLogin() ? "1" : "0");
            CountUtil.doShow(4, 2052, map);
            ARouter.getInstance().build("/expression/emotion/my")
                    .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation();
        } else if (id == R.id.id_add_new_collection_tv) {
            if (addNewText == null)
                return;
            // The upload limit is checked before permissions, and either check can end the click
            // early.
            if (UploadUtil.isLimit()) {
                UploadUtil.showLimitDialog(getContext());
                return;
            }
            // A true result means the permission helper has taken over, so the dialog is not
            // opened.
            if (PermissionTipHelper.handleStoragePermission(getContext(), addNewText))
                return;
            MakeExpressionEntranceDialog.newInstance(getContext(), addNewText, 5)
                    .show();
        }
    }
}
