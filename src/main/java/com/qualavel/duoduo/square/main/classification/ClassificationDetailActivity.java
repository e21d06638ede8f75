/*
 * Shows the expressions passed in the intent as a four-column grid where the user toggles picks.
 * When the title bar's right button is pressed, it groups the picks by classification id and sends
 * the counts through IExpressionModle.classification. On success it passes the ids and counts to
 * CountUtil, may show a toast, posts an ExpressionTypeEvent, records the choice in
 * ExpressionTypeHelper, sets RESULT_CHANGED and finishes. The destroyed flag, set in onDestroy,
 * makes both callbacks return early once the activity is gone.
 */
package com.qualavel.duoduo.square.main.classification;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.ClassificationBean;
import com.fennetec.utily.ExpressionTypeHelper;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.classification.adapter.ClassificationDetailAdapter;
import com.qualavel.duoduo.square.main.dialog.ExpressionTypeBean;
import com.qualavel.duoduo.square.main.event.ExpressionTypeEvent;

import common.support.base.BaseActivity;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ClassificationDetailActivity extends BaseActivity {
    /**
     * Result code set just before finishing after a successful submit, so a caller that started
     * this screen for a result can tell the choice changed.
     */
    public static final int RESULT_CHANGED = 2;
    private RecyclerView recyclerView;
    private ClassificationDetailAdapter adapter;
    private IExpressionModle expressionModel;
    boolean destroyed;
    /**
     * Read from the intent extra key_classification_from, defaulting to 0. The value 1 suppresses
     * the success toast for users who are not logged in, and the value is forwarded in the
     * ExpressionTypeEvent.
     */
    int classificationFrom;

    @Override
    public int getContentView() {
        return R.layout.activity_classification_detail;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void initViews() {
        setRightText("完成", Color.parseColor("#000000"), 15);
        recyclerView= findViewById(R.id.id_data_rv);
    }

    @Override
    public void initData() {
        classificationFrom = getIntent().getIntExtra("key_classification_from", 0);
        expressionModel=new ExpressionModleImpl(this);
        List<ExpressionTypeBean> data= (List<ExpressionTypeBean>) getIntent().getSerializableExtra("classificationData");
        // With no data the adapter stays null, so the right button later does nothing at all.
        if(data==null||data.size()==0){
            return;
        }
        // The 60dp subtracted matches the spacing set below: four cells with a 10dp left offset
        // each (40dp), plus 5dp left and 15dp right padding. The adapter divides the rest by four;
        // for example, if dip2px(60) gives 180 on a 1080-px screen, each cell is 225 px wide.
        int adapterWidth=DisplayUtil.screenWidthPx-DisplayUtil.dip2px(60);
        adapter=new ClassificationDetailAdapter(data,adapterWidth);
        recyclerView.setAdapter(adapter);

        GridLayoutManager layoutManager=new GridLayoutManager(this,4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left=DisplayUtil.dip2px(10);
                outRect.top=DisplayUtil.dip2px(10);
            }
        });
        recyclerView.setPadding(DisplayUtil.dip2px(5),0,DisplayUtil.dip2px(15),DisplayUtil.dip2px(25));
    }

    @Override
    public void titleBarRightClick() {
        if(adapter!=null){
            // Reads the adapter's public list directly; it holds the tapped beans in tap order,
            // with deselected ones already removed.
            List<ExpressionTypeBean> selectedItems=adapter.selectedItems;
            if(selectedItems!=null&&selectedItems.size()>0){
                List<ClassificationBean> list=countClassifications(selectedItems);
                expressionModel.classification(list, new IGetResultListener() {
                    @Override
                    public void success(Object data) {
                        if(destroyed){
                            return;
                        }

                        StringBuilder countSb = new StringBuilder();
                        StringBuilder idSb = new StringBuilder();
                        // Builds slash-terminated strings in the order of the grouped list. For
                        // example, group A with 2 picks and group B with 1 give content "A/B/" and
                        // count "2/1/".
                        for (ClassificationBean bean : list) {
                            countSb.append(bean.getCount()).append("/");
                            idSb.append(bean.getType()).append("/");
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("content", idSb.toString());
                        map.put("count", countSb.toString());
                        CountUtil.doClick(21, 2233, map);

                        // The toast is skipped only when the screen was opened with source 1 and
                        // the user is not logged in.
                        if (classificationFrom != 1 || UserUtils.isLogin()) {
                            ToastUtils.showToast(ClassificationDetailActivity.this, "已经记住你喜欢的表情包啦~");
                        }
                        EventBus.getDefault().post(new ExpressionTypeEvent(classificationFrom));
                        ExpressionTypeHelper.setExpressionTypeSelected(ClassificationDetailActivity.this, true);
                        setResult(RESULT_CHANGED);
                        finish();
                    }

                    @Override
                    public void fial(Object error) {
                        if(destroyed){
                            return;
                        }
                    }
                });
            }else{
                ToastUtils.showSafeToast(this,"还未选择喜欢的表情哦");
            }
        }
    }

    // Counts the selected expressions per classification id.
    private static List<ClassificationBean> countClassifications(List<ExpressionTypeBean> data) {
        // Example: ids A, B, A give the map A→2, B→1 and two beans. Output order follows HashMap
        // iteration rather than selection order, and a null classificationId is counted under its
        // own null key.
        Map<String, Integer> map = new HashMap<>();
        for (ExpressionTypeBean bean : data) {
            if (map.containsKey(bean.classificationId)) {
                map.put(bean.classificationId, map.get(bean.classificationId) + 1);
            } else {
                map.put(bean.classificationId, 1);
            }
        }
        List<ClassificationBean> list = new ArrayList<>();
        for (String id : map.keySet()) {
            ClassificationBean bean = new ClassificationBean();
            bean.setType(id);
            bean.setCount(map.get(id));
            list.add(bean);
        }
        return list;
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
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed=true;
    }
}
