/*
 * A full-screen dialog that lists the user's achievement groups in a scroll view capped at part of
 * the screen height, with share buttons for four platforms. A share click hides the close icon and
 * checks storage permission. It then sets a background on the share container and, on a new
 * thread, renders the scroll view into a PNG in the share directory. Back on completion, the
 * background is cleared and the file is handed to ShareManager, after which the dialog dismisses.
 * Sharing casts the stored context to MyAchievementActivity.
 */
package com.account.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.activity.MyAchievementActivity;
import com.account.usercenter.adapter.MyAchievementAdapter;
import com.account.usercenter.bean.AchievementBean;
import com.account.widget.MaxHeightNestedScrollView;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.base.BaseDialog;
import common.support.share.ShareManager;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.io.File;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

public class AchievementShareDialog extends BaseDialog {

    public TextView titleView;

    /**
     * Its whole content is rendered into the shared image.
     */
    private MaxHeightNestedScrollView scrollView;
    /**
     * Gets a background only while an image is being captured.
     */
    private RelativeLayout shareParentView;

    public MyAchievementAdapter adapter;

    /**
     * Kept because shareFile casts it to MyAchievementActivity.
     */
    private Context context;

    public AchievementShareDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    private void initView(Context context) {

        View layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_achievement_share, null);
        setContentView(layoutView);

        titleView = (TextView) layoutView.findViewById(R.id.id_title_tv);

        scrollView = (MaxHeightNestedScrollView) layoutView.findViewById(R.id.id_scroll_view);

        RecyclerView recyclerView = (RecyclerView) layoutView.findViewById(R.id.id_data_rv);
        // Relies on the layout resource having already assigned a LinearLayoutManager, otherwise
        // this cast or the next call fails.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);

        recyclerView.setHasFixedSize(true);
        // Nested scrolling is off so the enclosing scroll view does the scrolling and the list
        // lays out at full height.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new MyAchievementAdapter(R.layout.item_my_achievement_share);
        adapter.compactLayout = true;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                // Every item except the first gets a 15 dp gap above it.
                if (params.getViewLayoutPosition() != 0) {
                    outRect.top = DisplayUtil.dip2px(15);
                }

            }
        });


        ImageView closeView = (ImageView) layoutView.findViewById(R.id.id_close_dialog_iv);
        closeView.setOnClickListener(view -> onCloseClick(view));

        shareParentView = (RelativeLayout) layoutView.findViewById(R.id.id_share_parent_view);

        // Example: on a 1920 px tall screen, 1920 × 0.63 = 1209.6, truncated to 1209 px; taller
        // content scrolls.
        int height = (int) (DisplayUtil.screenhightPx * 0.63);
        scrollView.setMaxHeight(height);

        layoutView.findViewById(R.id.wechat_button).setOnClickListener(view -> onWechatClick(closeView, view));

        layoutView.findViewById(R.id.wefriend_button).setOnClickListener(view -> onWefriendClick(closeView, view));

        layoutView.findViewById(R.id.qq_button).setOnClickListener(view -> onQqClick(closeView, view));

        layoutView.findViewById(R.id.qzone_button).setOnClickListener(view -> onQzoneClick(closeView, view));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onWechatClick(ImageView closeView, View view) {
        // The close icon is hidden before sharing starts and is not shown again here, even if
        // shareToPlatform stops for permissions.
        closeView.setVisibility(View.GONE);
        shareToPlatform(PlatformType.WEIXIN, shareParentView);
    }

    private void onWefriendClick(ImageView closeView, View view) {
        closeView.setVisibility(View.GONE);
        shareToPlatform(PlatformType.WEIXIN_CIRCLE, shareParentView);
    }

    private void onQqClick(ImageView closeView, View view) {
        closeView.setVisibility(View.GONE);
        shareToPlatform(PlatformType.QQ, shareParentView);
    }

    private void onQzoneClick(ImageView closeView, View view) {
        closeView.setVisibility(View.GONE);
        shareToPlatform(PlatformType.QZONE, shareParentView);
    }

    /**
     * 显示用户勋章
     * @param datas 所有勋章数据
     */
    private void showAchievements(List<AchievementBean> datas){
        // Groups with a null or empty dataList are removed from the caller's own list in place
        // before it is handed to the adapter.
        Iterator<AchievementBean> iterator = datas.iterator();
        while (iterator.hasNext()) {
            AchievementBean bean = iterator.next();
            if (bean.dataList == null || bean.dataList.size() <= 0) {
                iterator.remove();
            }
        }

        titleView.setText(MessageFormat.format("{0}的勋章", UserUtils.getNickname()));
        adapter.setNewData(datas);
    }

    private void shareToPlatform(PlatformType platform, View viewShareBG) {
        // When the helper returns true the share stops here, before any file is written.
        if (PermissionTipHelper.handleStoragePermission(getContext(), viewShareBG)) {
            return;
        }
        // The background stays in place during capture and is cleared again in shareSavedFile when
        // a platform is given.
        shareParentView.setBackgroundResource(R.drawable.shape_achievement_share_bg);
        RxTools.newThread(new RxTools.IRxNewThread() {
            @Override
            public Object onExecute(Object object) {
                // Runs off the main thread; its return value is passed to onDone.
                return createShareImage();
            }

            @Override
            public void onDone(Object object) {
                File saveFile = (File) object;
                shareSavedFile(saveFile);
            }

            private File createShareImage() {
                File dir = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The directory is emptied each time, so only the newest share image remains.
                FileUtils.deleteAllInDir(dir);
                try {
                    File imageFile = dir;
                    Bitmap bitmap = BitmapUtils.getBitmapByView(scrollView);
                    if (bitmap != null) {
                        imageFile = new File(dir, "achievement_share_pic.png");
                        BitmapUtils.saveFile(bitmap, imageFile, 90);
                    }
                    return imageFile;
                } catch (Exception e) {
                    // Any failure while capturing or saving returns null, which shareFile treats
                    // as nothing to share.
                    return null;
                }
            }

            private void shareSavedFile(File file) {
                // A null platform means save only: a toast confirms the save and nothing is
                // shared.
                if (platform != null) {
                    shareParentView.setBackgroundResource(0);
                    shareFile(platform, file);
                } else {
                    ToastUtils.showToast(BaseApp.getContext(), "保存成功", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
            }
        });
    }

    /**
     * A missing file returns without dismissing the dialog. Otherwise the dialog always dismisses,
     * even when sharing throws, including a ClassCastException from a context that is not
     * MyAchievementActivity, which shows the error toast.
     */
    private void shareFile(PlatformType platform, File file) {
        try {
            if (file == null || !file.exists()) {
                return;
            }
            ShareManager.getInstance().share((MyAchievementActivity) context, platform, file, false);
        } catch (Exception e) {
            ToastUtils.showToast(context, "分享出错了,请再重试一次", Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        dismiss();
    }

    @Override
    public void show() {
        // Window attributes are set after super.show(), when the window exists. The transparent
        // background and match-parent size let the layout fill the whole screen.
        super.show();
        Window window = getWindow();
        if(window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

}
