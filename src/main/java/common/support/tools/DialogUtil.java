/*
 * Builds bottom-anchored dialogs for an activity, including share pickers, plus a fixed-size
 * permission prompt. initDialog inflates a layout into a new AlertDialog, shows it, then applies
 * dim, width, gravity and cancel settings. It stores the dialog in a static field that getDialog,
 * dialogDismiss and the share click handlers read. showShare and showShareOnlyChat build on
 * initDialog and fill a one-row grid from parallel icon and name arrays, reporting the tapped
 * position. The permission prompt uses its own dialog, which the static field never holds.
 */
package common.support.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import common.support.R;
import common.support.share.ShareManager;
import common.support.share.adapter.ShareMultiPicAdapter;
import common.support.share.data.ShareUiItem;

import java.util.ArrayList;

public class DialogUtil {

    /**
     * Holds only the dialog from the latest initDialog call. Each call replaces it, so
     * dialogDismiss acts on the newest dialog, not on one shown earlier.
     */
    private static Dialog dialog = null;

    public static Dialog getDialog() {
        return dialog;
    }

    /**
     * 关闭dialog
     */
    public static void dialogDismiss() {
        // Does nothing when initDialog has never run or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Decor view size is captured on each initDialog call; screenWidth becomes the dialog width
     * when isWidth is true.
     */
    private static int screenWidth;
    private static int screenHeight;

    /**
     * 设置弹窗背景颜色以及宽高，并且实例化资源文件
     *
     * @param activity
     * @param style         自定义布局
     * @param isBack        是否允许点击外部及返回键关闭
     * @param isTop         是否展示在顶部
     * @param isWidth       是否占满宽
     * @param cannotDismiss 未使用
     */
    public static View initDialog(AppCompatActivity activity, int style, boolean isBack, boolean isTop, boolean isWidth, boolean cannotDismiss) {
        View decor_view = activity.getWindow().getDecorView();
        screenWidth = decor_view.getWidth();
        screenHeight = decor_view.getHeight();


        View view;
        // The layout's root must be a LinearLayout; any other root view makes this cast throw.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(activity).inflate(style, null);
        view = linearLayout;

        dialog = new AlertDialog.Builder(activity).create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//去掉白色背景


        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace content set before. While the activity is finishing nothing is
        // shown, yet the window settings below are still applied.
        if (activity != null && !activity.isFinishing()) {
            dialog.show();
            dialog.getWindow().setContentView(view);
        }
        //设置展示的效果
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();//获得dialog的各种属性
        // Combined with FLAG_DIM_BEHIND below, this dims what lies behind the dialog by 0.7 on a
        // scale where 0 is no dimming and 1 is fully black.
        params.dimAmount = (float) 0.7;//背景变暗
        if (isWidth) {
            //宽全屏
            params.width = screenWidth;
        }
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置window背景

        if (isTop) {//是否置顶弹窗
            dialog.getWindow().setGravity(Gravity.TOP);
        } else {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }

        // isBack drives both outside touches and the back key, so the dialog is dismissable both
        // ways or neither.
        dialog.setCanceledOnTouchOutside(isBack);

        dialog.setCancelable(isBack);
        return view;
    }

    /**
     * 设置弹窗背景颜色以及宽高，并且实例化资源文件
     *
     * @param activity
     * @param style         自定义布局
     */
    public static View initDialog(AppCompatActivity activity, int style) {
        // These defaults give a bottom dialog that neither outside touches nor back can close, at
        // the window's default width.
        return initDialog(activity, style, false, false, false, false);
    }


    /**
     * Icons and names are parallel arrays: index i of one matches index i of the other, and that
     * index is the position sent to the click listener.
     */
    public static int[] shareicons = {R.mipmap.ic_wechat, R.mipmap.ic_pengyouquan,R.mipmap.ic_qq};
    public static String[] shareNames = {"微信", "朋友圈","QQ"};

    /**
     * Position meanings differ between the two sets: position 1 is 朋友圈 in the full set but QQ
     * here, so a listener must know which method opened the dialog.
     */
    public static int[] shareicons_chat = {R.mipmap.ic_wechat, R.mipmap.ic_qq};
    public static String[] shareNames_chat = {"微信", "QQ"};

    public static void showShare(AppCompatActivity activity, ShareManager.DialogItemClickListener dialogItemClickListener) {
        View view = initDialog(activity, R.layout.layout_tool_share_app, true, false, true, true);

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.popuStyle2);
        }
        RecyclerView shareRv = view.findViewById(R.id.shareRv);
        // The span count equals the item count, so all items fill a single row; with three items
        // the grid has three columns.
        GridLayoutManager shareLayoutManager = new GridLayoutManager(activity, shareNames.length);
        shareLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        shareRv.setLayoutManager(shareLayoutManager);

        ShareMultiPicAdapter shareMultiPicAdapter = new ShareMultiPicAdapter(true);
        shareMultiPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (dialogItemClickListener != null) {
                    dialogItemClickListener.onDialogItemClick(position);
                }
                // Dismisses whatever the static field holds at click time, which is this dialog
                // unless initDialog has run again since.
                dialog.dismiss();
            }
        });
        shareRv.setAdapter(shareMultiPicAdapter);
        ArrayList<ShareUiItem> shareUiItems = new ArrayList<>();
        // Loop length follows the icon array, so the name array must be at least as long.
        for (int i = 0; i < shareicons.length; i++) {
            ShareUiItem shareUiItem = new ShareUiItem();
            shareUiItem.setContent(shareNames[i]);
            shareUiItem.setImg(shareicons[i]);
            shareUiItems.add(shareUiItem);
        }
        shareMultiPicAdapter.setNewData(shareUiItems);
    }

    public interface PayDialogCallBack {
        void onDialogCallBack(int chooseType, boolean isUserDialog);
    }

    public static void showShareOnlyChat(AppCompatActivity activity, ShareManager.DialogItemClickListener listener) {
        View view = initDialog(activity, R.layout.layout_tool_share_app, true, false, true, true);

        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.popuStyle2);
        }
        RecyclerView shareRv = view.findViewById(R.id.shareRv);
        GridLayoutManager shareLayoutManager = new GridLayoutManager(activity, shareicons_chat.length);
        shareLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        shareRv.setLayoutManager(shareLayoutManager);

        ShareMultiPicAdapter shareMultiPicAdapter = new ShareMultiPicAdapter(true);
        shareMultiPicAdapter.setOnItemClickListener((adapter, view1, position) -> {
            if (listener != null) {
                listener.onDialogItemClick(position);
            }
            dialog.dismiss();
        });
        shareRv.setAdapter(shareMultiPicAdapter);
        ArrayList<ShareUiItem> shareUiItems = new ArrayList<>();
        for (int i = 0; i < shareicons_chat.length; i++) {
            ShareUiItem shareUiItem = new ShareUiItem();
            shareUiItem.setContent(shareNames_chat[i]);
            shareUiItem.setImg(shareicons_chat[i]);
            shareUiItems.add(shareUiItem);
        }
        shareMultiPicAdapter.setNewData(shareUiItems);
    }


    /*
     * 跳转到应用详情的提示弹窗
     * */
    public static void showPermissionJumpToSetTip(AppCompatActivity activity, int srcImageRecource, String title, String content, String jumpTxt, DialogClickListener dialogClickListener) {
        // The dialog is not cancelable and is not stored in the static field, so only the confirm
        // button closes it.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.layout_permission_dialog, null);
        TextView tvTitle = dialogView.findViewById(R.id.tvPermissionTitle);
        TextView tvContent = dialogView.findViewById(R.id.tvContent);
        TextView tvConfirm = dialogView.findViewById(R.id.open_button);
        ImageView srcImg = dialogView.findViewById(R.id.dialogIcon);
        srcImg.setImageResource(srcImageRecource);
        tvConfirm.setText(jumpTxt);
        tvTitle.setText(title);
        tvContent.setText(content);
        builder.setCancelable(false);
        android.support.v7.app.AlertDialog permissonDialog = builder.create();
        if (!activity.isFinishing()) {
            permissonDialog.show();
            permissonDialog.getWindow().setContentView(dialogView);
        }
        tvConfirm.setOnClickListener(v -> {
            if (dialogClickListener != null) {
                dialogClickListener.onDialogClick();
            }
            permissonDialog.dismiss();
        });
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = permissonDialog.getWindow().getAttributes();
        // Size comes from the display: a 1080 by 1920 display gives a dialog 972 wide and 1056
        // tall.
        p.height = (int) (display.getHeight() * 0.55);
        p.width = (int) (display.getWidth() * 0.9);
        permissonDialog.getWindow().setAttributes(p);

    }

    public interface DialogClickListener {
        void onDialogClick();
    }


}
