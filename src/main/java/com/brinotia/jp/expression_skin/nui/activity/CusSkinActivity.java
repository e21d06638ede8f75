/*
 * Runs a keyboard-skin editor: four pager tabs (background, key shape, font, animation effect) are
 * each backed by a fragment, and all four share one CusSkinPresenter, while a mock keyboard in the
 * layout previews every choice. The presenter answers through the CusSkinContract.View callbacks
 * here, which load lists, swap nine-patch key backgrounds, text colours, typefaces and the
 * background image, and most of them also reopen the preview keyboard. A libGDX surface layered
 * over the keyboard plays particle effects from the chosen effect's unpacked directory whenever a
 * digit key is tapped or a new effect is picked. Saving from either title-bar button captures the
 * keyboard container's drawing cache as a bitmap and hands it, with the chosen shape, font and
 * effect, to the presenter, in some cases only after an ad-unlock dialog has finished.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.opengl.GLSurfaceView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AppApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.db.cus.CusSkinManager;
import com.brinotia.jp.expression_skin.modle.CusAnimEffectBean;
import com.brinotia.jp.expression_skin.modle.CusSkinPressModule;
import com.brinotia.jp.expression_skin.modle.SkinPressShape;
import com.brinotia.jp.expression_skin.nui.an.LocalParticleEffectView;
import com.brinotia.jp.expression_skin.nui.dialog.AdUnLockDialog;
import com.brinotia.jp.expression_skin.nui.dialog.ConfimDialog;
import com.brinotia.jp.expression_skin.nui.fragment.CusAnimEffectFragment;
import com.brinotia.jp.expression_skin.nui.fragment.CusFontFragment;
import com.brinotia.jp.expression_skin.nui.fragment.CusPressBtnFragment;
import com.brinotia.jp.expression_skin.nui.fragment.CusRecomSkinFragment;
import com.brinotia.jp.expression_skin.presenter.CusSkinContract;
import com.brinotia.jp.expression_skin.presenter.CusSkinPresenter;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.client.pinyin.utils.DrawableUtil;
import com.qualavel.client.ui.gdx.InterceptableViewGroup;
import com.qualavel.client.ui.gdx.ParticleType;
import com.qualavel.jm.ad.businiess.callback.IAdvModelCallback;
import com.qualavel.jm.ad.businiess.presenter.AdvModelImpl;
import com.qualavel.jm.ad.businiess.presenter.IAdvModel;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.helper.TabLayoutHelper;
import common.support.model.font.FontModule;
import common.support.model.skin.CusSkinModule;
import common.support.model.skin.SkinCategoryMode;
import common.support.net.Urls;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.ViewOnClickListener;
import common.support.widget.loading.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.support.utils.SkinFileUtils;

/**
 * The presenter callbacks below use the presenter, fragments and key views that initViews creates
 * and binds, so none of them can do their work before initViews has run.
 */
public class CusSkinActivity extends BaseActivity implements CusSkinContract.View {
    /**
     * Loading overlay attached to mRootView; it is shown during initViews and again for each
     * background image load, and most presenter callbacks dismiss it.
     */
    LoadingView mLoadingView;
    RelativeLayout mRootView;
    private CusSkinPresenter mPresenter;
    private TabLayout mTabView;
    private ViewPager mViewPage;

    private CusRecomSkinFragment mCusRecomSkinFragment;
    private CusPressBtnFragment mCusPressBtnFragment;
    private CusFontFragment mCusFontFragment;
    private CusAnimEffectFragment mCusAnimEffectFragment;

    private InterceptableViewGroup mInterceptableViewGroup;
    /**
     * Created in buildGDX; onResume and onPause pass the activity lifecycle on to it so the GL
     * surface stops and restarts with the screen.
     */
    private AppApplication gdxApplication;

    private IAdvModel mAdvModel;

    /**
     * The libGDX listener that draws the particles; its drawing is switched on in onResume and off
     * in onPause, and playParticleEffect queues effects on it.
     */
    private LocalParticleEffectView particleEffectView;

    /**
     * Read from the "local_make_from" extra, default -1; the value 2 opens the key-shape tab
     * first, and the value is also sent as "appfrom" in the save statistics.
     */
    private int localMakeFrom;

    private ImageView mVoiceView;
    private ImageView mSearchView;
    private ImageView mCloseView;
    private TextView mSkin1;
    private TextView mSkin1Top;
    private TextView mSkin1Bottom;
    private TextView mSkin2Top;
    private TextView mSkin2Bottom;
    private TextView mSkin3Top;
    private TextView mSkin3Bottom;

    private ImageView mDeleteIcon;

    private TextView mSkin4;
    private TextView mSkin4Top;
    private TextView mSkin4Bottom;
    private TextView mSkin5Top;
    private TextView mSkin5Bottom;
    private TextView mSkin6Top;
    private TextView mSkin6Bottom;

    private TextView mSkinReput;

    private TextView mSkin7;
    private TextView mSkin7Top;
    private TextView mSkin7Bottom;
    private TextView mSkin8Top;
    private TextView mSkin8Bottom;
    private TextView mSkin9Top;
    private TextView mSkin9Bottom;
    private TextView mSkin0;
    private TextView mSkinSylb;
    private TextView mSkin123;

    private ImageView mSkinSpace;

    private TextView mSkinLanCh;
    private TextView mSkinLanEn;
    private ImageView mSkinEnter;
    /**
     * The full preview keyboard and its collapsed icon; showKeyboard and hideKeyboard always set
     * these two to opposite visibilities.
     */
    private View mKeyboardContainerView;
    private View mSmallKeyboardView;
    /**
     * Typeface loaded from an asset and given to the large labels of keys 1, 4 and 7 at start-up;
     * setDefaultFont puts it back on those three labels.
     */
    private Typeface symbolType;

    /**
     * Read from the "skin_position_id" extra, default -1, and passed to the background fragment
     * just before each skin list is shown.
     */
    private int mSkinId;

    private int mFrom;

    /**
     * Read from the "INTENT_SKIN_MODE" extra, default 1; within this file it is only sent as
     * "mode" in the save statistics.
     */
    private int mode;
    private ImageView mInputSwitchView;
    private ImageView mExpressionView;
    private ImageView mInputBg;
    private ImageView mSettingView;

    /**
     * Currently selected animation effect, or null for none; with null, doAnim does nothing and
     * the presenter gets null as the effect, and a bindAdv of 1 here puts an ad-unlock step in
     * front of saving a local-image skin.
     */
    private CusAnimEffectBean mCusAnimEffectBean;


    /**
     * Background views that sit behind each key label; the press-shape nine-patches are set on
     * these, and img1 to img9 also start the particle effect when tapped.
     */
    NetImageView img1;
    NetImageView img2;
    NetImageView img3;
    NetImageView imgDelete;
    NetImageView img4;
    NetImageView img5;
    NetImageView img6;
    NetImageView imgReinput;
    NetImageView img7;
    NetImageView img8;
    NetImageView img9;
    NetImageView img0;
    NetImageView imgFu;
    NetImageView img123;
    NetImageView imgSpace;
    NetImageView imgChina;
    NetImageView imgEnter;


    /**
     * Background of the symbol column panel, which initViews sizes to three key rows; it gets its
     * own nine-patch from showPressSymBitmap.
     */
    NetImageView symbol;

    @Override
    public int getContentView() {
        return R.layout.activity_cus_skin;
    }

    @Override
    public void titleBarLeftClick() {
        ConfimDialog confimDialog = new ConfimDialog(this);
        confimDialog.setOnConfirmListener(new ConfimDialog.OnConfirmListener() {
            @Override
            public void onOkListener() {
                // The snapshot is taken when OK is pressed, so it shows the keyboard as it looks
                // at that moment, even when the save itself waits for an ad; closeDrawableCache
                // later frees this cache.
                View view = findViewById(R.id.keyboard_container);
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                // A skin chosen from the server list: a bindAdv of 1 first asks the presenter to
                // check its status, and the answer comes back through checkResult, which takes a
                // fresh snapshot and goes to showAdDialog; any other value goes to showAdDialog
                // now with this snapshot.
                if (mCusRecomSkinFragment.isUserOperation()) {
                    CusSkinModule mSkinModule = mCusRecomSkinFragment.getSkinModule();
                    if (mSkinModule != null) {
                        if (mSkinModule.bindAdv == 1) {
                            mPresenter.checkSkinStatus(mSkinModule.uniqKey);
                        } else {
                            showAdDialog(mSkinModule, bitmap);
                        }
                    }


                } else {
                    // Local-image path: with no picked file the user is told to pick the image
                    // again, and because of the return the OK statistic at the end is not sent
                    // either.
                    final File file = mCusRecomSkinFragment.getLocalFile();
                    if (file == null) {
                        ToastUtils.showSafeToast(CusSkinActivity.this, "请重新选择图片");
                        return;
                    }

                    // An effect with bindAdv 1 makes the save wait for an ad of type 2;
                    // makeLocalSkin runs only in onAdvDialogDismiss, so closing the unlock dialog
                    // without tapping it saves nothing.
                    if (mCusAnimEffectBean != null && mCusAnimEffectBean.bindAdv == 1) {
                        final AdUnLockDialog adUnLockDialog = new AdUnLockDialog(CusSkinActivity.this);
                        adUnLockDialog.show();
                        adUnLockDialog.setName("动效");
                        adUnLockDialog.setOnLickListener(new ViewOnClickListener() {
                            @Override
                            public void onClick() {
                                mAdvModel.loadSkinAdv(CusSkinActivity.this, 2, new IAdvModelCallback() {
                                    @Override
                                    public void onAdvDialogDismiss() {
                                        // The file, shape and font are read again here at callback
                                        // time, so a selection changed while the ad was showing is
                                        // what gets saved.
                                        mPresenter.makeLocalSkin(mCusRecomSkinFragment.getLocalFile(),
                                                bitmap,
                                                mCusPressBtnFragment.getSkinPressShape(),
                                                mCusFontFragment.getSkinFont(),
                                                getCusAnimId());
                                    }
                                });
                                adUnLockDialog.dismiss();
                            }
                        });
                    } else {
                        mPresenter.makeLocalSkin(mCusRecomSkinFragment.getLocalFile(),
                                bitmap,
                                mCusPressBtnFragment.getSkinPressShape(),
                                mCusFontFragment.getSkinFont(),
                                getCusAnimId());
                    }
                }
                // Reached after either branch unless the missing-file return above was taken.
                HashMap map = new HashMap();
                map.put("from", "" + mFrom);
                CountUtil.doClick(36, 2632, map);
            }

            @Override
            public void onCancelListener() {
                // Cancel records its own event and closes the screen, discarding the edit.
                HashMap map = new HashMap();
                map.put("from", "" + mFrom);
                CountUtil.doClick(36, 2631, map);
                finish();
            }
        });
        confimDialog.show();
        // The dialog's show event is recorded as soon as it is displayed, whatever the user picks
        // next.
        HashMap map = new HashMap();
        map.put("from", "" + mFrom);
        CountUtil.doShow(36, 2630, map);
    }

    @Override
    public void closeDrawableCache() {
        View view = findViewById(R.id.keyboard_container);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    @Override
    public void titleBarRightClick() {
        View view = findViewById(R.id.keyboard_container);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        HashMap map = new HashMap();

        // Shape and font are captured once here, so the ad-deferred makeLocalSkin below saves the
        // values from the moment of the click, unlike the back-dialog path.
        SkinPressShape skinPressShape = mCusPressBtnFragment.getSkinPressShape();
        FontModule.SkinFont skinFont = mCusFontFragment.getSkinFont();

        if (mCusRecomSkinFragment.isUserOperation()) {
            CusSkinModule mSkinModule = mCusRecomSkinFragment.getSkinModule();
            // With no server skin selected nothing happens and no statistic is sent.
            if (mSkinModule == null) {
                return;
            }
            if (mSkinModule.bindAdv == 1) {
                mPresenter.checkSkinStatus(mSkinModule.uniqKey);
            } else {
                showAdDialog(mSkinModule, bitmap);
            }
            // "type" separates the two save paths: "0" with the skin id as content for a server
            // skin, "1" with empty content for a local image.
            map.put("content", "" + mSkinModule.id);
            map.put("type", "0");
        } else {
            final File file = mCusRecomSkinFragment.getLocalFile();
            if (file == null) {
                ToastUtils.showSafeToast(CusSkinActivity.this, "请重新选择图片");
                return;
            }

            if (mCusAnimEffectBean != null && mCusAnimEffectBean.bindAdv == 1) {
                final AdUnLockDialog adUnLockDialog = new AdUnLockDialog(CusSkinActivity.this);
                adUnLockDialog.show();
                adUnLockDialog.setName("动效");
                adUnLockDialog.setOnLickListener(new ViewOnClickListener() {
                    @Override
                    public void onClick() {
                        mAdvModel.loadSkinAdv(CusSkinActivity.this, 2, new IAdvModelCallback() {
                            @Override
                            public void onAdvDialogDismiss() {
                                // getLocalFile is read again after the ad, while shape and font
                                // stay as captured at the click.
                                mPresenter.makeLocalSkin(mCusRecomSkinFragment.getLocalFile(),
                                        bitmap,
                                        skinPressShape,
                                        skinFont,
                                        getCusAnimId());
                            }
                        });
                        adUnLockDialog.dismiss();
                    }
                });
            } else {
                mPresenter.makeLocalSkin(mCusRecomSkinFragment.getLocalFile(),
                        bitmap,
                        skinPressShape,
                        skinFont,
                        getCusAnimId());
            }
            map.put("content", "");
            map.put("type", "1");
        }
        // keyId is added only when both the shape and its press entry exist, and fontId only when
        // a font is chosen, so either may be missing from the statistic.
        if (skinPressShape != null && skinPressShape.press != null) {
            map.put("keyId", "" + skinPressShape.press.id);
        }
        if (skinFont != null) {
            map.put("fontId", "" + skinFont.id);
        }
        map.put("appfrom", "" + localMakeFrom);
        map.put("from", "" + mFrom);
        map.put("mode", "" + mode);
        CountUtil.doClick(36, 2629, map);

    }

    @Override
    public void initViews() {
        localMakeFrom = getIntent().getIntExtra("local_make_from", -1);
        mode = getIntent().getIntExtra("INTENT_SKIN_MODE", 1);
        mFrom = getIntent().getIntExtra("skin_from", 0);
        mSkinId = getIntent().getIntExtra("skin_position_id", -1);
        mRootView = (RelativeLayout) findViewById(R.id.cus_skin_view_root);
        // Shown at once and dismissed by the first list or error callback from the presenter.
        mLoadingView = new LoadingView(mRootView.getContext(), mRootView);
        mTabView = (TabLayout) findViewById(R.id.cus_skin_top_tab_view);
        mViewPage = (ViewPager) findViewById(R.id.cus_skin_top_recommend);
        mLoadingView.displayLoadView();
        mInterceptableViewGroup = (InterceptableViewGroup) findViewById(R.id.id_gdx_container);

        // The presenter must exist before initTabView, because each fragment receives it from
        // getInstance.
        mPresenter = new CusSkinPresenter(this);
        CusSkinManager.getInstance().init(this);

        ((TextView) findViewById(R.id.titleTv)).setText("制作皮肤");
        mInputBg = (ImageView) findViewById(R.id.skin_cus_input_bg);
        // Loaded once here and kept so setDefaultFont can restore it without reading the asset
        // again.
        symbolType = Typeface.createFromAsset(getAssets(), "skin_input_style.ttf");
        mSettingView = (ImageView) findViewById(R.id.ivSetting);
        mInputSwitchView = (ImageView) findViewById(R.id.ivJianPanSwitch);
        mExpressionView = (ImageView) findViewById(R.id.ivExpression);

        mVoiceView = (ImageView) findViewById(R.id.ivVoice);
        mSearchView = (ImageView) findViewById(R.id.img_search);
        mCloseView = (ImageView) findViewById(R.id.ivCloseIME);
        mSkin1 = (TextView) findViewById(R.id.cus_skin_method_1);
        mSkin1Top = (TextView) findViewById(R.id.cus_skin_method_1_top);
        mSkin1Bottom = (TextView) findViewById(R.id.cus_skin_method_1_bottom);
        mSkin2Top = (TextView) findViewById(R.id.cus_skin_method_2_top);
        mSkin2Bottom = (TextView) findViewById(R.id.cus_skin_method_2_bottom);
        mSkin3Top = (TextView) findViewById(R.id.cus_skin_method_3_top);
        mSkin3Bottom = (TextView) findViewById(R.id.cus_skin_method_3_bottom);
        mDeleteIcon = (ImageView) findViewById(R.id.cus_skin_method_delete_icon);
        mSkin4 = (TextView) findViewById(R.id.cus_skin_method_4);
        mSkin4Top = (TextView) findViewById(R.id.cus_skin_method_4_top);
        mSkin4Bottom = (TextView) findViewById(R.id.cus_skin_method_4_bottom);
        mSkin5Top = (TextView) findViewById(R.id.cus_skin_method_5_top);
        mSkin5Bottom = (TextView) findViewById(R.id.cus_skin_method_5_bottom);
        mSkin6Top = (TextView) findViewById(R.id.cus_skin_method_6_top);
        mSkin6Bottom = (TextView) findViewById(R.id.cus_skin_method_6_bottom);
        mSkinReput = (TextView) findViewById(R.id.cus_skin_method_reput);
        mSkin7 = (TextView) findViewById(R.id.cus_skin_method_7);
        mSkin7Top = (TextView) findViewById(R.id.cus_skin_method_7_top);
        mSkin7Bottom = (TextView) findViewById(R.id.cus_skin_method_7_bottom);
        mSkin8Top = (TextView) findViewById(R.id.cus_skin_method_8_top);
        mSkin8Bottom = (TextView) findViewById(R.id.cus_skin_method_8_bottom);
        mSkin9Top = (TextView) findViewById(R.id.cus_skin_method_9_top);
        mSkin9Bottom = (TextView) findViewById(R.id.cus_skin_method_9_bottom);
        mSkin0 = (TextView) findViewById(R.id.cus_skin_method_0);

        mSkinSylb = (TextView) findViewById(R.id.cus_skin_method_syll);
        mSkin123 = (TextView) findViewById(R.id.cus_skin_method_123);
        mSkinSpace = (ImageView) findViewById(R.id.cus_skin_method_space);

        mSkinLanCh = (TextView) findViewById(R.id.skin_cus_input_lau_ch);
        mSkinLanEn = (TextView) findViewById(R.id.skin_cus_input_lau_en);
        mSkinEnter = (ImageView) findViewById(R.id.cus_skin_method_enter);

        mKeyboardContainerView = findViewById(R.id.input_method);
        mSmallKeyboardView = findViewById(R.id.id_small_logo_iv);

        // The candidate bar gets 44dp and the key area 235dp, converted to pixels with
        // DisplayUtil.dip2pxRough.
        int height = DisplayUtil.dip2pxRough(44);
        int height2 = DisplayUtil.dip2pxRough(235);
        View candidatesArea = findViewById(R.id.candidatesArea);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) candidatesArea.getLayoutParams();
        layoutParams.height = height;
        candidatesArea.setLayoutParams(layoutParams);

        View inputArea = findViewById(R.id.inputArea);
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) inputArea.getLayoutParams();
        layoutParams1.height = height2;
        inputArea.setLayoutParams(layoutParams1);

        // Each of the four key rows gets a quarter of the key area, rounded down: for example 705
        // px becomes 176 px per row, and the symbol panel below gets 3 × 176 = 528 px, spanning
        // the three upper rows.
        height2 = height2 / 4;

        View row1 = findViewById(R.id.cus_skin_row_1);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        row1.setLayoutParams(params1);

        View row2 = findViewById(R.id.cus_skin_row_2);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        row2.setLayoutParams(params2);

        View row3 = findViewById(R.id.cus_skin_row_3);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        row3.setLayoutParams(params3);

        View row4 = findViewById(R.id.cus_skin_row_4);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height2);
        row4.setLayoutParams(params4);

        View row5 = findViewById(R.id.cus_skin_method_symbol_root);
        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) row5.getLayoutParams();
        params5.height = height2 * 3;
        row5.setLayoutParams(params5);

        symbol = (NetImageView) findViewById(R.id.cus_skin_method_symbol_bg);


        mSkin1.setTypeface(symbolType);
        mSkin4.setTypeface(symbolType);
        mSkin7.setTypeface(symbolType);

        // Created before the tabs and the particle surface, since every save path may call
        // loadSkinAdv on it.
        mAdvModel = new AdvModelImpl(this);
        initTabView();
        // initPressBg must come before initPressClickListener, which attaches listeners to the
        // views it looks up.
        initPressBg();
        initPressClickListener();

        // The collapsed keyboard icon reopens the preview, and the close icon collapses it.
        mSmallKeyboardView.setOnClickListener(v -> {
            showKeyboard();
        });

        mCloseView.setOnClickListener(v -> {
            hideKeyboard();
        });

        // Runs last, after mInterceptableViewGroup has been bound above.
        buildGDX();
    }

    /**
     * Looks up the background view behind every key; the nine-patch backgrounds set later are
     * applied to these fields.
     */
    private void initPressBg() {
        img1 = (NetImageView) findViewById(R.id.cus_skin_method_1_bg);
        img2 = (NetImageView) findViewById(R.id.cus_skin_method_2_bg);
        img3 = (NetImageView) findViewById(R.id.cus_skin_method_3_bg);
        imgDelete = (NetImageView) findViewById(R.id.cus_skin_method_delete_bg);
        img4 = (NetImageView) findViewById(R.id.cus_skin_method_4_bg);
        img5 = (NetImageView) findViewById(R.id.cus_skin_method_5_bg);
        img6 = (NetImageView) findViewById(R.id.cus_skin_method_6_bg);
        imgReinput = (NetImageView) findViewById(R.id.cus_skin_method_chongshu_bg);

        img7 = (NetImageView) findViewById(R.id.cus_skin_method_7_bg);
        img8 = (NetImageView) findViewById(R.id.cus_skin_method_8_bg);
        img9 = (NetImageView) findViewById(R.id.cus_skin_method_9_bg);
        img0 = (NetImageView) findViewById(R.id.cus_skin_method_0_bg);
        imgFu = (NetImageView) findViewById(R.id.cus_skin_method_fu_bg);
        img123 = (NetImageView) findViewById(R.id.cus_skin_method_123_bg);
        imgSpace = (NetImageView) findViewById(R.id.cus_skin_method_space_bg);
        imgChina = (NetImageView) findViewById(R.id.cus_skin_method_lau_bg);
        imgEnter = (NetImageView) findViewById(R.id.cus_skin_method_enter_bg);

    }

    private void initPressClickListener() {
        // Only the digit keys 1 to 9 play the effect when tapped; delete, re-input, 0, symbol,
        // 123, space, language and enter have no tap listener here.
        img1.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img2.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img3.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img4.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img5.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img6.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img7.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img8.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
        img9.setOnClickListener(view -> {
            playInKeyboardItem(view);
        });
    }

    //模拟键盘点击键
    private void playInKeyboardCenter() {
        // Preview of a newly chosen effect: three plays on key 5, at 0, 1000 and 2000 ms; each
        // delayed step checks isDestroyed so a pending post does nothing once the screen has gone.
        doAnim(img5);
        img5.postDelayed(() -> {
            if (img5 == null || isDestroyed) {
                return;
            }
            doAnim(img5);
            img5.postDelayed(() -> {
                if (img5 == null || isDestroyed) {
                    return;
                }
                doAnim(img5);
            }, 1000);
        }, 1000);
    }

    private void playInKeyboardItem(View view) {
        // Tap handler for the digit keys; the tapped view fixes where the effect appears.
        doAnim(view);
    }

    private void doAnim(View view) {
        // Finds the files in SkinFileUtils.getAnimDir plus the effect id, sorts them into PNG and
        // particle lists, and starts the effect above the tapped view; a file that both checks
        // accept goes into both lists.
        if (mCusAnimEffectBean == null) {
            return;
        }
        String unZipPath = SkinFileUtils.getAnimDir(this) + File.separator + mCusAnimEffectBean.id;
        File animFileDir = new File(unZipPath);
        File[] files = animFileDir.listFiles();
        List<File> pngFiles = new ArrayList<>();
        List<File> particleFiles = new ArrayList<>();
        // A missing directory (listFiles returns null) or an empty one plays nothing.
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                if (FileUtils.isPNGFile(files[i].getAbsolutePath())) {
                    pngFiles.add(files[i]);
                }
                if (FileUtils.isParticleFile(files[i].getAbsolutePath())) {
                    particleFiles.add(files[i]);
                }
            }
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int width = view.getMeasuredWidth();
            // x is the horizontal centre and y the top edge of the view on screen, and y is then
            // flipped against the screen height: a key at left 100, width 200 and top 1500 on a
            // 2000 px screen gives x = 200 and y = 500.
            int x = location[0] + width / 2;
            int y = location[1];
            // A directory without any PNG plays nothing, even if it has a particle file.
            if (pngFiles.size() > 0) {
                playParticleEffect(pngFiles, particleFiles, x, DisplayUtil.screenhightPx - y);
            }
        }
    }

    /**
     * Returns the whole selected effect bean, or null, and not an id; every save path passes this
     * to the presenter.
     */
    public CusAnimEffectBean getCusAnimId() {
        return mCusAnimEffectBean;
    }

    private void playParticleEffect(List<File> pngFiles, List<File> particleFiles, int x, int y) {
        // Effect types 2, 3 and 4 map to their own ParticleType, and any other type, or no bean,
        // uses PARTICLE_TYPE_001.
        ParticleType type;
        if (mCusAnimEffectBean != null) {
            if (mCusAnimEffectBean.type == 2) {
                type = ParticleType.PARTICLE_TYPE_002;
            } else if (mCusAnimEffectBean.type == 3) {
                type = ParticleType.PARTICLE_TYPE_003;
            } else if (mCusAnimEffectBean.type == 4) {
                type = ParticleType.PARTICLE_TYPE_004;
            } else {
                type = ParticleType.PARTICLE_TYPE_001;
            }
        } else {
            type = ParticleType.PARTICLE_TYPE_001;
        }

        String prt;
        // Only the first particle file is used; without one, an empty path is passed.
        if (particleFiles.size() > 0) {
            prt = particleFiles.get(0).getAbsolutePath();
        } else {
            prt = "";
        }
        // Adds one effect per PNG, all at the same point and with the same 200 argument, so an
        // effect with three PNGs queues three emitters on one tap.
        for (int i = 0; i < pngFiles.size(); i++) {
            String pngPath = pngFiles.get(i).getAbsolutePath();
            particleEffectView.Add(pngPath, prt, x, y, 200, type);
        }
    }

    private void buildGDX() {
        // The GL view is built from a new AppApplication bound to this activity and placed in the
        // interceptable container, with intercepting turned on.
        gdxApplication = new AppApplication(this);
        particleEffectView = new LocalParticleEffectView();
        final ApplicationListener particleEffectTest = particleEffectView;
        View graphicAlpha = CreateGLAlpha(particleEffectTest);
        mInterceptableViewGroup.setIntercept(true);
        mInterceptableViewGroup.addView(graphicAlpha);
        // Runs after CreateGLAlpha has built the libGDX view; with back-key catching off, the Back
        // key is left to the activity.
        Gdx.input.setCatchBackKey(false);
    }

    private View CreateGLAlpha(ApplicationListener applicationListener) {
        // Asks for 8 bits each of red, green, blue and alpha so the GL surface has an alpha
        // channel and areas without particles can be transparent.
        AndroidApplicationConfiguration androidApplicationConfiguration = new AndroidApplicationConfiguration();
        androidApplicationConfiguration.a = 8;
        androidApplicationConfiguration.b = 8;
        androidApplicationConfiguration.g = 8;
        androidApplicationConfiguration.r = 8;
        final View graphicAplha = gdxApplication.initializeForView(applicationListener, androidApplicationConfiguration);
        // For a SurfaceView, the GLSurfaceView from the graphics object is set to a translucent
        // pixel format and placed above other windows, so the particles draw over the keyboard
        // preview while it shows through.
        if (graphicAplha instanceof SurfaceView) {
            GLSurfaceView surfaceView = (GLSurfaceView) ((AndroidGraphics) gdxApplication.getGraphics()).getView();
            surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            surfaceView.setZOrderMediaOverlay(true);
            surfaceView.setZOrderOnTop(true);
        }
        return graphicAplha;
    }

    private void refreshRectPressBtn(SkinPressShape item) {
        // Only the "rec" shape loads images here; any other shape changes no key background in
        // this method.
        if (item.shape.equals("rec")) {
            // Both nine-patch files are looked up in the shape's unpacked directory,
            // SkinFileUtils.getPressBtnDir plus the shape id.
            String unZipPath = SkinFileUtils.getPressBtnDir(BaseApp.getContext()) + File.separator + item.id;

            String file = unZipPath + File.separator + "default_bg.9.png";
            String focusFile = unZipPath + File.separator + "pressed_bg.9.png";

            // Three separate decode requests: the default image alone, the default and pressed
            // pair, and the default image for the symbol panel; the two-bitmap callback
            // showBigPressBitmap matches the pair request.
            mPresenter.decodeFileToBitmap(file);
            mPresenter.decodeBigFileToBitmap(file, focusFile);
            mPresenter.decodeSymFileToBitmap(file);
        }

    }

    /**
     * 解锁等逻辑
     **/
    private void showAdDialog(final CusSkinModule skinModule, final Bitmap bitmap) {
        // Since && binds tighter than ||, this reads as (effect selected and locked) or (skin
        // locked); with neither, the skin is made at once at the end.
        if (mCusAnimEffectBean != null && mCusAnimEffectBean.bindAdv > 0 || skinModule.bindAdv > 0) {
            final AdUnLockDialog adUnLockDialog = new AdUnLockDialog(this);
            adUnLockDialog.show();
            // The label names what needs unlocking: effect only when only the effect is locked,
            // skin and effect when both are, and skin only when only the skin is; for example an
            // effect bindAdv of 1 with a skin bindAdv of 0 gives the effect-only label.
            if (mCusAnimEffectBean != null && mCusAnimEffectBean.bindAdv > 0 && skinModule.bindAdv <= 0) {
                adUnLockDialog.setName("动效");
            } else if (mCusAnimEffectBean != null && mCusAnimEffectBean.bindAdv > 0) {
                adUnLockDialog.setName("皮肤和动效");
            } else if (skinModule.bindAdv > 0) {
                adUnLockDialog.setName("皮肤");
            }
            adUnLockDialog.setOnLickListener(new ViewOnClickListener() {
                @Override
                public void onClick() {
                    // The ad type always comes from the skin module, even when only the effect is
                    // locked; shape and font are read once the ad closes, not at click time.
                    mAdvModel.loadSkinAdv(CusSkinActivity.this, skinModule.advType, new IAdvModelCallback() {
                        @Override
                        public void onAdvDialogDismiss() {
                            makeSkin(skinModule, bitmap, mCusPressBtnFragment.getSkinPressShape(), mCusFontFragment.getSkinFont());
                        }
                    });
                    adUnLockDialog.dismiss();
                }
            });
            // Stops here so the skin is not also made before the ad has run.
            return;
        }
        makeSkin(skinModule, bitmap, mCusPressBtnFragment.getSkinPressShape(), mCusFontFragment.getSkinFont());
    }

    /**
     * 制作皮肤
     */
    private void makeSkin(CusSkinModule skinModule, Bitmap bitmap, SkinPressShape skinPressShape, FontModule.SkinFont skinFont) {
        // Does nothing without a presenter; otherwise the current effect is attached to the
        // request.
        if (mPresenter == null) {
            return;
        }
        mPresenter.makeSkin(skinModule, bitmap, skinPressShape, skinFont, getCusAnimId());
    }

    @Override
    public void onResume() {
        // Refreshes URL, user and phrase settings (the phrase config with true), then restarts the
        // GL surface and lets the effect view draw again, undoing onPause.
        super.onResume();
        Urls.refresh();
        UserUtils.refresh();
        SkinPhraseConfigUtils.getConfig(true);
        gdxApplication.onResume();
        particleEffectView.setCanDraw(true);
    }

    @Override
    public void showPressBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showKeyboard();
        byte[] pressbg = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(pressbg)) {
            Drawable bitmapDrawable = new NinePatchDrawable(bitmap, pressbg, new Rect(), null);
            imgDelete.setBackgroundDrawable(bitmapDrawable);
            imgReinput.setBackgroundDrawable(bitmapDrawable);
            img0.setBackgroundDrawable(bitmapDrawable);
            imgFu.setBackgroundDrawable(bitmapDrawable);
            imgEnter.setBackgroundDrawable(bitmapDrawable);
        }

    }

    @Override
    public void showBigPressBitmap(Bitmap pressbgBitamp, Bitmap pressbgFocusBitamp) {
        if (pressbgBitamp == null) {
            return;
        }
        showKeyboard();
        byte[] pressbg = pressbgBitamp.getNinePatchChunk();
        byte[] pressbgFocus = pressbgFocusBitamp.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(pressbg) && NinePatch.isNinePatchChunk(pressbgFocus)) {
            Drawable bitmapDrawable = new NinePatchDrawable(pressbgBitamp, pressbg, new Rect(), null);
            Drawable bitmapDrawableFocus = new NinePatchDrawable(pressbgFocusBitamp, pressbgFocus, new Rect(), null);

            img1.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img2.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img3.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img4.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img5.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img6.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img7.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img8.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            img9.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));

            img123.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            imgSpace.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
            imgChina.setBackgroundDrawable(getPressedBg(bitmapDrawable, bitmapDrawableFocus));
        }

    }

    /**
     * Wraps a normal and a pressed drawable in a selector from DrawableUtil; it is called once for
     * each key that gets a background in showBigPressBitmap.
     */
    private StateListDrawable getPressedBg(Drawable normalDrawableBg, Drawable pressedDrawableBg) {
        return DrawableUtil.getDrawableSelector(normalDrawableBg, pressedDrawableBg);
    }

    @Override
    public void showPressSymBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        showKeyboard();
        byte[] pressbg = bitmap.getNinePatchChunk();
        if (NinePatch.isNinePatchChunk(pressbg)) {
            Drawable bitmapDrawable = new NinePatchDrawable(bitmap, pressbg, new Rect(), null);
            symbol.setBackgroundDrawable(bitmapDrawable);
        }
    }

    private void initTabView() {
        // The fragments and titles are added in the same order, so tab i shows fragment i:
        // background, keys, font, effect; all four share one presenter.
        List<Fragment> list = new ArrayList();

        mCusRecomSkinFragment = CusRecomSkinFragment.getInstance(mPresenter);
        mCusPressBtnFragment = CusPressBtnFragment.getInstance(mPresenter);
        mCusFontFragment = CusFontFragment.getInstance(mPresenter);
        mCusAnimEffectFragment = CusAnimEffectFragment.getInstance(mPresenter);
        list.add(mCusRecomSkinFragment);
        list.add(mCusPressBtnFragment);
        list.add(mCusFontFragment);
        list.add(mCusAnimEffectFragment);


        List<String> title = new ArrayList();
        title.add("背景");
        title.add("按键");
        title.add("字体");
        title.add("动效");


        SkinPageAdapter adapter = new SkinPageAdapter(getSupportFragmentManager(), list, title);
        mViewPage.setAdapter(adapter);
        mViewPage.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabView));
        mTabView.setupWithViewPager(mViewPage);
        // A limit of 4 on a four-page pager keeps every fragment alive, so a selection made in one
        // tab is still there when saving reads it.
        mViewPage.setOffscreenPageLimit(4);
        // Each tab is a quarter of the screen width, rounded down: 1080 px gives 270 px tabs.
        int screenWidth = DisplayUtil.screenWidthPx;
        screenWidth = screenWidth / 4;
        new TabLayoutHelper.Builder(mTabView)
                .setIndicatorColor(Color.parseColor("#7675FF"))
                .setIndicatorHeight(DisplayUtil.dip2px(4))
                .setIndicatorWith(DisplayUtil.dip2px(16))
                .setTabItemWith(screenWidth)
                .setIndicatorDrawable(R.drawable.common_tab_indicate_bg)
                .setNormalTextColor(Color.parseColor("#803D3B3F"))
                .setSelectedTextColor(Color.parseColor("#3D3B3F"))
                .setSelectedBold(true)
                .setIndicatorMargin(0)
                .setTabItemPadding(0)
                .setTabTxtSize(DisplayUtil.dip2pxRough(15))
                .build();
        // Opening from source 2 selects the key-shape tab (index 1); the select is posted so it
        // runs after the tabs are laid out.
        if (localMakeFrom == 2) {
            mTabView.post(new Runnable() {
                @Override
                public void run() {
                    TabLayout.Tab tabAt = mTabView.getTabAt(1);
                    if (tabAt != null) {
                        tabAt.select();
                    }
                }
            });
        }


    }

    @Override
    public void initData() {
        HashMap map = new HashMap();
        map.put("from", "" + mFrom);
        CountUtil.doShow(36, 2627, map);
    }

    /**
     * Shows the full preview and tells the background, key and font fragments about it; the effect
     * fragment is not told.
     */
    public void showKeyboard() {
        mSmallKeyboardView.setVisibility(View.GONE);
        mKeyboardContainerView.setVisibility(View.VISIBLE);
        if (mCusRecomSkinFragment != null) {
            mCusRecomSkinFragment.showKeyboard();
        }
        if (mCusPressBtnFragment != null) {
            mCusPressBtnFragment.showKeyboard();
        }
        if (mCusFontFragment != null) {
            mCusFontFragment.showKeyboard();
        }
    }

    /**
     * The reverse of showKeyboard, reaching the same three fragments.
     */
    public void hideKeyboard() {
        mSmallKeyboardView.setVisibility(View.VISIBLE);
        mKeyboardContainerView.setVisibility(View.GONE);
        if (mCusRecomSkinFragment != null) {
            mCusRecomSkinFragment.hideKeyboard();
        }
        if (mCusPressBtnFragment != null) {
            mCusPressBtnFragment.hideKeyboard();
        }
        if (mCusFontFragment != null) {
            mCusFontFragment.hideKeyboard();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mCusPressBtnFragment != null && mCusFontFragment != null && mCusRecomSkinFragment != null
                && requestCode == 257 && resultCode == -1 && mPresenter != null) {
            View view = findViewById(R.id.keyboard_container);
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            SkinPressShape skinPressShape = mCusPressBtnFragment.getSkinPressShape();
            FontModule.SkinFont skinFont = mCusFontFragment.getSkinFont();
            final CusSkinModule mSkinModule = mCusRecomSkinFragment.getSkinModule();

            // With request 257 but no selected module, the result is neither used nor passed on.
            if (mSkinModule == null) {
                return;
            }
            // Only a skin chosen from the server list is saved here; a local image gets no save on
            // this path.
            if (mCusRecomSkinFragment.isUserOperation()) {
                makeSkin(mSkinModule, bitmap, skinPressShape, skinFont);
            }
            return;
        }
        if (mCusRecomSkinFragment != null) {
            mCusRecomSkinFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mCusRecomSkinFragment != null) {
            mCusRecomSkinFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void showSkinList(List<SkinCategoryMode> list) {
        dismissLoading();
        if (mCusRecomSkinFragment != null) {
            mCusRecomSkinFragment.setSkinId(mSkinId);
            mCusRecomSkinFragment.showSkinList(list);
        }
    }

    @Override
    public void showSkinFontList(List<FontModule.SkinFont> list) {
        dismissLoading();
        if (mCusFontFragment != null) {
            mCusFontFragment.showSkinFont(list);
        }
    }

    @Override
    public void showSkinPressList(List<CusSkinPressModule.SkinPress> list) {
        dismissLoading();
        if (mCusPressBtnFragment != null) {
            mCusPressBtnFragment.showSkinPress(list);
        }

    }

    @Override
    public void showPressBtn(SkinPressShape item) {
        dismissLoading();
        if (mCusPressBtnFragment != null) {
            mCusPressBtnFragment.setSkinPressBtn(item);
        }
        showKeyboard();
        refreshRectPressBtn(item);
    }

    @Override
    public void showFont(FontModule.SkinFont item) {
        dismissLoading();
        if (mCusFontFragment != null) {
            mCusFontFragment.setSkinFont(item);
        }
        showKeyboard();
        refreshFont(item);
    }

    /**
     * Replacing the effect changes what later taps play and what the next save passes to the
     * presenter.
     */
    public void setCusAnimEffectBean(CusAnimEffectBean cusAnimEffectBean) {
        this.mCusAnimEffectBean = cusAnimEffectBean;
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.displayLoadView();
        }
    }

    public void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismissLayoutView();
        }
    }

    @Override
    public void setInputBg(Bitmap bitmap) {
        mInputBg.setImageBitmap(bitmap);
        showKeyboard();
    }

    public void setInputBg(File file) {
        // Memory and disk caching are both off, so a new image written to the same path is loaded
        // again rather than served from cache.
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this).load(file).apply(options).into(mInputBg);
    }

    @Override
    public void showNoData() {
        mLoadingView.displayNoDataView("暂无数据", -1, null);
    }

    @Override
    public void showFontEmpty() {
        dismissLoading();
        if (mCusFontFragment != null) {
            mCusFontFragment.showSkinFontEmpty();
        }
    }

    @Override
    public void showPressEmpty() {
        dismissLoading();
        if (mCusPressBtnFragment != null) {
            mCusPressBtnFragment.showPressEmpty();
        }
    }

    @Override
    public void showError() {
        dismissLoading();
        ToastUtils.showToast(this, "数据出错,请稍后再试");
        setDefaultBg();
    }

    @Override
    public void showFontError() {
        dismissLoading();
        ToastUtils.showToast(this, "数据出错,请稍后再试");
        setDefaultFont();
        if (mCusFontFragment != null) {
            mCusFontFragment.setDefaultSelected();
        }
    }

    @Override
    public void checkResult(boolean isAdvFinished) {
        if (isDestroyed()) {
            return;
        }

        if (mCusPressBtnFragment == null || mCusFontFragment == null || mCusRecomSkinFragment == null
                || mPresenter == null || mAdvModel == null) {
            return;
        }

        View view = findViewById(R.id.keyboard_container);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();

        CusSkinModule skinModule = mCusRecomSkinFragment.getSkinModule();
        if (skinModule == null) {
            return;
        }

        showAdDialog(skinModule, bitmap);
    }

    @Override
    public void showAnimEffect(List<CusAnimEffectBean> list) {
        if (mCusAnimEffectFragment != null) {
            mCusAnimEffectFragment.showAnimEffect(list);
        }
    }

    @Override
    public void showCusAnimEffectBean(CusAnimEffectBean bean) {
        // Ignored once the screen is destroyed; otherwise it opens the preview, sets the particle
        // file name from the type, stores the bean and plays it three times on key 5.
        if (isDestroyed) {
            return;
        }

        dismissLoading();
        showKeyboard();

        // Types 1 to 4 map to "001.p" to "004.p"; any other type leaves particleFileName as it
        // came.
        switch (bean.type) {
            case 1:
                bean.particleFileName = "001.p";
                break;
            case 2:
                bean.particleFileName = "002.p";
                break;
            case 3:
                bean.particleFileName = "003.p";
                break;
            case 4:
                bean.particleFileName = "004.p";
                break;
        }

        setCusAnimEffectBean(bean);

        playInKeyboardCenter();
    }

    @Override
    public void showAnimError() {
        dismissLoading();
    }

    @Override
    public void removeAnim() {
        if (isDestroyed) {
            return;
        }
        mCusAnimEffectBean = null;
    }

    @Override
    public void showSkinBg(String skinPath) {
        mLoadingView.displayLoadView();
        RequestOptions options = new RequestOptions();
        com.bumptech.glide.request.target.Target target = new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                mInputBg.setImageDrawable(resource);
                mLoadingView.dismissLayoutView();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                mLoadingView.dismissLayoutView();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                mLoadingView.dismissLayoutView();
            }
        };
        Glide.with(this).load(skinPath).apply(options).into(target);
    }

    @Override
    public void showSkin(int color, int topColor) {
        mSkin1.setTextColor(color);
        mSkin4.setTextColor(color);
        mSkin1Top.setTextColor(topColor);
        mSkin4Top.setTextColor(topColor);
        mSkin1Bottom.setTextColor(color);
        mSkin4Bottom.setTextColor(color);

        mSkin2Top.setTextColor(topColor);
        mSkin5Top.setTextColor(topColor);
        mSkin2Bottom.setTextColor(color);
        mSkin5Bottom.setTextColor(color);

        mSkin3Top.setTextColor(topColor);
        mSkin3Bottom.setTextColor(color);
        mSkin6Top.setTextColor(topColor);
        mSkin6Bottom.setTextColor(color);

        mSkinReput.setTextColor(color);

        mSkin7.setTextColor(color);
        mSkin7Top.setTextColor(topColor);
        mSkin7Bottom.setTextColor(color);
        mSkin8Top.setTextColor(topColor);
        mSkin8Bottom.setTextColor(color);
        mSkin9Top.setTextColor(topColor);
        mSkin9Bottom.setTextColor(color);
        mSkin0.setTextColor(color);
        mSkinSylb.setTextColor(color);
        mSkin123.setTextColor(color);

        mSettingView.setColorFilter(color);
        mInputSwitchView.setColorFilter(color);
        mExpressionView.setColorFilter(color);
        mVoiceView.setColorFilter(color);
        mSearchView.setColorFilter(color);
        mCloseView.setColorFilter(color);
        mDeleteIcon.setColorFilter(color);
        mSkinSpace.setColorFilter(color);

        mSkinLanEn.setTextColor(topColor);
        mSkinLanCh.setTextColor(color);
        mSkinEnter.setColorFilter(color);
        showKeyboard();
    }

    @Override
    public void showPressBtnTrans(int trans) {
        if (img1.getBackground() == null) {
            return;
        }
        img1.getBackground().setAlpha(trans);
        img1.invalidate();
        img2.getBackground().setAlpha(trans);
        img2.invalidate();
        img3.getBackground().setAlpha(trans);
        img3.invalidate();
        // Delete, re-input, 0, symbol and enter share one drawable from showPressBitmap, so each
        // of them sets the alpha on that same object.
        imgDelete.getBackground().setAlpha(trans);
        imgDelete.invalidate();
        img4.getBackground().setAlpha(trans);
        img4.invalidate();
        img5.getBackground().setAlpha(trans);
        img5.invalidate();
        img6.getBackground().setAlpha(trans);
        img6.invalidate();
        imgReinput.getBackground().setAlpha(trans);
        imgReinput.invalidate();
        img7.getBackground().setAlpha(trans);
        img7.invalidate();
        img8.getBackground().setAlpha(trans);
        img8.invalidate();
        img9.getBackground().setAlpha(trans);
        img9.invalidate();
        img0.getBackground().setAlpha(trans);
        img0.invalidate();
        imgFu.getBackground().setAlpha(trans);
        imgFu.invalidate();
        img123.getBackground().setAlpha(trans);
        img123.invalidate();
        imgSpace.getBackground().setAlpha(trans);
        imgSpace.invalidate();
        imgChina.getBackground().setAlpha(trans);
        imgChina.invalidate();
        imgEnter.getBackground().setAlpha(trans);
        imgEnter.invalidate();

        Drawable drawable = symbol.getBackground();
        // The symbol background is mutated and set back on the view before its alpha changes, so
        // the change stays on this view's own drawable state.
        Drawable mutatedBackground = drawable.mutate();
        symbol.setBackgroundDrawable(mutatedBackground);
        symbol.getBackground().setAlpha(trans);
    }

    public void setDefaultBg() {
        // Removing every key background also makes showPressBtnTrans return early until new
        // backgrounds load.
        img1.setBackgroundDrawable(null);
        img2.setBackgroundDrawable(null);
        img3.setBackgroundDrawable(null);
        imgDelete.setBackgroundDrawable(null);
        img4.setBackgroundDrawable(null);
        img5.setBackgroundDrawable(null);
        img6.setBackgroundDrawable(null);
        imgReinput.setBackgroundDrawable(null);
        img7.setBackgroundDrawable(null);
        img8.setBackgroundDrawable(null);
        img9.setBackgroundDrawable(null);
        img0.setBackgroundDrawable(null);
        imgFu.setBackgroundDrawable(null);
        img123.setBackgroundDrawable(null);
        imgSpace.setBackgroundDrawable(null);
        imgChina.setBackgroundDrawable(null);
        imgEnter.setBackgroundDrawable(null);
        symbol.setBackgroundDrawable(null);

    }

    private void refreshFont(FontModule.SkinFont skinFont) {
        // Without a usable typeface nothing changes; if loading throws, showFontError resets to
        // the default fonts first.
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromFile(skinFont.fontPath);
        } catch (Throwable throwable) {
            showFontError();
        }
        if (typeface == null) {
            return;
        }
        // Unlike the default, the selected font is also used for the large labels of keys 1, 4 and
        // 7 and for both language labels.
        mSkin1.setTypeface(typeface);
        mSkin4.setTypeface(typeface);
        mSkin1Top.setTypeface(typeface);
        mSkin4Top.setTypeface(typeface);
        mSkin1Bottom.setTypeface(typeface);
        mSkin4Bottom.setTypeface(typeface);
        mSkin2Top.setTypeface(typeface);
        mSkin5Top.setTypeface(typeface);
        mSkin2Bottom.setTypeface(typeface);
        mSkin5Bottom.setTypeface(typeface);
        mSkin3Top.setTypeface(typeface);
        mSkin3Bottom.setTypeface(typeface);
        mSkin6Top.setTypeface(typeface);
        mSkin6Bottom.setTypeface(typeface);
        mSkinReput.setTypeface(typeface);
        mSkin7.setTypeface(typeface);
        mSkin7Top.setTypeface(typeface);
        mSkin7Bottom.setTypeface(typeface);
        mSkin8Top.setTypeface(typeface);
        mSkin8Bottom.setTypeface(typeface);
        mSkin9Top.setTypeface(typeface);
        mSkin9Bottom.setTypeface(typeface);
        mSkin0.setTypeface(typeface);
        mSkinSylb.setTypeface(typeface);
        mSkin123.setTypeface(typeface);

        mSkinLanEn.setTypeface(typeface);
        mSkinLanCh.setTypeface(typeface);
    }

    public void setDefaultFont() {
        // Keys 1, 4 and 7 go back to symbolType and the other labels to Typeface.DEFAULT; the two
        // language labels keep whatever typeface they had.
        Typeface typeface = Typeface.DEFAULT;
        mSkin1.setTypeface(symbolType);
        mSkin4.setTypeface(symbolType);
        mSkin7.setTypeface(symbolType);
        mSkin1Top.setTypeface(typeface);
        mSkin4Top.setTypeface(typeface);
        mSkin1Bottom.setTypeface(typeface);
        mSkin4Bottom.setTypeface(typeface);
        mSkin2Top.setTypeface(typeface);
        mSkin5Top.setTypeface(typeface);
        mSkin2Bottom.setTypeface(typeface);
        mSkin5Bottom.setTypeface(typeface);
        mSkin3Top.setTypeface(typeface);
        mSkin3Bottom.setTypeface(typeface);
        mSkin6Top.setTypeface(typeface);
        mSkin6Bottom.setTypeface(typeface);
        mSkinReput.setTypeface(typeface);

        mSkin7Top.setTypeface(typeface);
        mSkin7Bottom.setTypeface(typeface);
        mSkin8Top.setTypeface(typeface);
        mSkin8Bottom.setTypeface(typeface);
        mSkin9Top.setTypeface(typeface);
        mSkin9Bottom.setTypeface(typeface);
        mSkin0.setTypeface(typeface);
        mSkinSylb.setTypeface(typeface);
        mSkin123.setTypeface(typeface);
    }

    @Override
    public void onPause() {
        // The GL surface is paused and drawing stopped before super.onPause, matching the order
        // used in onResume.
        if (gdxApplication != null) {
            gdxApplication.onPause();
            particleEffectView.setCanDraw(false);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter.onDestroy();
        super.onDestroy();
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
        return false;
    }

    /**
     * Pager adapter over fixed fragment and title lists; the titles list needs at least as many
     * entries as the fragment list, or getPageTitle throws for the missing positions.
     */
    public class SkinPageAdapter extends FragmentPagerAdapter {
        List<Fragment> mList;
        List<String> mTitles;

        public SkinPageAdapter(FragmentManager fm, List<Fragment> list, List<String> titles) {
            super(fm);
            mList = list;
            mTitles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles.get(position);

        }
    }
}
