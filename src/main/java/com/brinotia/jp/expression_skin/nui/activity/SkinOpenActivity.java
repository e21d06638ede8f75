/*
 * Screen opened with a skin passed in the intent. It focuses a comment box with the soft keyboard
 * forced open, lets the user share the skin to one of four platforms, and reports show, click and
 * close events. On start it posts refresh events, and in initData it posts a lock-success event
 * carrying the list position from the intent. A share button picks the platform in doShare; share
 * then renders the skin into a bitmap through SkinShareView, saves it as a JPEG in the app's share
 * directory and hands the file to ShareManager. Closing by button, background tap or back key goes
 * through closePage, which opens the user's skin list unless onlyFinish was passed.
 */
package com.brinotia.jp.expression_skin.nui.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.brinotia.jp.expression_skin.R;
import com.brinotia.jp.expression_skin.help.SkinMonitorHelper;
import com.brinotia.jp.expression_skin.help.SoftKeyboardStateHelper;
import com.brinotia.jp.expression_skin.widget.SkinShareView;
import com.jk.lgxs.PlatformType;
import com.qualavel.client.pinyin.lovers.helper.LoversSkinMonitorHelper;

import common.support.ProxyTransit;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.event.RefreshContentEvent;
import common.support.event.RefreshMdCenterEvent;
import common.support.event.SkinLockSuccessEvent;
import common.support.model.skin.CusSkinModule;
import common.support.route.ARouterManager;
import common.support.share.ShareManager;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.ToastUtils;
import common.support.widget.ViewOnClickListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SkinOpenActivity extends BaseActivity {

    /**
     * When true, closing just finishes this screen; otherwise closePage first routes to the user's
     * skin list.
     */
    private boolean onlyFinish;
    private EditText mSuccessET; // 评论
    private CusSkinModule mSkinBean;
    private View mEditView;
    private SkinShareView shareView;
    /**
     * Platform chosen by the last doShare call, read later when the rendered image is shared.
     */
    private PlatformType shareMedia;
    /**
     * Read from the intent with defaults -1, 0 and 0, and passed unchanged to the monitor helper
     * on start and in onDestroy. from keeps 0 when no skin extra is given.
     */
    private int skinId, dynamic, from;
    /**
     * List position from the intent, -1 if absent; it is sent in the refresh and lock-success
     * events.
     */
    private int position;
    private int method;

    @Override
    public int getContentView() {
        return R.layout.activity_skin_open;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        onlyFinish = getIntent().getBooleanExtra("onlyFinish",false);
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.translucent_black_20)
                .init();

        EventBus.getDefault().post(new RefreshMdCenterEvent());
        mSuccessET = (EditText) findViewById(R.id.skin_open_edit_txt);
        // Focus plus the ALWAYS_VISIBLE soft input mode set below opens the keyboard as soon as
        // the screen appears.
        mSuccessET.setFocusable(true);
        mSuccessET.setFocusableInTouchMode(true);
        mSuccessET.requestFocus();

        mEditView = findViewById(R.id.skin_open_context_view);
        shareView = (SkinShareView) findViewById(R.id.id_skin_share_view);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // from is read only when the skin is present. A from of 5 is reported with 0, and any
        // other value with 1.
        mSkinBean = getIntent().getParcelableExtra("key_skin_detail");
        if (mSkinBean != null) {
            from = getIntent().getIntExtra("skin_from", 0);
            if (from == 5) {
                LoversSkinMonitorHelper.showSuccessBind(mSkinBean.id, 0);
            } else {
                LoversSkinMonitorHelper.showSuccessBind(mSkinBean.id, 1);
            }
        }

        // Without a skin or its share info, the share area is hidden.
        if (mSkinBean==null || mSkinBean.shareInfo == null){
            findViewById(R.id.skin_open_share_content).setVisibility(View.GONE);
        }
        findViewById(R.id.skin_open_close_btn).setOnClickListener(v -> closePage());
        findViewById(R.id.wechat_button).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doShare(R.id.wechat_button);
            }
        });
        findViewById(R.id.wefriend_button).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doShare(R.id.wefriend_button);
            }
        });
        findViewById(R.id.qq_button).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doShare(R.id.qq_button);
            }
        });
        findViewById(R.id.qzone_button).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                doShare(R.id.qzone_button);
            }
        });

        // A tap anywhere on the root view also closes the page.
        findViewById(R.id.skin_open_root_view).setOnClickListener(v -> closePage());

        skinId = getIntent().getIntExtra("skinId", -1);
        dynamic = getIntent().getIntExtra("dynamic", 0);
        int skintype = getIntent().getIntExtra("skin_type", 0);
        method = getIntent().getIntExtra("method", -1);
        position = getIntent().getIntExtra("position",-1);
        int lockType = getIntent().getIntExtra("locktype", 0);
        SkinMonitorHelper.showStartSuccess(from, skintype, skinId, dynamic,method,lockType);
        //监听键盘显示
        SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(getWindow().getDecorView());
        softKeyboardStateHelper
                .addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                    @Override
                    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                        // Lifts the comment area above the keyboard by setting its bottom margin
                        // to the keyboard height, and resets it to 0 when the keyboard closes. The
                        // cast needs mEditView to sit in a RelativeLayout.
                        RelativeLayout.LayoutParams mSendLayoutParams = (RelativeLayout.LayoutParams) mEditView.getLayoutParams();
                        mSendLayoutParams.bottomMargin = keyboardHeightInPx;
                        mEditView.setLayoutParams(mSendLayoutParams);
                    }

                    @Override
                    public void onSoftKeyboardClosed() {
                        RelativeLayout.LayoutParams mSendLayoutParams = (RelativeLayout.LayoutParams) mEditView.getLayoutParams();
                        mSendLayoutParams.bottomMargin = 0;
                        mEditView.setLayoutParams(mSendLayoutParams);
                    }
                });
        Map<String,String> map = new HashMap<>();
        map.put("id",""+skinId);
        CountUtil.doShow(21, 3092, map);
        EventBus.getDefault().post(new RefreshContentEvent(1,position));
    }

    private void doShare(int id){
        // flag is the share type sent in the click report: 1 for WEIXIN, 2 for WEIXIN_CIRCLE, 3
        // for QZONE, and QQ keeps 0.
        int flag = 0;
        if (id == R.id.wechat_button) {
            flag = 1;
            // The from-WX-share flag is set only for the two WEIXIN platforms; share(type, file)
            // clears it again when no share is started.
            ProxyTransit.setIsFromWXShare(true);
            shareMedia = PlatformType.WEIXIN;
        } else if (id == R.id.qq_button) {
            ProxyTransit.setIsFromWXShare(false);
            shareMedia = PlatformType.QQ;
        } else if (id == R.id.wefriend_button) {
            flag = 2;
            ProxyTransit.setIsFromWXShare(true);
            shareMedia = PlatformType.WEIXIN_CIRCLE;
        } else if (id == R.id.qzone_button) {
            flag = 3;
            ProxyTransit.setIsFromWXShare(false);
            shareMedia = PlatformType.QZONE;
        }
        // share() runs first. The click report then reads mSkinBean.id, so a skin must be present.
        share();
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(flag));
        map.put("id",""+mSkinBean.id);
        CountUtil.doClick(21, 3093, map);
    }


    private void share() {
        // The share directory is created if needed and then emptied, so the only file left in it
        // is the image written below.
        final File sendPic = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
        if (!sendPic.exists()) {
            sendPic.mkdirs();
        }
        FileUtils.deleteAllInDir(sendPic);
        try {
            // Only onSucc continues the share. onFail does nothing, so a failed load ends the
            // share with no message.
            shareView.setData(mSkinBean, new LoaderResultCallBack() {
                @Override
                public void onSucc() {
                    // The bitmap is taken 500 ms after the share view reports success, posted
                    // through the edit text so it runs on the UI thread.
                    mSuccessET.postDelayed(new Runnable() {
                        @Override 
                        public void run() {
                            // The bitmap includes the comment part when the skin's comment is not
                            // empty. A null bitmap ends the share with nothing saved.
                            Bitmap bitmap = shareView.createBitmap(!TextUtils.isEmpty(mSkinBean.comment));
                            if (bitmap != null) {
                                File file = new File(sendPic,"skin_share_image.jpg");
                                BitmapUtils.saveFile(bitmap,file);
                                share(shareMedia, file);
                            }
                        }
                    },500);
                }

                @Override
                public void onFail(String reason) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void share(PlatformType type,File shareFile){
        try {
            // A missing file clears the flag set in doShare. An exception does the same and also
            // shows a retry toast.
            if (shareFile != null && shareFile.exists()) {
                ShareManager.getInstance().share(SkinOpenActivity.this,type,shareFile,false);
            } else {
                ProxyTransit.setIsFromWXShare(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(BaseApp.getContext(),"分享出错了,请再重试一次", Gravity.CENTER);
        }
    }

    private void closePage() {
        if (!onlyFinish){
         ARouterManager.routerToMyListSkinActivity(this);
        }
        finish();
    }

    @Override
    public void initData() {
        // Carries the same position that was sent with the refresh event in initViews.
        EventBus.getDefault().post(new SkinLockSuccessEvent(position));
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes through closePage, so it also routes to the skin list unless onlyFinish is
            // set; the key is still passed to super.
            closePage();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the start report with the same skinId, dynamic and from that were read in
        // initViews.
        SkinMonitorHelper.closeStarting(skinId, dynamic, from);
    }
}
