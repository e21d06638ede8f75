/*
 * Lets the user pick expression types from a list handed in through the "classificationData"
 * intent extra, shown in a three-column grid with a footer row. The complete button takes the
 * adapter's selection and groups it by classification id with a count per id. It sends that
 * through the expression model, and on success it posts an ExpressionTypeEvent, records that a
 * choice was made, finishes and reports the chosen types. The "from" extra read in initViews is
 * attached to every analytics map, so initViews must run before any click handler fires.
 */
package com.qualavel.duoduo.square.main.dialog;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.ClassificationBean;
import com.fennetec.utily.ExpressionTypeHelper;
import com.fennetec.widget.refresh.utils.Utils;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.adapter.ChooseExpressionTypeAdapter;
import com.qualavel.duoduo.square.main.event.ExpressionTypeEvent;

import common.support.base.BaseActivity;
import common.support.net.IGetResultListener;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ChooseExpressionTypeActivity extends BaseActivity {
    public static final int REQUEST_EXPRESSION_TYPE = 0x001;
    private List<ExpressionTypeBean> expressionTypeBeanList;
    private ChooseExpressionTypeAdapter mChooseExpressionTypeAdapter;
    private IExpressionModle mIExpressionModle;
    /**
     * Source tag taken from the launching intent; when started by ChooseExpressionTypeDialog it is
     * "0" for the app or "1" for the keyboard.
     */
    private String from;

    @Override
    public int getContentView() {
        return R.layout.activity_choose_expression_type;
    }

    @Override
    public void initViews() {
        from = getIntent().getStringExtra("from");
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        // Reports the show event right away, tagged with the source.
        CountUtil.doShow(21, 2311, map);

        RecyclerView rv = findViewById(R.id.id_content_rv);
        // Unchecked cast of the serialized list; the dialog only adds this extra when it has
        // details, so the list may be null here and reaches the adapter as-is.
        expressionTypeBeanList = (List<ExpressionTypeBean>) getIntent().getSerializableExtra("classificationData");
        mIExpressionModle = new ExpressionModleImpl(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        // The adapter receives the screen width in pixels along with the list.
        mChooseExpressionTypeAdapter = new ChooseExpressionTypeAdapter(this, expressionTypeBeanList, Utils.getScreenWidth(this));
        View footView = LayoutInflater.from(this).inflate(R.layout.foot_choose_expression_type, null);
        mChooseExpressionTypeAdapter.setFooterView(footView);
        rv.setAdapter(mChooseExpressionTypeAdapter);
        // The footer (last item) spans the whole row
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The count is read on every call, so the footer is always the last position even
                // if the item count changes; with 7 items the count is 8, so position 7 gets all 3
                // spans.
                if (position == mChooseExpressionTypeAdapter.getItemCount() - 1) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        rv.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void initData() {
        findViewById(R.id.id_complete_tv).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                List<ExpressionTypeBean> selectBeans = mChooseExpressionTypeAdapter.getSelectBeans();
                // A null or empty selection only shows a toast and sends no request.
                if (selectBeans == null || selectBeans.size() == 0) {
                    ToastUtils.showToast(ChooseExpressionTypeActivity.this,
                            "还未选择喜欢的表情哦~", 1000);
                    return;
                }
                // Kept final so the success callback can read the same list it sent.
                final List<ClassificationBean> beans = processRequestDatas(selectBeans);
                mIExpressionModle.classification(beans, new IGetResultListener() {
                    @Override
                    public void success(Object o) {
                        ToastUtils.showToast(ChooseExpressionTypeActivity.this, "已经记住你喜欢的表情包啦~");
                        EventBus.getDefault().post(new ExpressionTypeEvent());
                        ExpressionTypeHelper.setExpressionTypeSelected(ChooseExpressionTypeActivity.this, true);
                        // finish() only schedules the close, so the analytics below still run.
                        finish();
                        if (beans != null) {
                            StringBuilder contentSb = new StringBuilder();
                            StringBuilder countSb = new StringBuilder();
                            for (ClassificationBean bean : beans) {
                                contentSb.append(bean.getType());
                                contentSb.append("/");
                                countSb.append(bean.getCount());
                                countSb.append("/");
                            }
                            Map<String, String> map = new HashMap<>();
                            // beans has at least one entry because the selection was non-empty, so
                            // each builder ends in "/" and dropping the last character stays in
                            // range; types a and b give "a/b".
                            map.put("content", contentSb.toString().substring(0, contentSb.length() - 1));
                            map.put("count", countSb.toString().substring(0, countSb.length() - 1));
                            map.put("from", from);
                            CountUtil.doClick(21, 2233, map);
                        }
                    }

                    @Override
                    public void fial(Object o) {
                        ToastUtils.showToast(ChooseExpressionTypeActivity.this, "提交失败，请重试");
                    }
                });
            }
        });
    }

    // Counts how many selected items belong to each classification id
    private List<ClassificationBean> processRequestDatas(List<ExpressionTypeBean> selectedBeanList) {
        // Tallies selections per classification id; ids [a, b, a] give a:2 and b:1. The output
        // order follows HashMap iteration, not the order of selection.
        final Map<String, Integer> resultMap = new HashMap<>();
        for(ExpressionTypeBean expressionTypeBean : selectedBeanList) {
            if (resultMap.containsKey(expressionTypeBean.classificationId)) {
                int count = resultMap.get(expressionTypeBean.classificationId);
                count++;
                resultMap.put(expressionTypeBean.classificationId, count);
            } else {
                resultMap.put(expressionTypeBean.classificationId, 1);
            }
        }

        List<ClassificationBean> resultList = new ArrayList<>();

        for(String key : resultMap.keySet()) {
            ClassificationBean typeBean = new ClassificationBean();
            typeBean.setType(key);
            typeBean.setCount(resultMap.get(key));
            resultList.add(typeBean);
        }

        return resultList;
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

    @Override
    public void titleBarLeftClick() {
        // Any toast still showing is cancelled before the screen closes.
        ToastUtils.cancleToast();
        finish();
        Map<String, String> map = new HashMap<>();
        map.put("from", from);
        // Only the title bar back button reports this click; the system back key below closes the
        // screen without reporting.
        CountUtil.doClick(21, 2232, map);
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void onBackPressed() {
        ToastUtils.cancleToast();
        super.onBackPressed();
    }
}
