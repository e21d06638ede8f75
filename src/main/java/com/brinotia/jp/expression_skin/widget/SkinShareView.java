/*
 * Fills a share card from a SkinBean (name, author line, optional comment with mail, a QR code
 * decoded from base64 image data, and the preview image) and renders it off-screen into a bitmap.
 * createBitmap measures, lays out and draws the view at a fixed size itself, so it draws whatever
 * setData last filled in.
 */
package com.brinotia.jp.expression_skin.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotia.jp.expression_skin.R;

import common.support.model.skin.SkinBean;
import common.support.thrid.img.LoaderResultCallBack;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

public class SkinShareView extends RelativeLayout {
    private TextView skinName, skinAuthor;
    private PowerfulImageView skinImage, shareQrCode;
    private TextView mAuthorityShareTv;

    public SkinShareView(Context context) {
        super(context);
        init(context);
    }

    public SkinShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SkinShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null bean leaves every view unchanged; callBack is passed on to the preview image load.
     */
    public void setData(SkinBean skinBean, LoaderResultCallBack callBack) {
        if (skinBean != null) {
            skinName.setText(skinBean.name);
            skinAuthor.setText("作者：" + skinBean.author);
            // The comment line shows only for a non-empty comment, as an asterisk, the comment, a
            // line break and the mail.
            if (TextUtils.isEmpty(skinBean.comment)) {
                mAuthorityShareTv.setVisibility(GONE);
            } else {
                mAuthorityShareTv.setVisibility(VISIBLE);
                String comment = "* " + skinBean.comment + "\n" + skinBean.mail;
                mAuthorityShareTv.setText(comment);
            }
            if (skinBean.shareInfo != null && !TextUtils.isEmpty(skinBean.shareInfo.qrcode)) {
                try {
                    // Bad base64 throws and is only logged, leaving the QR view as it was; bytes
                    // that are not an image decode to null, which is then set as the bitmap.
                    byte[] sharePic = Base64.decode(skinBean.shareInfo.qrcode, Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(sharePic, 0, sharePic.length);
                    shareQrCode.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            skinImage.display(skinBean.recommendPreviewUrl, null,
                    0, 0, callBack);
        }
    }

    public Bitmap createBitmap(boolean isHasShareQrCode) {
        try {
            // The card is 375 dp wide; at 3 px per dp that is 1125 px, giving 1743 px tall with a
            // QR code or 1620 px without.
            int width = DisplayUtil.dp2px(375);
            int height;
            if (isHasShareQrCode) {
                height = (int) (width * 1.55f);
            } else {
                height = (int) (width * 1.44f);
            }
            // Raw pixel sizes used as measure specs carry the UNSPECIFIED mode; layout then fixes
            // the final bounds.
            measure(width, height);
            layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            draw(canvas);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Any failure while sizing or drawing ends here, so callers must handle a null bitmap.
        return null;
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_skin_share, this, true);
        skinName = (TextView) findViewById(R.id.skin_share_name);
        skinAuthor = (TextView) findViewById(R.id.skin_share_author);
        skinImage = (PowerfulImageView) findViewById(R.id.skin_share_image);
        shareQrCode = (PowerfulImageView) findViewById(R.id.skin_share_qrCode);
        mAuthorityShareTv = (TextView) findViewById(R.id.id_authority_share_tv);
    }
}
