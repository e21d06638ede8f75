/*
 * Shows the sign-in calendar as a four-column grid and drives the button under it through two
 * states kept in mTodaySigned. addData fills the grid, picks the header image and button text, and
 * records today's entry for signing. Before today is signed, a click either sends a logged-out
 * user to the login screen or calls completeMdTask, whose success callback moves the dialog into
 * the signed state. After signing, a click routes to the first cached signed banner, or to a
 * freshly fetched one when the cache gives none. addData only takes effect once onCreate has built
 * the adapter, which happens on the first show().
 */
package com.galvono.jm.md.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galvono.jm.md.R;
import com.galvono.jm.md.adapter.MdSignDialogAdapter;
import com.galvono.jm.md.modle.MdSignUpBean;

import common.support.base.BaseActivity;
import common.support.base.BaseDialog;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.model.banner.BusinessResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.utils.BannerUtils;
import common.support.utils.ConfigUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.banner.BannerRoute;
import common.support.widget.loading.LoadingDialog;

import java.util.HashMap;
import java.util.List;

public class MdSignDialog extends BaseDialog {

    private MdSignDialogAdapter mAdapter;
    private RecyclerView mDataRv;
    private ImageView mTopLogoTv;
    private TextView mNextTv;

    /**
     * Set by addData and by a successful completeMdTask, and read by the button to pick between
     * the banner branch and the sign-in branch.
     */
    private boolean mTodaySigned;
    /**
     * Today's entry and its index, assigned only by addData when today is not yet signed; -1 means
     * no such entry and fails the range check in the success callback.
     */
    private MdSignUpBean mCurrentData;
    private int mCurrentPosition = -1;
    /**
     * Number of signed entries from the last addData, reported in the click statistics.
     */
    private int mSignCount;
    private LoadingDialog mLoading;
    /**
     * Constructor context, kept so the login screen can be started for a result when it is a
     * BaseActivity.
     */
    private Context mContext;

    public MdSignDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_md_sign);

        mDataRv = findViewById(R.id.id_data_rv);
        mTopLogoTv = findViewById(R.id.id_top_iv);
        mNextTv = findViewById(R.id.id_next_tv);

        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        mDataRv.setLayoutManager(manager);

        mAdapter = new MdSignDialogAdapter();
        mDataRv.setAdapter(mAdapter);

        // Each cell gets 3dp on both sides and 7.5dp above and below, so neighbouring cells sit
        // 6dp apart horizontally and 15dp apart vertically.
        final int padding = DisplayUtil.dip2px(3f);
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = padding;
                outRect.top = DisplayUtil.dip2px(7.5f);
                outRect.right = padding;
                outRect.bottom = DisplayUtil.dip2px(7.5f);
            }
        });

        findViewById(R.id.id_close_iv).setOnClickListener(view -> dismiss());

        mNextTv.setOnClickListener(view -> {
            // Signed state: prefer the cached signed banners and fall back to a network fetch only
            // when that gives none.
            if (mTodaySigned) {
                List<BusinessBean> bannerBeans = getBannerData();
                if (bannerBeans != null && bannerBeans.size() > 0) {
                    BusinessBean bean = bannerBeans.get(0);
                    BannerRoute.handleBannerRouteURL(bean, getContext());
                    dismiss();

                    HashMap<String, String> map = new HashMap<>();
                    map.put("content", bean.targetValue);
                    CountUtil.doClick(1, 3517, map);
                } else {

                    // Both callbacks hide the loading dialog, but the dialog only closes when the
                    // response holds at least one banner, so a failure or empty result leaves it
                    // open.
                    showLoading();
                    BannerUtils.fetchNewBannerByPosition(getContext(), new IGetResultListener() {
                        @Override
                        public void success(Object o) {
                            hideLoading();
                            if (o instanceof BusinessResponse) {
                                BusinessResponse response = (BusinessResponse) o;
                                List<BusinessBean> datas = response.getData();
                                if (datas != null && datas.size() > 0) {
                                    BusinessBean bean = datas.get(0);
                                    BannerRoute.handleBannerRouteURL(bean, getContext());

                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("content", bean.targetValue);
                                    CountUtil.doClick(1, 3517, map);
                                    dismiss();
                                }
                            }
                        }

                        @Override
                        public void fial(Object o) {
                            hideLoading();
                        }
                    }, 15);

                }
            } else {

                // Not logged in: the login activity is looked up by name and only started when
                // mContext is a BaseActivity; any failure is swallowed, and the click is still
                // counted with num 0 before dismissing.
                if (!UserUtils.isPhoneCodeLogin()) {
                    try {
                        Class<?> clazz = Class.forName("com.account.ui.LoginV2Activity");
                        Intent intent = new Intent(getContext(), clazz);
                        intent.putExtra("from", "md_home_sign");
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                        if (mContext instanceof BaseActivity)
                            ((BaseActivity) mContext).startActivityForResult(intent, 256);
                    } catch (Throwable e) {
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("num", "0");
                    map.put("login", "0");
                    CountUtil.doClick(1, 3415, map);
                    dismiss();
                    return;
                }

                // Without today's unsigned entry there is no task id to complete, so the click
                // does nothing.
                if (mCurrentData == null) return;
                completeMdTask(mCurrentData.getTaskEvent().id);
                HashMap<String, String> map = new HashMap<>();
                map.put("num", mSignCount + "");
                map.put("login", "1");
                CountUtil.doClick(1, 3415, map);
            }
        });
    }

    /**
     * Ignored for a null or empty list or before onCreate has created the adapter. The header and
     * button text follow whether any entry is both today and signed.
     */
    public void addData(List<MdSignUpBean> list) {
        if (mAdapter != null && list != null && list.size() != 0) {
            mAdapter.setNewData(list);

            boolean todayIsUp = false;
            for (MdSignUpBean bean : list) {
                if (bean.isToday() && bean.isSign()) {
                    todayIsUp = true;
                    break;
                }
            }

            if (todayIsUp) {
                mTopLogoTv.setImageResource(R.drawable.ic_md_signed_bg);
                mNextTv.setText(ConfigUtils.getSignedText());
            } else {
                mTopLogoTv.setImageResource(R.drawable.ic_md_sign_un_bg);
                mNextTv.setText("立即签到");
            }

            // Index of the day after today, if any
            int dayIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isToday()) {
                    dayIndex = i + 1;
                    break;
                }
            }

            // Example: with seven entries and today at index 2, dayIndex is 3 and that entry gets
            // isTomorrow = 1; with today at index 6, dayIndex 7 fails the bound and nothing is
            // marked.
            if (dayIndex != -1 && dayIndex <= list.size() - 1) {
                list.get(dayIndex).isTomorrow = 1;
            }

            mTodaySigned = todayIsUp;
            mSignCount = getSignCount(list);

            HashMap<String, String> map = new HashMap<>();
            map.put("num", mSignCount + "");
            // The login flag and sign count go with the show event, whose id depends on whether
            // today is signed.
            if (UserUtils.isPhoneCodeLogin()) {
                map.put("login", "1");
            } else {
                map.put("login", "0");
            }
            if (!mTodaySigned) {
                // Remembers the first entry marked today so the button can complete its task.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isToday()) {
                        mCurrentData = list.get(i);
                        mCurrentPosition = i;
                        break;
                    }
                }
                CountUtil.doShow(1, 3414, map);
            } else {
                CountUtil.doShow(1, 3516, map);
            }
        }
    }

    /**
     * Counts entries whose isSign() is true, e.g. seven days with three signed gives 3.
     */
    private int getSignCount(List<MdSignUpBean> list) {
        int count = 0;
        for (MdSignUpBean bean : list) {
            if (bean.isSign()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Posts the task completion with taskEventId added to the request parameters, showing the
     * loading dialog until either callback hides it.
     */
    private void completeMdTask(final int taskEventId) {
        showLoading();
        CQRequestTool.completeMdTask(getContext(), BaseResponse.class, new NetUtils.OnPostNetDataListener() {

            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                params.put("taskEventId", taskEventId);
                return params;
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                // The local update only runs while the dialog is still showing and the stored
                // index is inside the adapter's data. It marks the entry, redraws that cell and
                // switches the header, text and state, so the next click takes the banner branch.
                if (isShowing() && mAdapter != null && mCurrentPosition >= 0
                        && mCurrentPosition < mAdapter.getData().size()) {
                    mAdapter.getData().get(mCurrentPosition).isSignUp = 1;
                    mAdapter.notifyItemChanged(mCurrentPosition);
                    mTopLogoTv.setImageResource(R.drawable.ic_md_signed_bg);
                    mNextTv.setText(ConfigUtils.getSignedText());
                    mTodaySigned = true;
                }
            }

            @Override
            public void onFail(int errType, String errText, Object errPoJo) {
                hideLoading();
                ToastUtils.showSafeToast(getContext(), errText);
            }
        });
    }

    /**
     * Parses the cached banner JSON with Gson and keeps the signed banners via getSignedBanner;
     * returns null when the cache string is empty or parsing yields no data.
     */
    private List<BusinessBean> getBannerData() {
        String data = BannerUtils.getStringBannerData();
        if (!TextUtils.isEmpty(data)) {
            Gson gson = new Gson();
            BusinessResponse businessResponse = gson.fromJson(data, BusinessResponse.class);
            if (businessResponse != null && businessResponse.getData() != null) {
                return BusinessBean.getSignedBanner(businessResponse.getData());
            }
        }
        return null;
    }

    /**
     * One LoadingDialog is created lazily and reused, and the isShowing check keeps repeated calls
     * from showing it twice.
     */
    private void showLoading() {
        if (mLoading == null) mLoading = new LoadingDialog(getContext());
        if (!mLoading.isShowing()) mLoading.show();
    }

    final void hideLoading() {
        if (mLoading != null && mLoading.isShowing()) {
            mLoading.dismiss();
        }
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on first display, so the window is styled after the
        // content is set.
        super.show();
        adjustWindowStyle();
    }

    private void adjustWindowStyle() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Transparent window background and full-width layout, so only the layout's own drawing is
        // visible across the screen width.
        window.setBackgroundDrawable(new ColorDrawable(0));
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }
}
