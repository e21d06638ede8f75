/*
 * Extends the personal-info screen with a second layout that adds a description editor with a
 * remaining-character counter and a replaceable background image. Clicking the image or its label
 * opens the document picker and sets pickingBackground. The picked image is then sent to a crop
 * screen with wide crop options, and onActivityResult shows the cropped file in bgView.
 * postSaveEvent posts an InfoSaveEvent on the EventBus.
 */
package com.account.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.account.R;
import com.account.dialog.UserDesEditDialog;
import com.account.event.InfoSaveEvent;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.alibaba.android.arouter.launcher.ARouter;
import com.brinotia.jp.expression_skin.nui.activity.CropActivity;

import common.support.base.BaseApp;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.UIUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.text.MessageFormat;

import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.greenrobot.eventbus.EventBus;

public class PersonalInfoV2Activity extends PersonalInfoActivity {

    @Override
    public int getContentView() {
        return R.layout.layout_personal_info_v2;
    }

    private RelativeLayout desLayout;
    private ScrollView scrollView;
    private TextView countView;

    @Override
    public void initViews() {
        UserCenterMonitorHelper.showProfileCard();
        super.initViews();
        // Set only after super.initViews() returns, so the parent's initViews still runs with the
        // earlier value of the flag.
        useV2Layout = true;
        scrollView = findViewById(R.id.scroInfo);
        desLayout = findViewById(R.id.desRelayout);
        // desView, bgView and bgTextView are inherited fields, reassigned here to this layout's
        // views.
        desView = findViewById(R.id.editInfoDes);
        bgView = findViewById(R.id.ivAuthorBg);
        bgTextView = findViewById(R.id.ivDbg);
        countView = findViewById(R.id.id_count_tv);

        desLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener writes the entered text back into desView, refreshes the counter
                // and closes the dialog; desEdit is seeded from the current description and
                // focused only after show().
                final UserDesEditDialog dialog = new UserDesEditDialog(PersonalInfoV2Activity.this);
                dialog.listener = s -> {
                    desView.setText(s);
                    updateCountText();
                    dialog.dismiss();
                };
                dialog.show();
                String s = desView.getText().toString();
                dialog.desEdit.setText(s);
                dialog.desEdit.requestFocus();
            }
        });
        // The image and its label both start the same picker flow and log the same click.
        bgView.setOnClickListener(this::onPhotoClick);
        bgTextView.setOnClickListener(this::onBgClick);
    }


    private void onPhotoClick(View view) {
        pickPhotoFromDocuments();
        UserCenterMonitorHelper.clickProfileCard();
    }

    private void onBgClick(View view) {
        pickPhotoFromDocuments();
        UserCenterMonitorHelper.clickProfileCard();
    }

    @Override
    public void initData() {
        super.initData();
    }

    /**
     * Loaded info fills desView, so the counter is refreshed once the base class finishes.
     */
    @Override public final void onInfoLoaded() {
        super.onInfoLoaded();
        updateCountText();
    }

    /**
     * Transparent title bar with a "保存" (save) action drawn in opaque white.
     */
    @Override protected final void setupTitleBar() {
        setTitleBarBgColor(Color.TRANSPARENT);
        setRightText("保存", 0xffffffff);
        setLeftIcon(R.mipmap.jd_white_back_icon);
    }

    @Override protected final void postSaveEvent() {
        EventBus.getDefault().post(new InfoSaveEvent());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, PersonalInfoV2Activity.class);
        intent.putExtra(EXTRA_TYPE, 0);
        context.startActivity(intent);
    }

    //图片相关
    private void pickPhotoFromDocuments() {
        // A true result from the permission helper stops the pick before the flag is set or the
        // picker opens.
        if (PermissionTipHelper.handleStoragePermission(this,bgView)) {
            return;
        }
        // Set before the picker opens, so that getCropOptions and takeSuccess take the background
        // path instead of the parent's.
        pickingBackground = true;
        photoPresenter().onPickFromDocuments();
    }

    /**
     * 选择背景图时，通过该options决定裁剪的最终宽高
     */
    @Override
    protected final CropOptions getCropOptions() {
        // For a background the crop output is screen width by 210dp; on a 1080px-wide screen at 3x
        // density that gives 1080 by 630, with a 1.7 target aspect ratio.
        if (!pickingBackground) {
            return super.getCropOptions();
        }
        CropOptions.Builder builder = new CropOptions.Builder();
        builder.setOutputX(DisplayUtil.screenWidthPx).setOutputY(UIUtils.dipToPx(210));
        builder.setTargetAspectRatio(1.7f);
        return builder.create();
    }

    private void scrollToBottom() {//滚动到底部
        new Handler().postDelayed(new Runnable(){
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    /**
     * Shows how many of 30 characters remain, e.g. a 12-character description shows 18. Longer
     * text yields a negative number, and a failed read counts as 0.
     */
    private void updateCountText() {
        if (countView == null) return;
        int count = 0;
        try {
            count = desView.getText().toString().length();
        } catch (Exception ignore) {
        }
        countView.setText(MessageFormat.format("{0}", 30 - count));
    }

    /**
     * Request code for the crop screen, matched in onActivityResult.
     */
    private static final int REQ_CUSTOM_BG = 1;
    @Override
    public void takeSuccess(TResult result) {
        // Outside background picking, the parent's handling applies unchanged.
        if (!pickingBackground) {
            super.takeSuccess(result);
            return;
        }
        // Only images of FromType OTHER pass their original path; any other source sends an empty
        // path to the crop screen.
        String uri = result.getImage().getFromType() == TImage.FromType.OTHER ?
                result.getImage().getOriginalPath() : "";
        // Removes any file already at the temp skin photo path before cropping starts.
        String imageDir = FileUtils.getTempSkinDir(BaseApp.getContext()) + File.separator + "photo";
        File dir = new File(imageDir + File.separator + "phrase_cus_bg.jpg");
        if (dir.exists()) {
            dir.delete();
        }
        // Opens the crop route for a result, passing the source path and the same options
        // getCropOptions returns.
        ARouter.getInstance().build("/skin/cus/crop")
                .withString(CropActivity.IMG_PATH, uri)
                .withSerializable(CropActivity.CROP_OPTION, getCropOptions())
                .navigation(this, REQ_CUSTOM_BG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's result handling runs first; after that, only a successful crop-screen
        // result is handled here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_CUSTOM_BG && resultCode == RESULT_OK) {
            Uri resultUri = data.getParcelableExtra("android.arch.core.OutputUri");
            // A non-empty path from the returned URI becomes the inherited imagePath and is
            // displayed in bgView.
            if (resultUri != null && !TextUtils.isEmpty(resultUri.getPath())) {
                imagePath = resultUri.getPath();
                if(bgView!=null){
                    bgView.displayFile(imagePath);
                }
            }
        }
    }
}
