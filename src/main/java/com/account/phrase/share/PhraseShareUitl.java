/*
 * Builds and shows a share-card dialog for a phrase group, then turns that card into an image for
 * sharing. showShareDialog fills the card from the group: its name and description, up to three
 * preview texts from the first bag, a left list of all bags, a right list of the first bag's
 * texts, and a QR image decoded from Base64. Each of the four platform buttons calls
 * shareViewImage, which swaps two images, renders the card layout to a PNG on a background task
 * and passes the file to shareFile. The dialog is then dismissed. Show and click events are
 * reported through CountUtil.
 */
package com.account.phrase.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.R;
import com.jk.lgxs.PlatformType;

import common.support.base.BaseApp;
import common.support.base.dialog.BaseNiceDialog;
import common.support.base.dialog.NiceDialog;
import common.support.base.dialog.ViewConvertListener;
import common.support.base.dialog.ViewHolder;
import common.support.model.phrase.PhraseGroupData;
import common.support.share.ShareManager;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;
import common.support.widget.PowerfulImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PhraseShareUitl {

    /**
     * Returns without showing anything when the group is null or has no bags, because the card
     * reads bags.get(0). The context must be a FragmentActivity for the final show call and an
     * Activity for shareFile later. from is passed unchanged into every counted event.
     */
    public static void showShareDialog(Context con, PhraseGroupData groupData, int from) {
        if (groupData == null || groupData.bags == null || groupData.bags.size() <= 0) {
            return;
        }
        NiceDialog.init()
                .setLayoutId(R.layout.layout_phrase_share_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                        PowerfulImageView share_qrcode_img = holder.getView(R.id.share_qrcode_img);
                        ImageView ivRCodeSc = holder.getView(R.id.ivRCodeSc);
                        ImageView shareIVBg = holder.getView(R.id.shareIVBg);
                        TextView tvPhraseGroupName = holder.getView(R.id.tvPhraseGroupName);
                        TextView tvPhraseDes = holder.getView(R.id.tvPhraseDes);
                        TextView tvPhraseC1 = holder.getView(R.id.tvPhraseC1);
                        TextView tvPhraseC2 = holder.getView(R.id.tvPhraseC2);
                        TextView tvPhraseC3 = holder.getView(R.id.tvPhraseC3);
                        RecyclerView rvLeftPhraseRecycler = holder.getView(R.id.rvLeftPhraseRecycler);
                        RecyclerView rvRightPhraseRecycler = holder.getView(R.id.rvRightPhraseRecycler);
                        ImageView ivAShareClose = holder.getView(R.id.ivAShareClose);

                        ImageView wechat_button = holder.getView(R.id.wechat_button);
                        ImageView wefriend_button = holder.getView(R.id.wefriend_button);
                        ImageView qq_button = holder.getView(R.id.qq_button);
                        ImageView qzone_button = holder.getView(R.id.qzone_button);
                        RelativeLayout shareParentLayout = holder.getView(R.id.shareParentLayout);
                        List<TextView> list = new ArrayList<>();
                        list.add(tvPhraseC1);
                        list.add(tvPhraseC2);
                        list.add(tvPhraseC3);

                        tvPhraseGroupName.setText(groupData.name);
                        tvPhraseDes.setText(groupData.description);

                        // The preview holds at most show_phrase_cnt texts from the first bag. With
                        // 5 texts, subList(0, 3) keeps the first three; with 2 texts the list is
                        // used as is. subList is a view backed by the bag's list.
                        int show_phrase_cnt = 3;
                        List<String> texts = groupData.bags.get(0).texts.size() > show_phrase_cnt ?
                                groupData.bags.get(0).texts.subList(0, show_phrase_cnt) : groupData.bags.get(0).texts;
                        int currentShowCnt = texts.size();
                        // Unfilled slots are hidden: one text hides the second and third
                        // TextViews, and two texts hide the third. Three texts fill every slot in
                        // the loop. With zero texts the loop does nothing, and all three keep
                        // their layout content and visibility.
                        if (currentShowCnt == 1) {
                            list.get(0).setText(texts.get(0));
                            list.get(1).setVisibility(View.GONE);
                            list.get(2).setVisibility(View.GONE);
                        } else if (currentShowCnt == 2) {
                            list.get(0).setText(texts.get(0));
                            list.get(1).setText(texts.get(1));
                            list.get(2).setVisibility(View.GONE);
                        } else {
                            for (int i = 0; i < texts.size(); i++) {
                                list.get(i).setText(texts.get(i));
                            }
                        }


                        // Vertical scrolling is turned off on both lists, so neither scrolls
                        // inside the card.
                        rvLeftPhraseRecycler.setLayoutManager(new LinearLayoutManager(con) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });
                        rvRightPhraseRecycler.setLayoutManager(new LinearLayoutManager(con) {
                            @Override
                            public boolean canScrollVertically() {
                                return false;
                            }
                        });

                        // The left list gets every bag, and the right list gets the whole text
                        // list of the first bag rather than the three-item preview. The left
                        // adapter's selected position starts at 0, so it highlights that same
                        // first bag.
                        PhraseSubNameAdpater phraseLeftAdpater = new PhraseSubNameAdpater(R.layout.item_phrase_left_sub);
                        rvLeftPhraseRecycler.setAdapter(phraseLeftAdpater);
                        // Only the left list is clipped to rounded corners.
                        applyRoundCorners(rvLeftPhraseRecycler);

                        PhraseDetailInfoAdapter phraseDetailInfoAdapter = new PhraseDetailInfoAdapter(R.layout.item_phrase_detail_info);
                        rvRightPhraseRecycler.setAdapter(phraseDetailInfoAdapter);


                        phraseLeftAdpater.setNewData(groupData.bags);
                        phraseDetailInfoAdapter.setNewData(groupData.bags.get(0).texts);


                        // A null or malformed shareCode throws and is only logged, leaving the QR
                        // view without the decoded image. If the bytes decode but are not an
                        // image, decodeByteArray returns null and the view is given a null bitmap.
                        try {
                            byte[] bytes = Base64.decode(groupData.shareCode, Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            share_qrcode_img.setImageBitmap(bitmap);
                            share_qrcode_img.setCornerRadius(3);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Closing dismisses the dialog without reporting a click event.
                        ivAShareClose.setOnClickListener(view -> dialog.dismiss());
                        // The four share buttons differ only in the platform and the type value in
                        // the click event. Each one captures shareParentLayout and reports the
                        // same event ids together with the caller's from.
                        wechat_button.setOnClickListener(view -> {
                            shareViewImage(con, PlatformType.WEIXIN, shareParentLayout, shareIVBg, ivRCodeSc, dialog);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "1");
                            map.put("from", String.valueOf(from));
                            CountUtil.doClick(80, 2872, map);
                        });
                        wefriend_button.setOnClickListener(view -> {
                            shareViewImage(con, PlatformType.WEIXIN_CIRCLE, shareParentLayout, shareIVBg, ivRCodeSc, dialog);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "2");
                            map.put("from", String.valueOf(from));
                            CountUtil.doClick(80, 2872, map);
                        });
                        qq_button.setOnClickListener(view -> {
                            shareViewImage(con, PlatformType.QQ, shareParentLayout, shareIVBg, ivRCodeSc, dialog);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "0");
                            map.put("from", String.valueOf(from));
                            CountUtil.doClick(80, 2872, map);
                        });
                        qzone_button.setOnClickListener(view -> {
                            shareViewImage(con, PlatformType.QZONE, shareParentLayout, shareIVBg, ivRCodeSc, dialog);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("type", "4");
                            map.put("from", String.valueOf(from));
                            CountUtil.doClick(80, 2872, map);
                        });
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.8f)
                .setAnimStyle(R.style.EnterExitAnimation)
                .setBackDismiss(true)
                .show(((FragmentActivity) con).getSupportFragmentManager());
        // 分享弹窗show
        Map<String, String> map = new HashMap<>();
        // The show event carries only from, while the button clicks also carry type. It is
        // reported right after show is requested, whether or not anything is shared afterwards.
        map.put("from", String.valueOf(from));
        CountUtil.doShow(80, 2871, map);
    }

    /**
     * Before capture, the background and QR-frame views are switched to the
     * ic_phrase_share_rect_bg and ic_phrase_share_code_rect_bg images, so the saved picture shows
     * those rather than what the dialog first displayed. Either view may be null and is then
     * skipped. The passed view is the one rendered to the file.
     */
    private static void shareViewImage(final Context con, final PlatformType type, final View view, ImageView ivBg, ImageView ivRcode, final BaseNiceDialog dialog) {
        if (ivBg != null) ivBg.setImageResource(R.mipmap.ic_phrase_share_rect_bg);
        if (ivRcode != null)
            ivRcode.setImageResource(R.mipmap.ic_phrase_share_code_rect_bg);
        // 保存文件
        RxTools.newThread(new RxTools.IRxNewThread() {
            @Override
            public Object onExecute(Object param) {
                return createShareImageFile();
            }

            @Override
            public void onDone(Object param) {
                File file = (File) param;
                // A null type saves without sharing and shows a centred toast instead. A null file
                // still reaches shareFile, which then does nothing. Either way, the dialog is
                // dismissed afterwards.
                if (type != null) {
                    shareFile(con, type, file);
                } else {
                    ToastUtils.showToast(BaseApp.getContext(), "保存成功", Gravity.CENTER);
                }
                dialog.dismiss();
            }

            // Empties the share directory first, so at most one image is kept. Returns null
            // when the view is null or yields no bitmap, and when capture or saving throws.
            private File createShareImageFile() {
                File shareSendDir = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
                if (!shareSendDir.exists())
                    shareSendDir.mkdirs();
                FileUtils.deleteAllInDir(shareSendDir);
                File output = null;
                try {
                    if (view != null) {
                        Bitmap viewBitmap = BitmapUtils.getViewBitmap(view);
                        if (viewBitmap != null) {
                            // The fixed file name means each capture writes to the same path
                            // inside the cleared directory.
                            output = new File(shareSendDir, "author_share_pic.png");
                            BitmapUtils.saveFile(viewBitmap, output, 90);
                        }
                    }
                    return output;
                } catch (Exception e) {
                    return null;
                }
            }
        });
    }


    /**
     * 分享文件
     */
    private static void shareFile(Context context, PlatformType type, File file) {
        // A null or missing file returns silently with no toast. Only an exception from the
        // Activity cast or from ShareManager.share shows the retry toast.
        try {
            if (file != null) {
                if (file.exists()) {
                    ShareManager.getInstance().share((Activity) context, type, file, false);
                    return;
                }
            }
        } catch (Exception e) {
            ToastUtils.showToast(context, "分享出错了,请再重试一次", Gravity.CENTER);
        }
    }

    /**
     * 切圆角
     */
    public static void applyRoundCorners(View target) {
        // The outline uses the view's width and height when it is built, rounded by 4dp converted
        // to pixels. setClipToOutline then clips the view's drawing to that shape. Both calls need
        // API 21 or later.
        target.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtil.dip2px(target.getContext(), 4f));
            }
        });
        target.setClipToOutline(true);
    }

}
