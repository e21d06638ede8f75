/*
 * A LinearLayout that shows up to eight emotion items in a four-column grid and a QR image decoded
 * from Base64, and can export any given view as a JPEG. share renders the view to a bitmap on a
 * background thread and writes it into a cleared share directory. With a null platform it then
 * copies the image into the image directory and broadcasts a media scan. With a platform, the file
 * is handed to ShareHelper once the background work is done. Failures end silently, except that on
 * the share path they reset the WX-share flag in ProxyTransit.
 */
package com.qualavel.client.pinyin.search.bomb.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.inputmethod.R;
import com.jk.lgxs.PlatformType;
import com.qualavel.client.pinyin.search.bomb.adapter.BombShareAdapter;

import common.support.ProxyTransit;
import common.support.base.BaseApp;
import common.support.model.event.ShareFileEvent;
import common.support.share.ShareHelper;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.DisplayUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.widget.PowerfulImageView;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class BombShareView extends LinearLayout {
    private RecyclerView mDataRv;
    private PowerfulImageView mQrCodePiv;
    private BombShareAdapter mBombShareAdapter;

    public BombShareView(Context context) {
        this(context, null);
    }

    public BombShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BombShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_bomb_share, this, true);
        mBombShareAdapter = new BombShareAdapter(4);
        mDataRv = findViewById(R.id.id_data_rv);
        mQrCodePiv = findViewById(R.id.id_qr_code_piv);
        mDataRv.setAdapter(mBombShareAdapter);
        // Four spans give four items per row, matching the two rows of four that setData allows.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        mDataRv.setLayoutManager(layoutManager);
        // Each item gets 10dp on its left and top from the decoration, and the right padding
        // supplies the 10dp after the last column, so the spacing is even on both sides.
        final int padding = DisplayUtil.dip2px(10);
        mDataRv.setPadding(0, 0, padding, DisplayUtil.dip2px(20));
        mDataRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = padding;
            }
        });
    }

    public void setData(List<EmotionBean> data) {
        // Lists longer than eight are cut to their first eight, for example 11 items show items 0
        // to 7; subList is a view backed by the caller's list, not a copy.
        if (data.size() > 8) {
            mBombShareAdapter.setNewData(data.subList(0, 8));
        } else {
            mBombShareAdapter.setNewData(data);
        }
    }

    public void showQrCode(String base64) {
        // Null or empty input returns early and leaves any earlier QR image in place.
        if (TextUtils.isEmpty(base64)) {
            return;
        }
        byte[] decodedString = Base64.decode(base64, Base64.DEFAULT);
        // BitmapFactory returns null when the bytes are not a decodable image, and Base64.decode
        // throws on malformed input.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        mQrCodePiv.setImageBitmap(decodedByte);
    }

    public static void share(final Context context, final PlatformType platform, final View view) {
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute(Object param) {
                // The directory is emptied before every export, so it holds at most the one
                // fixed-name image.
                File file = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileUtils.deleteAllInDir(file);
                try {
                    Bitmap bitmap = BitmapUtils.getViewBitmap(view);
                    if (bitmap != null) {
                        file = new File(file, "bomb_share_image" + ".jpg");
                        BitmapUtils.saveFile(bitmap, file);
                        // The bitmap is recycled once written, since only the file is used
                        // afterwards.
                        if (bitmap != null && !bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        // A null platform means save to the album, done here on the worker thread;
                        // onDone then does nothing.
                        if (platform == null) {
                            saveToAlbum(file);
                        }
                    }
                    // No bitmap, or any exception while capturing or saving, gives null, which the
                    // share path treats as a failure.
                    return bitmap != null ? file : null;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onDone(File file) {
                if (platform != null) {
                    share(context, platform, file);
                }
            }
        });
    }

    /**
     * 将文件保存到相册
     *
     * @param file 待保存文件
     */
    private static void saveToAlbum(File file) {
        if (file == null) {
            return;
        }
        try {
            String dir = AppModule.getImageDirectory(BaseApp.getContext());
            // Hashing the name together with a random UUID gives every album copy a distinct file
            // name, even when the source name never changes.
            String fileName = MD5Util.encode(file.getName() + UUID.randomUUID().toString());
            fileName += ".jpeg";
            File fileDest = new File(dir);
            if (!fileDest.exists()) {
                fileDest.mkdirs();
            }
            File saveFile = new File(dir + fileName);
            if (!saveFile.getParentFile().exists()) {
                saveFile.getParentFile().mkdirs();
            }
            FileUtils.copyFile(file.getAbsolutePath(), saveFile.getAbsolutePath());
            // 更新媒体库
            BaseApp.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
        } catch (Throwable tr) {
        }
    }

    private static void share(Context context, PlatformType shareMedia, File file) {
        try {
            // A null or missing file skips sharing and resets the WX-share flag, as does any
            // exception thrown while sharing.
            if (file != null && file.exists()) {
                ShareFileEvent shareFileEvent = new ShareFileEvent();
                shareFileEvent.file = file;
                shareFileEvent.shareMedia = shareMedia;
                ShareHelper.doShareFile(shareFileEvent, context);
            } else {
                ProxyTransit.setIsFromWXShare(false);
            }
        } catch (Exception e) {
            ProxyTransit.setIsFromWXShare(false);
        }
    }
}
