/*
 * Lays out the shareable result card inside a scroll view: the user's composed image, the chosen
 * material's author avatar, name and remark, a QR code, and skin backgrounds.
 * MakePortraitSuccessActivity fills it through setData, setConfigData and setQrcode and then
 * captures its drawing as the shared image. createBitmap offers a separate capture that forces a
 * layout and draws into a new bitmap.
 */
package com.brinotia.jb.makeexpression.portrait.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.portrait.bean.MakePortraitBean;
import com.brinotia.jb.makeexpression.portrait.helper.MakePortraitResHelper;

import common.support.thrid.img.widget.NetImageView;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * @Description 自定义合成结果页面
 */
public class MakePortraitSuccessView extends NestedScrollView {

    private ImageView mLocalIv;
    private NetImageView mPortraitNiv;
    private TextView mAuthorNameTv;
    private TextView mAuthorDescTv;
    private ImageView mQrcodeIv;
    private PowerfulImageView mBg;
    private View mContainerView;

    public MakePortraitSuccessView(Context context) {
        this(context, null);
    }

    public MakePortraitSuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakePortraitSuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The layout is attached to this view, so the findViewById calls below search its
        // children.
        LayoutInflater.from(context).inflate(R.layout.view_make_protrait_success, this, true);
        mBg = (PowerfulImageView)findViewById(R.id.id_make_portrait_share_bg);
        mLocalIv = (ImageView) findViewById(R.id.id_local_iv);
        mPortraitNiv = (NetImageView) findViewById(R.id.id_author_portrait_niv);
        mAuthorNameTv = (TextView) findViewById(R.id.id_author_name_tv);
        mAuthorDescTv = (TextView) findViewById(R.id.id_author_desc_tv);
        mQrcodeIv = (ImageView) findViewById(R.id.id_qrcode_iv);
        mContainerView = findViewById(R.id.id_result_container_fl);
    }

    public void setData(ArrayList<MakePortraitBean> dataList, int currentPosition, String path) {
        // An empty list or an out-of-range position returns before anything is set, including the
        // local image from path, so the card keeps its layout defaults.
        if (dataList == null || dataList.size() == 0) {
            return;
        }

        if (currentPosition < 0 || currentPosition >= dataList.size()) {
            return;
        }

        MakePortraitBean portraitBean = dataList.get(currentPosition);
        mPortraitNiv.displayWithDefaultCircleHolder(portraitBean.authorAvatar, 1);
        // authorName is inserted as a MessageFormat argument, so an author named abc shows as 【作者】
        // abc, and a null name is printed as the text null.
        mAuthorNameTv.setText(MessageFormat.format("【作者】 {0}", portraitBean.authorName));
        mAuthorDescTv.setText(portraitBean.remark);

        // Caching is turned off, as in the activity, so the freshly written file at path is always
        // read again.
        Glide.with(MakePortraitSuccessView.this).load(path)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mLocalIv);
    }

    public void setQrcode(String qrcode) {
        // qrcode carries image bytes as Base64 text; if those bytes are not a decodable image,
        // decodeByteArray returns null and the QR slot is cleared.
        byte[] unserialize = Base64.decode(qrcode, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(unserialize, 0, unserialize.length);
        mQrcodeIv.setImageBitmap(bitmap);
    }

    public void setConfigData(String resPath) {
        // Both images use fixed file names under resPath; the mid image becomes the container's
        // background rather than an image source.
        MakePortraitResHelper.loadImageLocalData(mBg, resPath + "/ic_make_portrait_share_bg.png");
        MakePortraitResHelper.loadBackgroundLocalData(mContainerView, resPath + "/ic_make_portrait_mid_bg.png");
    }


    /**
     * Lays the view out again at its current measured size, anchored at 0,0, and draws it into an
     * RGB_565 bitmap at 2 bytes per pixel, so 1080 by 1920 takes 4,147,200 bytes; any exception is
     * printed and null is returned.
     */
    public Bitmap createBitmap() {
        try {
            //下面代码表示该View强制layout一次
            measure(getMeasuredWidth(), getMeasuredHeight());
            layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(getMeasuredWidth(),getMeasuredHeight(), Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
