/*
 * Shows one skin's detail page and lets the user unlock, apply and share it. initData asks the
 * presenter whether the skin is a lovers keyboard. That callback triggers loadMoreSkin, whose
 * first result is bound to the page by loadData and whose remaining results fill a two-column
 * grid. The use button downloads the skin if needed, saves it to the user's list, applies it
 * through SkinCompatManager, and then opens SkinOpenActivity or goes through the presenter's
 * lovers path. Ad and bean unlocks both end in resetAdStatus, which saves the skin and clicks the
 * use button again. Every presenter callback returns early once onDestroy has set isDestroy.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.adapter.SkinDetailAdapter;
import com.brinotia.jp.expression_skin.adapter.SkinListAdapter;
import com.brinotia.jp.expression_skin.event.RefreshMySkinEvent;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.lovers.activity.LoversSkinSuccessActivity;
import com.brinotia.jp.expression_skin.modle.ISkinMoudle;
import com.brinotia.jp.expression_skin.modle.MoreSkinListResponse;
import com.brinotia.jp.expression_skin.modle.SkinModleImp;
import com.brinotia.jp.expression_skin.nui.dialog.MdInsufficientDialog;
import com.brinotia.jp.expression_skin.nui.dialog.MdUnlockSkinDialog;
import com.brinotia.jp.expression_skin.nui.dialog.UserSkinDialog;
import com.brinotia.jp.expression_skin.presenter.ISkinDetailView;
import com.brinotia.jp.expression_skin.presenter.impl.SkinDetailPresenter;
import com.brinotia.jp.expression_skin.widget.SkinShareView;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.qualavel.client.pinyin.fun.InputFunManager;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;
import com.qualavel.client.pinyin.lovers.resp.bean.UseLoversStatusBean;
import com.qualavel.client.pinyin.lovers.util.LoversKeyboardUpdateManager;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvItemLoadListener;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.event.RefreshContentEvent;
import common.support.event.SkinLockSuccessEvent;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.net.Urls;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.skin.util.SkinDownLoader;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.tools.PullNewReport;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.ABTestUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DeviceUtils;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.TimeUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.PowerfulImageView;
import common.support.widget.SpeedTextView;
import common.support.widget.banner.BannerIndicatorView;
import common.support.widget.dialog.PermissionTipHelper;
import common.support.widget.dialog.PublicDialogUtils;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import skin.support.SkinCompatManager;
import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;
import skin.support.utils.SkinPreference;

/**
 * @description 皮肤详情页
 */
public class SkinDetailActivity extends BaseMvpActivity<ISkinDetailView, SkinDetailPresenter> implements ISkinDetailView {

    /**
     * Request code the bean-unlock button passes to the login route. onActivityResult reruns
     * judgeIsLoversKeyboard when this code comes back with RESULT_OK.
     */
    public static final int LOGIN_REQUEST_CODE = 1;

    /**
     * Skin currently shown. It comes from the Intent parcel and is replaced each time loadData
     * binds a skin. It stays null when the activity was started with only an id, until
     * loadMoreSkin's response binds one.
     */
    protected CusSkinModule mSkinBean;
    /**
     * Recreated on every loadData call and null before the first one, so the use click and
     * resetAdStatus both check it.
     */
    private ISkinMoudle mISkinMoudle;
    /**
     * Set by shareClickListener just before share() and read later in the delayed capture
     * runnable.
     */
    private PlatformType platform;
    private boolean onlyFinish;
    private TextView mSmallLocalTv;
    private TextView mLockTv;
    private TextView mMdLockTv;
    private TextView mAuthorityTv;
    /**
     * Shown by saveMySkin while the skin file loads; dismissed by loadSkinSuccess or
     * loadSkinFailed.
     */
    private UserSkinDialog mUserSkinDialog;
    private SpeedTextView mSpeedTextView;
    private PowerfulImageView mBgView;
    private View mSKinNameBgView;
    /**
     * Page the snap helper last targeted, clamped to the last index of the detail adapter's data.
     */
    private int mCurrentPosition;
    private TextView mSKinNameTv;
    private TextView mSkinAuthorTv;
    private PowerfulImageView mSkinCoverIv;
    /**
     * Id from the "key_skin_detail_id" extra. loadMoreSkin sends it only while mSkinBean is null.
     */
    private int mSkinId;
    /**
     * Source code from "key_skin_from", default 0. Value 10 sets isFromContentGuide, 11 routes
     * back to the feeds screen on back press, and 5 changes the lovers click report argument. The
     * value is forwarded to reports and to the next screens.
     */
    private int mFrom;
    private RecyclerView mMoreListRv;
    private View sharePanel;
    private SkinListAdapter adapter;
    private SkinDetailAdapter mSkinDetailAdapter;
    private BannerIndicatorView mBannerIndicatorView;
    private RecyclerView mDetailsRv;
    private LinearLayout mLoversKeyboardView;
    private SkinShareView mSkinShareView;
    private boolean isDestroy;
    //皮肤点击占位图片
    private ColorDrawable skinPlaceHolder = new ColorDrawable(Color.parseColor("#DCF4EB"));
    /**
     * When true, checkSKinSuccess never shows the bean-unlock button, even for bean-priced skins.
     */
    private boolean isFromContentGuide;
    /**
     * Set by loadKeyboardTypeSuccess. It chooses the lovers card layout in loadData, the login
     * requirement on the use click, and the presenter path after the skin is applied.
     */
    private boolean isLoversKeyboard;
    /**
     * Caller's list position, -1 when absent. It is echoed back in RefreshContentEvent,
     * SkinLockSuccessEvent and the SkinOpenActivity extras.
     */
    private int position;
    /**
     * One-shot flag set by resetAdStatus after it has already saved the skin to the server list,
     * so the next saveMySkin skips a second save and only posts the refresh event.
     */
    private boolean isSave = false;
    private int where;
    /**
     * Created in initData; both ad-unlock buttons do nothing while it is null.
     */
    private IAdvModel mAdvModel;

    @Override
    protected SkinDetailPresenter createPresenter() {
        return new SkinDetailPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_skin_detail;
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void titleBarLeftClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // With the feeds A/B switch on and mFrom 11, the feeds screen is opened before this page
        // finishes. When a skin is bound, its close is reported and any pending download is
        // removed.
        if (ABTestUtils.showAppFeeds() &&mFrom == 11) {
            ARouterManager.gotoMainSelectFeeds();
        }
        if (mSkinBean != null) {
            SkinMonitorHelper.closeSkinDetail(mSkinBean, mFrom);
            SkinDownLoader.getInstance().removeDownload();
        }
        super.onBackPressed();
    }

    @Override
    public void initViews() {
        // URLs, user state and phrase config are refreshed before the extras are read. The same
        // trio runs again in onResume and before each apply.
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);
        position = getIntent().getIntExtra("key_skin_position", -1);
        // An id extra takes precedence over the parcel. In that case mSkinBean stays null and the
        // server request uses mSkinId instead.
        if (getIntent().hasExtra("key_skin_detail_id")) {
            mSkinId = getIntent().getIntExtra("key_skin_detail_id", -1);
        } else {
            mSkinBean = getIntent().getParcelableExtra("key_skin_detail");
        }
        onlyFinish = getIntent().getBooleanExtra("onlyFinish", false);
        mFrom = getIntent().getIntExtra("key_skin_from", 0);
        where = getIntent().getIntExtra("key_skin_where", 0);
        // isFromContentGuide is true only when mFrom is 10.
        isFromContentGuide = mFrom == 10 ? true : false;
        mDetailsRv = findViewById(R.id.id_skin_detail_rv);
        mBgView = findViewById(R.id.skin_detail_bg);
        mSKinNameBgView = findViewById(R.id.id_skin_name_bg);
        mSKinNameTv = findViewById(R.id.id_skin_name_tv);
        mSkinAuthorTv = findViewById(R.id.id_author_name_tv);
        mSkinCoverIv = findViewById(R.id.image_skin);
        mSpeedTextView = findViewById(R.id.id_speed_tv);
        sharePanel = findViewById(R.id.album_share_layout);
        mMoreListRv = findViewById(R.id.id_more_data_rv);
        mBannerIndicatorView = findViewById(R.id.id_banner_indicator_view);
        mLoversKeyboardView = findViewById(R.id.id_lovers_content_view);
        mLockTv = findViewById(R.id.id_lock_tv);
        mMdLockTv = findViewById(R.id.id_md_lock_tv);
        mSmallLocalTv = findViewById(R.id.id_locked_ad_tv);
        //设置限免
        mLockTv.setVisibility(View.GONE);
        mMdLockTv.setVisibility(View.GONE);
        mSmallLocalTv.setVisibility(View.GONE);
        //背景
        sharePanel.setBackground(null);
        mSkinShareView = findViewById(R.id.id_share_view);
        // The share panel title is restyled and its cancel row hidden. All four platform buttons
        // share one listener, which tells them apart by view id.
        TextView title_view = findViewById(R.id.title_view);
        title_view.setTextColor(getResources().getColor(R.color.txt_999999));
        title_view.setTextSize(12);
        findViewById(R.id.cancel_button).setVisibility(View.GONE);
        findViewById(R.id.cancel_button_divider).setVisibility(View.GONE);
        findViewById(R.id.wechat_button).setOnClickListener(shareClickListener);
        findViewById(R.id.wefriend_button).setOnClickListener(shareClickListener);
        findViewById(R.id.qq_button).setOnClickListener(shareClickListener);
        findViewById(R.id.qzone_button).setOnClickListener(shareClickListener);

        findViewById(R.id.wechat_button).setBackgroundResource(R.drawable.bg_count_circle);
        findViewById(R.id.wefriend_button).setBackgroundResource(R.drawable.bg_count_circle);
        findViewById(R.id.qq_button).setBackgroundResource(R.drawable.bg_count_circle);
        findViewById(R.id.qzone_button).setBackgroundResource(R.drawable.bg_count_circle);
        //皮肤授权
        mAuthorityTv = findViewById(R.id.id_authority_tv);
        initRv();
    }

    /**
     * Builds two lists: a horizontal, page-snapping list of detail cards (filled only for lovers
     * keyboards) and a two-column grid of more skins.
     */
    private void initRv() {
        //详情
        mSkinDetailAdapter = new SkinDetailAdapter();
        mSkinDetailAdapter.bindToRecyclerView(mDetailsRv);
        mDetailsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Each time a fling chooses a target page, the index is clamped to the last data item.
        // That item is bound to the whole page through loadData, and the indicator dot is moved,
        // so swiping between lovers cards rebinds the name, background and buttons.
        new PagerSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                mCurrentPosition = super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
                if (mCurrentPosition >= mSkinDetailAdapter.getData().size()) {
                    mCurrentPosition = mSkinDetailAdapter.getData().size() - 1;
                }
                loadData(mSkinDetailAdapter.getItem(mCurrentPosition));
                mBannerIndicatorView.setSelectedPage(mCurrentPosition);
                return mCurrentPosition;
            }
        }.attachToRecyclerView(mDetailsRv);
        // Every card gets a 15dp left inset. Only the item at adapter position 1 also gets a 15dp
        // right inset, so the second card of a pair keeps a gap from the edge.
        mDetailsRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(15);
                if (parent.getChildAdapterPosition(view) == 1) {
                    outRect.right = DisplayUtil.dip2px(15);
                }
            }
        });

        adapter = new SkinListAdapter(R.layout.item_skin_list);
        mMoreListRv.setAdapter(adapter);
        final int margin = DisplayUtil.dp2px(15);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        mMoreListRv.setLayoutManager(gridLayoutManager);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        mMoreListRv.setHasFixedSize(true);
        mMoreListRv.setNestedScrollingEnabled(false);
        // Every grid cell gets 15dp on its left and bottom and none on top.
        mMoreListRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = outRect.left = margin;
                outRect.top = 0;
            }
        });
        // A grid tap starts another SkinDetailActivity carrying the tapped skin in
        // "key_skin_detail" with from 1, then reports the click with the skin id. If an existing
        // instance receives the intent instead, onNewIntent rebinds from it.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            SkinBean skinBean = (SkinBean) adapter.getData().get(position);
            Intent intent = new Intent(this, SkinDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_skin_detail", skinBean);
            intent.putExtra("key_skin_from", 1);
            this.startActivity(intent);
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("id", "" + skinBean.id);
            CountUtil.doClick(21, 2958, dataMap);
        });
    }

    @Override
    public void initData() {
        // The ad model must exist before the use and unlock buttons are clicked. The presenter
        // callback loadKeyboardTypeSuccess starts the data load, and mSkinBean may still be null
        // here.
        mAdvModel=new AdvModelImpl(this);
        mPresenter.judgeIsLoversKeyboard(mSkinBean);
    }

    /**
     * Applies the skin locally first, then shows the dialog, then adds the skin id to the user's
     * server list. When isSave was set by resetAdStatus, the server call is skipped because that
     * save already happened; the flag is cleared and only the refresh event is posted.
     */
    private void saveMySkin(SkinBean skinBean) {
        settingKeyboard();
        mUserSkinDialog = new UserSkinDialog(this, skinBean, mFrom);
        mUserSkinDialog.show();
        if (isSave) {
            isSave = false;
            EventBus.getDefault().post(new RefreshContentEvent(1, position));
            return;
        }
        // The list holds the one skin id and is posted as "idList".
        List ids = new ArrayList();
        ids.add(skinBean.id);
        mISkinMoudle.saveMySkin(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("idList", ids);
                return map;
            }

            @Override
            public void onSuccess(Object response) {

                PullNewReport.pushReport("SET_SKIN");
                //保存成功后，请求刷新我的皮肤列表
                EventBus.getDefault().post(new RefreshContentEvent(1,position));
            }

            @Override
            public void onFail(int code, String msg, Object response) {

            }
        });
    }

    /**
     * Binds one skin to every view on the page and makes it the current mSkinBean, so later
     * clicks, downloads and shares act on it. A null skin is ignored.
     */
    private void loadData(CusSkinModule skinBean) {
        if (skinBean == null) {
            return;
        }
        SkinMonitorHelper.showRecommSkin(skinBean, mFrom, skinBean.bindAdv,where);
        mSkinBean = skinBean;
        //更新主题名字
        mSKinNameTv.setText(skinBean.name);
        //更新背景
        if (!TextUtils.isEmpty(skinBean.backUrl)) {
            // With a background image, the title bar, share bar and both divider lines are made
            // transparent so the image shows through them.
            findViewById(R.id.titleBar).setBackgroundResource(R.color.transparent);
            findViewById(R.id.share_icon_layout).setBackgroundResource(R.color.transparent);
            findViewById(R.id.skin_line1).setBackgroundResource(R.color.transparent);
            findViewById(R.id.skin_line2).setBackgroundResource(R.color.transparent);
            mBgView.setVisibility(View.VISIBLE);
            mBgView.display(skinBean.backUrl);
        } else {
            mBgView.setVisibility(View.GONE);
        }
        //更新名字背景大小
        int width = getTextWidth(skinBean.name,
                DisplayUtil.sp2px(BaseApp.getContext(), 28));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSKinNameBgView.getLayoutParams();
        params.width = width;
        mSKinNameBgView.setLayoutParams(params);
        //更新作者和下载次数
        mSkinAuthorTv.setText(MessageFormat.format("作者：{0}    下载次数：{1}次", skinBean.author, skinBean.useCount));
        //恋人键盘
        if (isLoversKeyboard) {
            // A lovers keyboard shows its card pager in place of the single cover image.
            mLoversKeyboardView.setVisibility(View.VISIBLE);
            mSkinCoverIv.setVisibility(View.GONE);
        } else {
            // Non-lovers skins report their own id with argument 1, while
            // loadLoversKeyBoardSuccess reports the lovers id list with 0.
            LoversSkinMonitorHelper.showSkinDetail("" + skinBean.id, 1);
            mLoversKeyboardView.setVisibility(View.GONE);
            mSkinCoverIv.setVisibility(View.VISIBLE);
            // The cover spans the screen width minus 30dp, at a height of 0.78 of that. For
            // example, a 1080px screen at 3x density gives a width of 990px and a height of
            // (int)(990*0.78) = 772px.
            int maxWidth = DisplayUtil.screenWidthPx - DisplayUtil.dip2px(30);
            ViewGroup.LayoutParams layoutParams = mSkinCoverIv.getLayoutParams();
            layoutParams.height = (int) (maxWidth * 0.78);
            layoutParams.width = maxWidth;
            //设置图片
            mSkinCoverIv.display(skinBean.detailPreviewUrl, skinPlaceHolder, -1, -1, null);
        }

        // installThisSkin holds only when SkinHelper marks this id or uniqKey as checked and the
        // skin also exists in the local my-skin store.
        mISkinMoudle = new SkinModleImp();
        boolean isUse = SkinHelper.isChecked(skinBean.id, skinBean.uniqKey);
        boolean installThisSkin = false;
        if (isUse && mISkinMoudle.isMySkinExist(this, skinBean)) {
            installThisSkin = true;
        }
        // Bean-priced or ad-locked skins show the use button only when the skin is installed.
        // Otherwise the button is hidden and checkMySkin asks the server, and checkSKinSuccess
        // then shows either the use button or the unlock buttons. Free skins show the use button
        // straight away.
        if (skinBean.bindBean > 0) {
            mMdLockTv.setVisibility(View.GONE);
            if (installThisSkin) {
                mSpeedTextView.setVisibility(View.VISIBLE);
            } else {
                mPresenter.checkMySkin(skinBean.uniqKey);
                mSpeedTextView.setVisibility(View.GONE);
            }
            mLockTv.setVisibility(View.GONE);
        } else {
            mMdLockTv.setVisibility(View.GONE);
            if (skinBean.bindAdv == 1) {
                if (installThisSkin) {
                    mSpeedTextView.setVisibility(View.VISIBLE);
                } else {
                    mPresenter.checkMySkin(skinBean.uniqKey);
                    mSpeedTextView.setVisibility(View.GONE);
                }
                mLockTv.setVisibility(View.GONE);
            } else {
                mSpeedTextView.setVisibility(View.VISIBLE);
                mLockTv.setVisibility(View.GONE);
            }
            mMdLockTv.setVisibility(View.GONE);
            mSmallLocalTv.setVisibility(View.GONE);
        }
        //用户点击使用和局部限免

        mSpeedTextView.setState(installThisSkin ? 2 : 1);
        // Bean unlock requires a phone-code login, else the login route opens with
        // LOGIN_REQUEST_CODE. After the user confirms, a loading dialog is shown and updateMdAcct
        // is sent with the cancel flag false; the result arrives in mdUnlockSuccess or
        // mdUnlockFailed.
        mMdLockTv.setOnClickListener(v -> {
            if (!UserUtils.isPhoneCodeLogin()) {
                ARouterManager.gotoLogin(SkinDetailActivity.this,
                        LOGIN_REQUEST_CODE, "skin_detail_from");
                return;
            }
            MdUnlockSkinDialog dialog = new MdUnlockSkinDialog(this, skinBean.bindBean);
            dialog.show();
            dialog.setOnSureClickListener(() -> {
                showLoadingDialog();
                mPresenter.updateMdAcct(skinBean.bindBean, skinBean.name, false);
                Map<String, String> sureMap = new HashMap<>();
                sureMap.put("id", "" + skinBean.id);
                sureMap.put("cost", "" + skinBean.bindBean);
                CountUtil.doClick(21, 3398, sureMap);
            });
            Map<String, String> clickMap = new HashMap<>();
            if (skinBean != null) {
                clickMap.put("id", "" + skinBean.id);
                clickMap.put("cost", "" + skinBean.bindBean);
            }
            CountUtil.doClick(21, 3381, clickMap);
        });

        // The full ad button loads an ad for the skin's advType and treats any successful load as
        // an unlock; a load error leaves the skin locked.
        mLockTv.setOnClickListener(v -> {
            if(mAdvModel!=null) {
                mAdvModel.loadSkinAdv(SkinDetailActivity.this,skinBean.advType, new IAdvItemLoadListener() {
                    @Override
                    public void onSuccess(View view, String advSource,String  advSourceContent) {
                        resetAdStatus();
                    }

                    @Override
                    public void error() {

                    }
                });
            }
        });

        // The small ad button works the same way, except that a success with no ad view shows a
        // retry toast and leaves the skin locked.
        mSmallLocalTv.setOnClickListener(v -> {
            if(mAdvModel!=null) {
                mAdvModel.loadSkinAdv(SkinDetailActivity.this,skinBean.advType, new IAdvItemLoadListener() {
                    @Override
                    public void onSuccess(View view, String advSource,String  advSourceContent) {
                        if(view==null){
                            ToastUtils.showSafeLongToast(SkinDetailActivity.this,"请稍后再试");
                            return;
                        }
                        resetAdStatus();
                    }

                    @Override
                    public void error() {

                    }
                });
            }
        });

        // installThisSkin is copied into an effectively final local for the lambda. The click does
        // nothing when the skin was already in use at bind time.
        boolean finalInstallThisSkin = installThisSkin;
        mSpeedTextView.setOnClickListener(view -> {
            try {
                if (mISkinMoudle == null || finalInstallThisSkin) {
                    return;
                }
                // From source 5 the lovers click is reported with 0; every other source reports 1.
                if (mFrom == 5) {
                    LoversSkinMonitorHelper.clickSkinDetail("" + skinBean.id, 0);
                } else {
                    LoversSkinMonitorHelper.clickSkinDetail("" + skinBean.id, 1);
                }
                SkinMonitorHelper.clickStart(mFrom, skinBean, where);
                // While a lovers keyboard is active and this skin is not a lovers one, the user
                // must confirm before changeNewSkin runs; cancelling only closes the dialog.
                if (LoversKeyboardUpdateManager.getInstance().isLoversKeyboard() && !isLoversKeyboard) {
                    PublicDialogUtils.getInstance().showTwoButtonAlertDialog("提示", "切换此皮肤将断开情侣键盘皮肤的功能，是否确认切换至此皮肤？",
                            SkinDetailActivity.this, "确认", "取消", view1 -> {
                                changeNewSkin();
                                PublicDialogUtils.getInstance().dismissDialog();
                            }, view1 -> {
                                PublicDialogUtils.getInstance().dismissDialog();
                            });
                    return;
                }
                // Lovers skins need a phone-code login. The login activity is loaded by class
                // name, and a lookup failure lands in the catch below, which swallows every
                // exception, so the click then has no effect.
                if (isLoversKeyboard && !UserUtils.isPhoneCodeLogin()) {
                    Class clazz = Class.forName("com.account.ui.LoginV2Activity");//指定类名
                    Intent intent = new Intent(this, clazz);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    return;
                }
                Urls.refresh();
                UserUtils.refresh();
                SkinPhraseConfigUtils.getConfig(true);
                changeNewSkin();
            } catch (Exception ignored) {
            }
        });
        // The authority note reads "* comment" followed by the mail on a new line, and is hidden
        // when the comment is empty.
        if (TextUtils.isEmpty(skinBean.comment)) {
            mAuthorityTv.setVisibility(View.GONE);
        } else {
            mAuthorityTv.setVisibility(View.VISIBLE);
            String result = "* " + skinBean.comment + "\n" + skinBean.mail;
            mAuthorityTv.setText(result);
        }
    }

    /**
     * A skin already in the local store goes straight to saveMySkin. Otherwise the storage
     * permission helper runs first, and when it returns true this call stops. The skin is then
     * downloaded into the skin directory, and onSuccess continues with saveMySkin. It reads
     * mSkinBean, so it acts on whichever skin was bound last.
     */
    private void changeNewSkin() {
        boolean exist = mISkinMoudle.isMySkinExist(this, mSkinBean);
        if (exist) {
            saveMySkin(mSkinBean);
            return;
        }
        //权限检测
        if (PermissionTipHelper.handleStoragePermission(mSpeedTextView.getContext(), mSpeedTextView)) {
            return;
        }

        String dir = SkinFileUtils.getSkinDir(this);
        SkinDownLoader.getInstance().downloadSkin(this, dir,
                mSkinBean, new SkinDownLoader.SKinDownLoadListener() {
                    @Override
                    public void onSuccess() {
                        saveMySkin(mSkinBean);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(Progress progress) {
                        setProgressText(progress, mSpeedTextView);
                    }

                    @Override
                    public void onError() {
                        // onError and remove only toast; the page stays as it was and the user can
                        // press use again.
                        ToastUtils.showSafeToast(SkinDetailActivity.this, "皮肤已取消下载");
                    }

                    @Override
                    public void remove() {
                        ToastUtils.showSafeToast(SkinDetailActivity.this, "启用失败，请重试");
                    }
                });
    }

    /**
     * Loads the file named uniqKey_skinVersion.skin; for example, uniqKey "abc" with version 3
     * loads "abc_3.skin". For idol-mode skins with the phrase feature open, the phrase monitor is
     * switched off before loading, and onFailed switches it back on.
     */
    protected void settingKeyboard() {
        if (mSkinBean == null) {
            return;
        }
        String name = mSkinBean.uniqKey + "_" + mSkinBean.skinVersion + ".skin";
        if (InputFunManager.ins().isOpenSkinPhrase() && mSkinBean.isIdolMode()) {
            InputFunManager.ins().setSkinPhraseMonitor(false);
        }
        SkinCompatManager.getInstance().loadSkin(name, new SkinCompatManager.SkinLoaderListener() {
            // Remembers whether this load's onStart opened the phrase feature, so onFailed closes
            // only what this load opened.
            private boolean openedSkinPhrase;

            @Override
            public void onStart() {
                // Clears idol data left by a running idol session, and opens the phrase feature
                // with its guide for an idol skin when it is not open yet.
                if (InputFunManager.ins().isIdolStart()) {
                    InputFunManager.ins().clearIdoeData();
                }
                if (!InputFunManager.ins().isOpenSkinPhrase() && mSkinBean.isIdolMode()) {
                    InputFunManager.ins().openSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(true);
                    openedSkinPhrase = true;
                }
            }

            @Override
            public void onSuccess() {
                // Idol skins register the skin name with their idol, corpus and prediction data;
                // other skins call monitorIdoTime. Both paths then finish in loadSkinSuccess.
                if (mSkinBean.isIdolMode()) {
                    InputFunManager.ins().setSkinName(name, mSkinBean.idolId, mSkinBean.corpusId, mSkinBean.predictWord, true);
                } else {
                    InputFunManager.ins().monitorIdoTime();
                }
                loadSkinSuccess(name);
            }

            @Override
            public void onFailed(String errMsg) {
                // Shows the error and closes the dialog, undoes the phrase opening done in
                // onStart, and turns the monitor back on if the phrase feature is still open.
                loadSkinFailed(errMsg);
                if (openedSkinPhrase) {
                    openedSkinPhrase = false;
                    InputFunManager.ins().closeSkinPhrase();
                    InputFunManager.ins().setNeedShowGuide(false);
                }
                if (InputFunManager.ins().isOpenSkinPhrase()) {
                    InputFunManager.ins().setSkinPhraseMonitor(true);
                }
            }
        }, Integer.MAX_VALUE, 10);

    }

    @Override
    public void onResume() {
        super.onResume();
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);
    }

    /**
     * Marks the skin as checked, stores it as the last skin name, broadcasts RefreshMySkinEvent,
     * and saves it locally; a saveSkin result of -1 falls back to setSkinStatus. Lovers skins
     * continue through useLoversKeyboard and userLoversKeyboardSuccess. Other skins cancel any
     * lovers keyboard state, open SkinOpenActivity with the skin's details, and finish this page.
     */
    private void loadSkinSuccess(String lastSkinName) {
        if (mSkinBean == null) {
            return;
        }
        dismissUserSkinDialog();
        SkinHelper.setKeyCheckedSkinId(mSkinBean.uniqKey);
        if (SkinPreference.getInstance() != null) {
            SkinPreference.getInstance().setLastSkinName(lastSkinName).commitEditor();
        }
        RefreshMySkinEvent.send();
        if (mISkinMoudle != null) {
            if (mISkinMoudle.saveSkin(this, mSkinBean) == -1) {
                mISkinMoudle.setSkinStatus(this, mSkinBean);
            }
        }
        if (isLoversKeyboard) {
            mPresenter.useLoversKeyboard(mSkinBean.uniqKey);
        } else {
            LoversKeyboardUpdateManager.getInstance().cancelLoversKeyboard();
            LoversKeyboardUpdateManager.getInstance().cancelLoversStatus();
            Intent intent = new Intent(this, SkinOpenActivity.class);
            intent.putExtra("skin_from", mFrom);
            intent.putExtra("skin_type", mSkinBean.type);
            intent.putExtra("skinId", mSkinBean.id);
            intent.putExtra("dynamic", mSkinBean.dynamic);
            intent.putExtra("method", 1);
            intent.putExtra("position", position);
            intent.putExtra("locktype", mSkinBean.bindAdv);
            intent.putExtra("onlyFinish", onlyFinish);
            intent.putExtra("key_skin_detail", mSkinBean);
            this.startActivity(intent);
            finish();
        }
    }

    protected void loadSkinFailed(String errMsg) {
        ToastUtils.showSafeToast(this, errMsg);
        dismissUserSkinDialog();
    }

    /**
     * The fraction runs from 0 to 1 and is scaled to an int percent; for example, 0.456 becomes
     * 45.
     */
    private void setProgressText(Progress progress, SpeedTextView speedTextView) {
        if (speedTextView != null) {
            speedTextView.setProcess((int) (progress.fraction * 100));
        }
    }

    private void dismissUserSkinDialog() {
        if (mUserSkinDialog != null && mUserSkinDialog.isShowing()) {
            mUserSkinDialog.dismiss();
        }
    }

    /**
     * The share directory is created if missing and emptied, so only the new image is in it. Once
     * mSkinShareView has loaded the skin, the bitmap is captured 500 ms later on the panel's
     * handler. The capture includes the comment area when a comment exists, is saved as a JPEG and
     * is sent to the platform the click listener chose. A load failure sends nothing.
     */
    private void share() {
        File sendPic = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
        //判断该分享目录是否存在，不存在就新建
        if (!sendPic.exists()) {
            sendPic.mkdirs();
        }
        //清空缓存目录
        FileUtils.deleteAllInDir(sendPic);
        try {
            mSkinShareView.setData(mSkinBean, new LoaderResultCallBack() {
                @Override
                public void onSucc() {
                    sharePanel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = mSkinShareView.createBitmap(!TextUtils.isEmpty(mSkinBean.comment));
                            if (bitmap != null) {
                                File tmpFile = new File(sendPic, "skin_share_image.jpg");
                                BitmapUtils.saveFile(bitmap, tmpFile);
                                share(platform, tmpFile);
                            }
                        }
                    }, 500);
                }

                @Override
                public void onFail(String error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clicks within 1s of the last one, or with no skin bound, are dropped, and the storage
     * permission must be settled first. The button id picks the platform and the report type 0 to
     * 3. The ProxyTransit flag is true only for wechat_button and wefriend_button.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TimeUtils.isFastClick_1s() || mSkinBean == null) {
                return;
            }
            if (PermissionTipHelper.handleStoragePermission(SkinDetailActivity.this, view)) {
                return;
            }
            int type = 0;
            if (view.getId() == R.id.wechat_button) {
                ProxyTransit.setIsFromWXShare(true);
                platform = PlatformType.WEIXIN;
                type = 0;
            } else if (view.getId() == R.id.qq_button) {
                ProxyTransit.setIsFromWXShare(false);
                platform = PlatformType.QQ;
                type = 2;
            } else if (view.getId() == R.id.wefriend_button) {
                ProxyTransit.setIsFromWXShare(true);
                platform = PlatformType.WEIXIN_CIRCLE;
                type = 1;
            } else if (view.getId() == R.id.qzone_button) {
                ProxyTransit.setIsFromWXShare(false);
                platform = PlatformType.QZONE;
                type = 3;
            }
            share();
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("id", "" + mSkinBean.id);
            dataMap.put("type", String.valueOf(type));
            CountUtil.doClick(21, 2824, dataMap);

        }
    };

    /**
     * Sends the file only when it exists; otherwise, or on any exception, the ProxyTransit flag is
     * reset to false, and an exception also shows a retry toast.
     */
    private void share(PlatformType type, File pic) {
        try {
            if (pic != null && pic.exists()) {
                ShareManager.getInstance().share(this, type, pic, false);
            } else {
                ProxyTransit.setIsFromWXShare(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(BaseApp.getContext(), "分享出错了,请再重试一次", Gravity.CENTER);
        }
    }

    /**
     * Returns the pixel width of the text at a pixel text size; null or empty text gives 0.
     */
    private int getTextWidth(String strText, int nSize) {
        if (TextUtils.isEmpty(strText)) {
            return 0;
        }
        Paint pFont = new Paint();
        pFont.setTextSize(nSize); //以像素为单位
        return (int) pFont.measureText(strText);
    }

    /**
     * Requests the share list keyed by the bound skin's id, or by mSkinId when none is bound yet,
     * along with platform 9 and the app version. The first item is bound to the page through
     * loadData, so the server copy replaces the Intent's parcel, and the rest fill the grid. For
     * example, five items put item 0 on the page and items 1 to 4 in the grid, while a single item
     * leaves the grid untouched.
     */
    private void loadMoreSkin() {
        showLoadingDialog();
        CQRequestTool.getShareList(this, MoreSkinListResponse.class, new NetUtils.OnGetNetDataListener() {
            @Override
            public HttpParams onParams(HttpParams params) {
                if (mSkinBean == null) {
                    params.put("id", mSkinId);
                } else {
                    params.put("id", mSkinBean.id);
                }
                params.put("platform", 9);
                params.put("version", DeviceUtils.getVersionName(SkinDetailActivity.this));
                return params;
            }

            @Override
            public void onSuccess(Object response) {
                if (isDestroy) {
                    return;
                }
                dismissLoadingDialog();
                if (response instanceof MoreSkinListResponse) {
                    List<CusSkinModule> data = ((MoreSkinListResponse) response).data;
                    if (data != null && adapter != null) {
                        if (data.size() > 0) {
                            loadData(data.get(0));
                        }
                        if (data.size() > 1) {
                            adapter.setNewData(data.subList(1, data.size()));
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (isDestroy) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Replaces only the skin and the source; position, where, onlyFinish and mSkinId keep their
     * old values. A new intent without a parcel sets mSkinBean to null, so the rerun presenter
     * chain falls back to the old mSkinId.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mSkinBean = intent.getParcelableExtra("key_skin_detail");
        mFrom = intent.getIntExtra("key_skin_from", 0);
        mPresenter.judgeIsLoversKeyboard(mSkinBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isDestroy = true;
    }

    /**
     * The lovers flag is stored before loadMoreSkin, whose response reaches loadData, which reads
     * it. For a lovers skin, the pair's cards are loaded by loversKeyboardId; the more-skins list
     * loads in every case.
     */
    @Override
    public void loadKeyboardTypeSuccess(boolean isLoversKeyboard, CusSkinModule module) {
        if (isDestroy) {
            return;
        }
        this.isLoversKeyboard = isLoversKeyboard;
        if (isLoversKeyboard && mSkinBean != null) {
            mPresenter.loadSkinDetails(mSkinBean.loversKeyboardId);
        }
        loadMoreSkin();
    }


    /**
     * Fills the pager and reports the ids as a comma list with a trailing comma, for example
     * "12,34,". The order changes only when there are exactly two items and the current skin is
     * the second one; then the two are swapped so it appears first. The indicator is reset to page
     * 0 with one dot per item.
     */
    @Override
    public void loadLoversKeyBoardSuccess(List<CusSkinModule> list) {
        if (isDestroy) {
            return;
        }
        if (list != null && list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            int skinId = mSkinBean != null ? mSkinBean.id : 0;
            int currentPosition = -1;
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i).id).append(",");
                if (skinId == list.get(i).id) {
                    currentPosition = i;
                }
            }
            //恋人键盘
            LoversSkinMonitorHelper.showSkinDetail(stringBuilder.toString(), 0);
            if (currentPosition == 1 && list.size() == 2) {
                List<CusSkinModule> oldData = new ArrayList<>();
                oldData.add(list.get(1));
                oldData.add(list.get(0));
                mSkinDetailAdapter.setNewData(oldData);
            } else {
                mSkinDetailAdapter.setNewData(list);
            }
            mBannerIndicatorView.setDotSize(DisplayUtil.dip2px(16), DisplayUtil.dip2px(5));
            mBannerIndicatorView.initIndicator(list.size());
            mBannerIndicatorView.setSelectedPage(0);
        }
    }

    /**
     * Runs after the lovers keyboard use call. When the manager reports a lovers keyboard active,
     * SkinOpenActivity opens; otherwise LoversSkinSuccessActivity opens, with bind code, status
     * and share URL when the bean is present. This page finishes in both cases.
     */
    @Override
    public void userLoversKeyboardSuccess(UseLoversStatusBean useLoversStatusBean) {
        if (isDestroy) {
            return;
        }
        if (LoversKeyboardUpdateManager.getInstance().isLoversKeyboard()) {
            Intent intent = new Intent(this, SkinOpenActivity.class);
            intent.putExtra("skin_from", mFrom);
            intent.putExtra("skin_type", mSkinBean.type);
            intent.putExtra("skinId", mSkinBean.id);
            intent.putExtra("dynamic", mSkinBean.dynamic);
            intent.putExtra("method", 1);
            intent.putExtra("position", position);
            intent.putExtra("onlyFinish", onlyFinish);
            intent.putExtra("key_skin_detail", mSkinBean);
            this.startActivity(intent);
        } else {
            Intent intent = new Intent(this, LoversSkinSuccessActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (useLoversStatusBean != null) {
                intent.putExtra("intent_bind_code", useLoversStatusBean.bindCode);
                intent.putExtra("intent_bind_status", useLoversStatusBean.bindStatus);
                intent.putExtra("intent_share_url", useLoversStatusBean.shareUrl);
            }
            intent.putExtra("key_skin_from", mFrom);
            intent.putExtra("key_skin_detail_id", mSkinBean.id);
            startActivity(intent);
        }
        finish();
    }

    /**
     * An isMy of 1, or a skin with bindAdv 0 and bindBean 0, shows only the use button;
     * resetAdStatus passes 1 here to show the unlocked state. For example, bindBean 30 with
     * bindAdv 1, from source 1, shows "需要30萌豆解锁" together with the small ad button and hides the
     * use button.
     */
    @Override
    public void checkSKinSuccess(int isMy) {
        if (isDestroy) {
            return;
        }
        if (isMy == 1 || (mSkinBean != null && mSkinBean.bindAdv == 0 && mSkinBean.bindBean == 0)) {
            mLockTv.setVisibility(View.GONE);
            mMdLockTv.setVisibility(View.GONE);
            mSpeedTextView.setVisibility(View.VISIBLE);
            mSmallLocalTv.setVisibility(View.GONE);
        } else if (mSkinBean != null) {
            if (mSkinBean.bindBean > 0 && !isFromContentGuide) {
                mMdLockTv.setText(MessageFormat.format("需要{0}萌豆解锁", mSkinBean.bindBean));
                mMdLockTv.setVisibility(View.VISIBLE);
                if (mSkinBean.bindAdv == 1) {
                    mSmallLocalTv.setVisibility(View.VISIBLE);
                } else {
                    mSmallLocalTv.setVisibility(View.GONE);
                }
                mLockTv.setVisibility(View.GONE);
            } else {
                if (mSkinBean.bindAdv == 1) {
                    mLockTv.setVisibility(View.VISIBLE);
                } else {
                    mLockTv.setVisibility(View.GONE);
                }
                mSmallLocalTv.setVisibility(View.GONE);
                mMdLockTv.setVisibility(View.GONE);
            }
            mSpeedTextView.setVisibility(View.GONE);
        }
    }

    /**
     * A call carrying the cancel flag came from the failed-save path in resetAdStatus and is
     * ignored. Otherwise the unlock is reported, the loading dialog closed, and
     * resetAdStatus(true) saves the skin and applies it.
     */
    @Override
    public void mdUnlockSuccess(boolean isCancel) {
        if (isDestroy) {
            return;
        }
        if (isCancel) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        if (mSkinBean != null) {
            params.put("id", "" + mSkinBean.id);
            params.put("cost", "" + mSkinBean.bindBean);
        }
        CountUtil.doClick(21, 3382, params);
        dismissLoadingDialog();
        resetAdStatus(true);
        Map<String, String> map = new HashMap<>();
        map.put("from", "1");
        CountUtil.doClick(1, 3413, map);
    }

    /**
     * Cancel-flag calls are ignored. Error code 70002 opens MdInsufficientDialog with the skin's
     * id and price and reports it; any other code shows the server message.
     */
    @Override
    public void mdUnlockFailed(boolean isCancel, int errCode, String msg) {
        if (isDestroy) {
            return;
        }
        if (isCancel) {
            return;
        }
        dismissLoadingDialog();
        if (errCode == 70002 && mSkinBean != null) {
            MdInsufficientDialog dialog = new MdInsufficientDialog(this, mSkinBean.id,
                    mSkinBean.bindBean);
            dialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("id", "" + mSkinBean.id);
            params.put("cost", "" + mSkinBean.bindBean);
            CountUtil.doClick(21, 3399, params);
            return;
        }
        ToastUtils.showToast(this, msg);
    }

    /**
     * Request 257 with RESULT_OK is treated as an unlock. A successful login reruns the presenter
     * chain, so the lock state is fetched again for the now logged-in user.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 257) {
            if (resultCode == RESULT_OK) {
                resetAdStatus();
            }
        }
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == RESULT_OK) {
            if (mPresenter != null) {
                mPresenter.judgeIsLoversKeyboard(mSkinBean);
            }
        }
    }

    final void resetAdStatus() {
        resetAdStatus(false);
    }

    /**
     * Shows the unlocked buttons at once, then adds the skin to the server list. On success, a
     * live page sets isSave, posts SkinLockSuccessEvent and clicks the use button, so the apply
     * flow runs without a second save. When a bean unlock fails to save, updateMdAcct is called
     * again with the cancel flag true, and the bean callbacks then return early.
     */
    private void resetAdStatus(boolean isMdUnlock) {
        if (mSkinBean == null || mISkinMoudle == null) {
            return;
        }
        checkSKinSuccess(1);
        List ids = new ArrayList();
        ids.add(mSkinBean.id);
        mISkinMoudle.saveMySkin(new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap map) {
                map.put("idList", ids);
                return map;
            }

            @Override
            public void onSuccess(Object response) {
                PullNewReport.pushReport("SET_SKIN");
                //保存成功后，请求刷新我的皮肤列表
                EventBus.getDefault().post(new RefreshContentEvent(1,
                        position));
                //刷新解锁去使用
                if (isDestroy) {
                    return;
                }
                isSave = true;
                EventBus.getDefault().post(new SkinLockSuccessEvent(position));
                mSpeedTextView.performClick();
            }

            @Override
            public void onFail(int code, String msg, Object response) {
                if (isDestroy) {
                    return;
                }
                if (isMdUnlock) {
                    mPresenter.updateMdAcct(mSkinBean.bindBean, mSkinBean.name, true);
                }
            }
        });
    }

    /**
     * Only a title bar with a back button is used; its left click goes through onBackPressed.
     */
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
        return true;
    }
}
