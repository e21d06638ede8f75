/*
 * Loads and shows one portrait image, and deletes it on request. initData reads the PortraitType
 * extra and asks the server for details by its id and type. It picks one entry from the returned
 * list and hands it to updatePortrait, which loads that entry's image with Glide into the image
 * view. The loading dialog shown at the start is dismissed on request failure, on an empty list,
 * or when Glide finishes or fails. portraitType is shared state: initData sets it,
 * deletePortraitExpression sends its id and type, and onNewIntent reruns initData so a reused
 * instance loads a new item.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brinotia.jb.makeexpression.R;
import com.lzy.okgo.model.HttpParams;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.model.BaseResponse;
import common.support.model.PortraitDetail;
import common.support.model.PortraitExpressionListResponse;
import common.support.model.PortraitType;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one portrait item given by the "portraitType" extra. The right title button deletes that
 * item.
 */
public class PortraitExpressionBrowseActivity extends BaseActivity {
    /**
     * Set from the intent extra in initData. It stays null when the extra has never been present,
     * and then deletePortraitExpression sends nothing.
     */
    private PortraitType portraitType;
    private ImageView imageView;
    private View retryView;
    /**
     * Response data and the chosen entry from the last non-empty load. A later load with an empty
     * list keeps these previous values.
     */
    private PortraitExpressionListResponse.PortraitData portraitData;
    private PortraitDetail portraitDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_portrait_expression_browse;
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
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {
        deletePortraitExpression();
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void initViews() {
        setLeftIcon(R.drawable.ic_back_white);
        // The delete icon is the right title button, so a tap runs titleBarRightClick and then
        // deletePortraitExpression.
        setRightIcon(R.drawable.ic_portrait_delete);

        imageView = (ImageView) findViewById(R.id.image_view);
        retryView = findViewById(R.id.capture_button);
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * A reused instance swaps in the new intent and reloads, so getIntent() in initData sees the
     * new item.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initData();
    }

    @Override
    public void initData() {
        // Only the callbacks below dismiss this dialog: request failure, an empty list, or Glide
        // reporting either result.
        showLoadingDialog();
        // The request and the counters run only when the extra is present.
        if (getIntent().hasExtra("portraitType")) {
            portraitType = (PortraitType) getIntent().getParcelableExtra("portraitType");
            // The response is parsed as PortraitExpressionListResponse, which is why onSuccess can
            // cast data to that type.
            CQRequestTool.getAppSwapDetails(getApplicationContext(), PortraitExpressionListResponse.class, new NetUtils.OnGetNetDataListener() {
                @Override
                public HttpParams onParams(HttpParams params) {
                    // suitId and type both come from the extra, so a reload through onNewIntent
                    // queries the new item.
                    params.put("suitId", portraitType.id, new boolean[0]);
                    params.put("type", portraitType.type, new boolean[0]);
                    return params;
                }

                @Override
                public void onSuccess(Object data) {
                    PortraitExpressionListResponse suitDetailResponse = (PortraitExpressionListResponse) data;
                    // A missing or empty list leaves the current image as it is.
                    if (suitDetailResponse.data != null
                            && suitDetailResponse.data.list != null
                            && suitDetailResponse.data.list.size() > 0) {
                        portraitData = suitDetailResponse.data;
                        portraitDetail = suitDetailResponse.data.list.get(0);
                        // Prefer the entry with image type 2 when several are returned
                        if (portraitData.list.size() > 1) {
                            // The loop does not break, so the last entry with image type 2 wins.
                            // For example, image types [1, 2, 2] pick the entry at index 2, while
                            // [1, 3] keep the one at index 0.
                            for (PortraitDetail detail : portraitData.list) {
                                if (detail.imgType == 2) {
                                    portraitDetail = detail;
                                }
                            }
                        }
                        // The loading dialog stays up here until Glide's listener reports success
                        // or failure.
                        updatePortrait(portraitDetail);
                    } else {
                        dismissLoadingDialog();
                    }
                }

                @Override
                public void onFail(int code, String msg, Object extra) {
                    dismissLoadingDialog();
                }
            });

            // The count event carries the item id as a string under "content".
            Map<String, String> map = new HashMap<>();
            map.put("content", portraitType.id + "");
            // These two counts are recorded on every initData call that has the extra, including
            // each reload through onNewIntent. Only the first count carries the id map.
            CountUtil.doShow(45, 116010, map);
            CountUtil.doShow(45, 116062);
        }
    }

    private void updatePortrait(PortraitDetail portraitDetail) {
        // Glide refuses to start a load for a destroyed activity, and a late network callback
        // could arrive after destruction.
        if (!isDestroyed()){
            Glide.with(imageView)
                    .load(portraitDetail.imgUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            dismissLoadingDialog();
                            // Returning false lets Glide go on with its default handling, so any
                            // error placeholder still applies.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            dismissLoadingDialog();
                            // Returning false lets Glide set the drawable into imageView itself
                            // after the dialog is closed.
                            return false;
                        }
                    })
                    .into(imageView);
        }
    }

    // 删除单个图像
    public void deletePortraitExpression() {
        // Sends a new object carrying only id and type in "delList". The screen closes only after
        // a successful delete.
        if (portraitType != null) {
            // A list of one item, because the request takes its ids as a list under "delList".
            final List<PortraitType> deletes = new ArrayList<>();
            PortraitType deleteItem = new PortraitType();
            deleteItem.id = portraitType.id;
            deleteItem.type = portraitType.type;
            deletes.add(deleteItem);
            CQRequestTool.deleteAppSwapSuits(BaseApp.getContext()
                    , BaseResponse.class
                    , new NetUtils.OnPostNetDataListener<Object>() {
                        @Override
                        public HashMap<String, Object> onParams(HashMap<String, Object> params) {
                            params.put("delList", deletes);
                            return params;
                        }

                        @Override
                        public void onSuccess(Object data) {
                            ToastUtils.showToast(BaseApp.getContext(), "删除成功");
                            // On failure the screen stays open and shows only the failure toast,
                            // so the user can try again.
                            finish();
                        }

                        @Override
                        public void onFail(int code, String msg, Object extra) {
                            ToastUtils.showToast(BaseApp.getContext(), "删除失败");
                        }
                    });
        }
    }
}
