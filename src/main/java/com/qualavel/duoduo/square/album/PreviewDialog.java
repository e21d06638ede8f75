/*
 * Shows the templates currently displayed, read from a fresh ExpressionMakeModelImpl, in a
 * horizontal list inside a dialog. The constructor loads the list once. setDatas reloads it for
 * later showings. The close button and showing the dialog are each reported through
 * MyTemplateHelper.
 */
package com.qualavel.duoduo.square.album;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.util.DensityUtil;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.album.adapter.ExpressionPreviewAdapter;
import com.qualavel.duoduo.square.track.MyTemplateHelper;

import common.support.base.BaseDialog;

import java.util.List;

/**
 * 我的模版部分——预览对话框
 */
public class PreviewDialog extends BaseDialog {
    private RecyclerView mRecyclerView;
    private ExpressionPreviewAdapter mAdapter;

    public PreviewDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * Builds the content view, lets a touch outside close the dialog, and fills the adapter from
     * the model's current show list.
     */
    private void init(Context context) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_preview, null);
        setContentView(view);
        setCanceledOnTouchOutside(true);

        view.findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            dismiss();
            MyTemplateHelper.doClickPreClose();
        });
        mRecyclerView = view.findViewById(R.id.id_show_exp_rv);
        ExpressionMakeModelImpl expressionMakeModel = new ExpressionMakeModelImpl();
        List<EmotionBean> localExpression = expressionMakeModel.getTemplateShowStatus();
        mAdapter = new ExpressionPreviewAdapter(context, localExpression);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Reloads the show list into the existing adapter. It does nothing if init has not created the
     * adapter.
     */
    public void setDatas() {
        if (mAdapter == null) return;
        ExpressionMakeModelImpl expressionMakeModel = new ExpressionMakeModelImpl();
        List<EmotionBean> localExpression = expressionMakeModel.getTemplateShowStatus();
        mAdapter.setEmotionBeanList(localExpression);
    }

    /**
     * Window changes are made after super.show(). The background becomes transparent and the width
     * is set to 332dp, converted to pixels. Any exception thrown during these steps or the
     * tracking call is caught.
     */
    @Override
    public void show() {
        super.show();
        try{
            Window window = getWindow();
            if(window!= null){
                WindowManager.LayoutParams attributes = window.getAttributes();
                // 透明窗口背景
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                attributes.width = DensityUtil.dip2px(getContext(),332);
                window.setAttributes(attributes);
            }
            MyTemplateHelper.doShowPreView();
        }
        catch (Exception e){

        }

    }
}
