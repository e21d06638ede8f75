/*
 * A full-screen activity with a title bar and back button that displays, as text, the image id and
 * image type passed in its launching intent.
 */
package com.brinotia.jb.makeexpression.ui;

import android.content.Intent;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseActivity;

import java.text.MessageFormat;

/**
 * Describe 图片预览
 */

public class ImagePreviewActivity extends BaseActivity {
    @Override
    public int getContentView() {
        return R.layout.activity_image_preview;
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
        return false;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        setTitleText("");

    }

    @Override
    public void initData() {
        Intent intent =getIntent();
        // Missing extras come back null, and MessageFormat writes them as "null".
        String imgId=intent.getStringExtra("imgid");
        String imgType=intent.getStringExtra("imgtype");
        TextView id_content_tv =findViewById(R.id.id_content_tv);
        // imgid "abc" and imgtype "gif" display as "imageId=abc,imageType=gif".
        id_content_tv.setText(MessageFormat.format("imageId={0},imageType={1}",imgId,imgType));
    }
}
