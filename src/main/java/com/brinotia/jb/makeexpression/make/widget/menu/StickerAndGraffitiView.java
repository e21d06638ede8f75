/*
 * Hosts the sticker and graffiti picker panel: a two-tab top bar switches which of two select
 * views is visible, and each select view is filled from a material-list request made during
 * construction. init shows the sticker view, starts one request for type 3, whose result fills the
 * sticker view, and one for type 2, whose result fills the graffiti view, then wires the tabs, the
 * close and confirm buttons and the item clicks. An item picked in either select view goes to the
 * StickerAndGraffitiViewLoadSuccess callback with its kind, tab switches go to
 * OnChangeStickerAndGraffitiListener, and close and confirm go to ITopMenuListener.
 */
package com.brinotia.jb.makeexpression.make.widget.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.model.bean.MaterialUrlBean;
import com.brinotia.jb.makeexpression.model.response.MaterialUrlBeanResponse;
import com.brinotia.jb.makeexpression.upload.widget.ExpressionEditTopBar;
import com.brinotia.jb.makeexpression.upload.widget.GraffitiSelectView;
import com.brinotia.jb.makeexpression.upload.widget.StickerSelectView;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseApp;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;

public class StickerAndGraffitiView extends LinearLayout {

    private ExpressionEditTopBar mExpressionEditTopBar;

    private StickerSelectView mStickerSelectView;

    private GraffitiSelectView mGraffitiSelectView;

    /**
     * Receives picked items from both select views; it is public, but
     * setIStickerAndGraffitiViewLoadSuccess is its setter.
     */
    public StickerAndGraffitiViewLoadSuccess mILoadSuccess;

    public StickerAndGraffitiView(Context context) {
        super(context);
        init(context);
    }

    public StickerAndGraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StickerAndGraffitiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private ITopMenuListener mTopMenuListener;

    private OnChangeStickerAndGraffitiListener mOnChangeStickerAndGraffitiListener;

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_expression_make_menu_sticker_and_graffiti, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setOnTouchListener((v, event) -> true);
        setBackgroundResource(R.drawable.shape_menu_bottom_expression_make);

        mExpressionEditTopBar = findViewById(R.id.id_expression_edit_top_bar);
        mStickerSelectView = findViewById(R.id.id_sticker_view);
        mGraffitiSelectView = findViewById(R.id.id_graffiti_view);

        // Labels tab index 0 and index 1; the handler below maps index 0 to stickers and every
        // other index to graffiti.
        mExpressionEditTopBar.initText("贴纸", "涂鸦");

        // The sticker view is made visible before the tab handler is attached, so it is shown
        // first without notifying the change listener.
        showStickerView();
        // Both requests are issued from the constructor, before any listener can be attached;
        // their results go straight into the select views rather than to a callback.
        loadMaterialList(3);
        loadMaterialList(2);

        mExpressionEditTopBar.setOnItemClickListener(index -> {
            if (index == 0) {
                showStickerView();
                if (mOnChangeStickerAndGraffitiListener != null) {
                    mOnChangeStickerAndGraffitiListener.onChangeClick(StickerAndGraffiti.STICKER);
                }
            } else {
                // A click count is recorded through CountUtil only when the graffiti tab is
                // chosen.
                CountUtil.doClick(27,2929);
                showGraffitiView();
                if (mOnChangeStickerAndGraffitiListener != null) {
                    mOnChangeStickerAndGraffitiListener.onChangeClick(StickerAndGraffiti.GRAFFITI);
                }
            }
        });

        findViewById(R.id.id_sticker_close_iv).setOnClickListener(v -> {
            if (mTopMenuListener != null) {
                mTopMenuListener.onCloseClick();
            }
        });

        findViewById(R.id.id_sticker_sure_iv).setOnClickListener(v -> {
            if (mTopMenuListener != null) {
                mTopMenuListener.onSureClick();
            }
        });

        // The url argument is ignored; the reported type comes from the select view, and the same
        // callback serves both views.
        mStickerSelectView.setOnItemClickListener((bean, url, type) -> {
            if (mILoadSuccess != null) {
                mILoadSuccess.loadSuccess(bean, type);
            }
        });
        mGraffitiSelectView.setOnItemClickListener((bean, url, type) -> {
            if (mILoadSuccess != null) {
                mILoadSuccess.loadSuccess(bean, type);
            }
        });
    }

    private void showStickerView() {
        mStickerSelectView.setVisibility(View.VISIBLE);
        mGraffitiSelectView.setVisibility(View.GONE);
    }

    private void showGraffitiView() {
        mStickerSelectView.setVisibility(View.GONE);
        mGraffitiSelectView.setVisibility(View.VISIBLE);
    }

    /**
     * Requests the material list for one type and routes the reply by that same captured type: 3
     * fills the sticker view, and any other value fills the graffiti view. A reply that is not a
     * MaterialUrlBeanResponse, or whose data is null or empty, leaves the view unchanged, and
     * failures are ignored.
     */
    private void loadMaterialList(int type) {
        getMaterialList(new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                // The type is sent as a string parameter, so 3 becomes "3".
                params.put("type", "" + type);
                return params;
            }

            @Override
            public void onSuccess(Object returnData) {
                if (returnData instanceof MaterialUrlBeanResponse) {
                    MaterialUrlBeanResponse response = (MaterialUrlBeanResponse) returnData;
                    if (response.data != null && response.data.size() > 0) {
                        if (type == 3) {
                            if (mStickerSelectView != null) {
                                mStickerSelectView.loadStickerList(response.data);
                            }
                        } else {
                            if (mGraffitiSelectView != null) {
                                mGraffitiSelectView.loadGraffitiList(response.data);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo, Object returnLocalData) {
            }
        });
    }

    public void setTopMenuListener(ITopMenuListener mTopMenuListener) {
        this.mTopMenuListener = mTopMenuListener;
    }

    /**
     * Uses the application context from BaseApp rather than this view's context, and has replies
     * parsed into MaterialUrlBeanResponse.
     */
    public void getMaterialList(NetUtils.OnGetNetDataListener listener) {
        CQRequestTool.getMaterialList(BaseApp.getContext(), MaterialUrlBeanResponse.class, listener);
    }

    public void setIStickerAndGraffitiViewLoadSuccess(StickerAndGraffitiViewLoadSuccess callback) {
        mILoadSuccess = callback;
    }

    public interface StickerAndGraffitiViewLoadSuccess {
        void loadSuccess(MaterialUrlBean bean, StickerAndGraffiti type);
    }

    public enum StickerAndGraffiti {
        STICKER, GRAFFITI
    }

    public interface OnChangeStickerAndGraffitiListener {
        void onChangeClick(StickerAndGraffiti type);
    }

    public void setOnChangeStickerAndGraffitiListener(OnChangeStickerAndGraffitiListener listener) {
        this.mOnChangeStickerAndGraffitiListener = listener;
    }
}
