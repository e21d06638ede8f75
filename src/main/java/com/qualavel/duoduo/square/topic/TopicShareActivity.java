/*
 * Builds a shareable topic card from the SubjectShareModule passed as the "SUBJECT_SHARE" extra.
 * The user restyles the card by picking one of five templates built here. A share tap records a
 * counter event, then renders the scroll view to a JPEG on a worker thread and hands the file to
 * ShareManager for WeChat, WeChat moments, QQ or QZone. The sharing flag blocks repeated taps. It
 * is cleared in onResume, on failure, at once for QQ and QZone, and in saveToAlbum. A null
 * platform means save instead of share, so the image is copied into the app's image directory.
 */
package com.qualavel.duoduo.square.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ScrollView;

import com.jk.lgxs.PlatformType;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.adapter.TopicShareTemplateAdapter;
import com.qualavel.duoduo.square.topic.module.ShareTemplate;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;
import com.qualavel.duoduo.square.topic.widget.TopicShareView;

import common.support.ProxyTransit;
import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.share.ShareManager;
import common.support.tools.giftools.BitmapUtils;
import common.support.utils.AppModule;
import common.support.utils.CountUtil;
import common.support.utils.FileUtils;
import common.support.utils.MD5Util;
import common.support.utils.RxTools;
import common.support.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class TopicShareActivity extends BaseActivity {
    private TopicShareView topicShareView;
    private RecyclerView recyclerView;
    private ScrollView scrollView;
    private TopicShareTemplateAdapter adapter;
    /**
     * Set by the first share tap and checked by later taps. Each path that ends a share attempt
     * without leaving the app resets it.
     */
    private boolean sharing = false;
    private SubjectShareModule subjectShareModule;

    @Override
    public int getContentView() {
        return R.layout.activity_topic_share;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(false);
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public void initViews() {
        topicShareView = findViewById(R.id.topic_share_view);
        scrollView = findViewById(R.id.topic_share_scrollview);
        recyclerView = findViewById(R.id.share_template_recyclerView);
        findViewById(R.id.cancel_button).setOnClickListener(v -> finish());

        findViewById(R.id.wechat_button).setOnClickListener(this);
        findViewById(R.id.qq_button).setOnClickListener(this);
        findViewById(R.id.wefriend_button).setOnClickListener(this);
        findViewById(R.id.qzone_button).setOnClickListener(this);

        // The save entry is hidden, so only the four share buttons and cancel get click handling
        // here.
        findViewById(R.id.save_button).setVisibility(View.GONE);
        findViewById(R.id.save_text).setVisibility(View.GONE);
        findViewById(R.id.share_template_layout).setVisibility(View.VISIBLE);

        // Five columns, one row for the five templates from getShareTemplates.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        adapter = new TopicShareTemplateAdapter();
        adapter.setItemClickListener(new TopicShareTemplateAdapter.TemplateItemListener() {
            @Override
            public void onTemplateSelected(int position, ShareTemplate info) {
                // Marks the tapped template as current and restyles the card with it, so the next
                // snapshot uses that look.
                adapter.setCurrentSelected(position);
                topicShareView.setTemplate(info);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Maps each button to a counter type and a platform: WeChat is 1, QQ is 0, moments is 2, save
     * is 3 and QZone is 4. The save id and any unmatched id leave platformType null, and share
     * treats null as a save.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (sharing) {
            return;
        }
        sharing = true;
        PlatformType platformType = null;
        int type = 0;
        if (v.getId() == R.id.wechat_button) {
            type = 1;
            platformType = PlatformType.WEIXIN;
            // The WeChat flag is set true for both WeChat targets and false for QQ and QZone.
            ProxyTransit.setIsFromWXShare(true);
        } else if (v.getId() == R.id.qq_button) {
            type = 0;
            platformType = PlatformType.QQ;
            // QQ and QZone clear sharing right away. The WeChat targets keep it set until onResume
            // or a failure clears it.
            sharing = false;
            ProxyTransit.setIsFromWXShare(false);
        } else if (v.getId() == R.id.wefriend_button) {
            type = 2;
            platformType = PlatformType.WEIXIN_CIRCLE;
            ProxyTransit.setIsFromWXShare(true);
        } else if (v.getId() == R.id.save_button) {
            type = 3;
        } else if (v.getId() == R.id.qzone_button) {
            type = 4;
            ProxyTransit.setIsFromWXShare(false);
            platformType = PlatformType.QZONE;
            sharing = false;
        }

        Map<String, String> params = new HashMap<>();
        // Without a module, only the type is reported.
        if (subjectShareModule != null) {
            params.put("content", subjectShareModule.id + "");
            params.put("topic", subjectShareModule.name);
        }
        params.put("type", String.valueOf(type));
        CountUtil.doClick(24, 2635, params);

        share(platformType);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();

        if (intent != null) {
            // The card and template list are filled only when the extra is present and the view
            // exists. The first template is applied by default, and get(0) is safe because the
            // list always holds five entries.
            subjectShareModule = intent.getParcelableExtra("SUBJECT_SHARE");
            if (subjectShareModule != null) {
                if (topicShareView != null) {
                    topicShareView.setData(subjectShareModule);
                    List<ShareTemplate> templateList = getShareTemplates();
                    adapter.setData(templateList);
                    topicShareView.setTemplate(templateList.get(0));
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the share buttons when the user returns here, for example from a share target
        // app.
        sharing = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void share(PlatformType platformType) {
        // Runs file work off the main thread and hands the result to onDone. The result is the
        // JPEG when a bitmap was made, the share directory itself when there is no scroll view or
        // bitmap, and null on any exception.
        RxTools.newThread(new RxTools.IRxNewThread<File>() {
            @Override
            public File onExecute( Object param) {
                File shareDir = new File(AppModule.getShareSendDirectory(BaseApp.getContext()));
                if (!shareDir.exists()) {
                    shareDir.mkdirs();
                }
                // Empties the share directory first, so it holds only this image.
                FileUtils.deleteAllInDir(shareDir);
                File result = shareDir;
                try {
                    if (scrollView != null) {
                        Bitmap bitmap = BitmapUtils.getBitmapByView(scrollView);
                        if (bitmap != null) {
                            File file = new File(shareDir, "topic_share_image.jpg");
                            // Saved as a JPEG at quality 90 under a fixed name, replacing any
                            // earlier image.
                            BitmapUtils.saveFile(bitmap, file, 90);
                            result = file;
                            if (platformType == null) {
                                //没有分享渠道，表示是保存按钮触发
                                saveToAlbum(result);
                            }
                        }
                    }
                    return result;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onDone(File param) {
                if (platformType != null) {
                    share(platformType, param);
                } else {
                    ToastUtils.showToast(BaseApp.getContext(), "保存成功", Gravity.CENTER);
                }
            }
        });
    }

    /**
     * Passes the file to ShareManager. A null or missing file resets the flags silently, and a
     * thrown exception also shows a retry toast.
     */
    private void share(PlatformType platformType, File file) {
        try {
            if (file != null && file.exists()) {
                ShareManager.getInstance().share(this, platformType, file, false);
            } else {
                ProxyTransit.setIsFromWXShare(false);
                sharing = false;
            }
        } catch (Exception e) {
            ProxyTransit.setIsFromWXShare(false);
            ToastUtils.showToast(TopicShareActivity.this, "分享出错了,请再重试一次", Gravity.CENTER);
            sharing = false;
        }
    }

    /**
     * Clears sharing first, even when the file is null. The copy is named with an MD5 of the
     * source name plus a random UUID and ".jpeg", so repeated saves do not overwrite each other.
     * The path is the directory string joined straight to that name, with no separator added.
     */
    private void saveToAlbum(File imageFile) {
        sharing = false;
        if (imageFile == null) {
            return;
        }
        String dir = AppModule.getImageDirectory(BaseApp.getContext());
        String filename = MD5Util.encode(imageFile.getName() + UUID.randomUUID().toString()) + ".jpeg";
        File filedir = new File(dir);
        if (!filedir.exists()) {
            filedir.mkdirs();
        }

        File saveImage = new File(dir + filename);
        if (!saveImage.getParentFile().exists()) {
            saveImage.getParentFile().mkdirs();
        }
        FileUtils.copyFile(imageFile.getAbsolutePath(), saveImage.getAbsolutePath());
    }

    /**
     * Returns five templates with ids 1 to 5, and only the first is marked selected. Type 2
     * templates set bgHead, bgBottom and bgColor, although template 4 leaves bgHead unset. Type 1
     * templates set bgRepeat instead. Colours are ARGB ints.
     */
    private List<ShareTemplate> getShareTemplates() {
        List<ShareTemplate> templateList = new ArrayList<>();
        ShareTemplate template = new ShareTemplate();
        template.id = 1;
        template.selected = true;
        template.bgHead = R.drawable.share_bg_head_1;
        template.bgBottom = R.drawable.share_bg_bottom_1;
        template.bgColor = 0xFFFFFFFF;
        template.imgHead = R.drawable.share_head_1;
        template.type = 2;
        template.headColor = 0xFFFFFFFF;
        template.headTitleColor = 0xFFFFFFFF;
        template.templateImg = R.drawable.share_template_1;
        templateList.add(template);

        template = new ShareTemplate();
        template.id = 2;
        template.imgHead = R.drawable.share_head_2;
        template.bgRepeat = R.drawable.share_repeat_2;
        template.type = 1;
        template.headColor = 0xFFFFFFFF;
        template.headTitleColor = 0xFFFFFFFF;
        template.templateImg = R.drawable.share_template_2;
        templateList.add(template);

        template = new ShareTemplate();
        template.id = 3;
        template.bgHead = R.drawable.share_bg_head_3;
        template.bgBottom = R.drawable.share_bg_bottom_3;
        template.bgColor = 0xFF122B49;
        template.imgHead = R.drawable.share_head_3;
        template.type = 2;
        template.headColor = 0xFFFFFFFF;
        template.headTitleColor = 0xFFFFFFFF;
        template.templateImg = R.drawable.share_template_3;
        templateList.add(template);

        template = new ShareTemplate();
        template.id = 4;
        template.bgBottom = R.drawable.share_bg_bottom_4;
        template.bgColor = 0xFF1C1A26;
        template.imgHead = R.drawable.share_head_4;
        template.type = 2;
        template.headColor = 0xFFCEC7F0;
        template.headTitleColor = 0xFFCEC7F0;
        template.templateImg = R.drawable.share_template_4;
        templateList.add(template);

        template = new ShareTemplate();
        template.id = 5;
        template.imgHead = R.drawable.share_head_5;
        template.bgRepeat = R.drawable.share_repeat_5;
        template.type = 1;
        template.headColor = 0xFF2A3040;
        template.headTitleColor = 0xFFEC3934;
        template.templateImg = R.drawable.share_template_5;
        templateList.add(template);

        return templateList;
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
        // No right button is shown, which matches the empty titleBarRightClick.
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }
}
