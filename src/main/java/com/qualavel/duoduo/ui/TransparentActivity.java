/*
 * Performs actions requested through sticky EventBus events: opening a URL, opening an app,
 * sharing media and sharing a file. Each handler runs its action, removes its sticky event so it
 * is not delivered again, and finishes the activity either at once or after a delay. onCreate
 * calls ActivityStack.finishStackAll(). onDestroy clears the static handler and unregisters from
 * the share manager and EventBus.
 */
package com.qualavel.duoduo.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.jk.lgxs.PlatformType;
import com.jk.lgxs.share.ShareEmojiMedia;
import com.qualavel.client.pinyin.pic.ExpressionSendProvider;
import com.qualavel.duoduo.R;

import common.support.base.BaseApp;
import common.support.model.event.OpenAppEvent;
import common.support.model.event.OpenUrlEvent;
import common.support.model.event.ShareEvent;
import common.support.model.event.ShareFileEvent;
import common.support.model.event.share.UMEmojiShareEvent;
import common.support.model.event.share.UMImageShareEvent;
import common.support.model.event.share.UMWebShareEvent;
import common.support.share.ShareManager;
import common.support.utils.ActivityStack;
import common.support.utils.AppUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TransparentActivity extends AppCompatActivity {

    /**
     * Shared across instances; created by the first onCreate that finds it null, then cleared and
     * nulled in onDestroy.
     */
    private static Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transparent);
        // Sticky events already posted are delivered during this register call on the main thread.
        // The handlers below can therefore run before the handler is created and before
        // finishStackAll.
        EventBus.getDefault().register(this);
        if (handler == null) {
            handler = new Handler();
        }
        ActivityStack.getInstance().finishStackAll();
    }

    //打开链接事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void doOpenUrl(OpenUrlEvent event) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(event.url);
            intent.setData(content_url);
            // The intent is launched only if at least one activity resolves it with
            // MATCH_DEFAULT_ONLY; an unhandled URL is dropped without notice.
            List<ResolveInfo> resolveInfos = BaseApp.getContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean flag = resolveInfos.size()>0;
            if (flag) {
                startActivity(intent);
            }
            // The sticky event is removed only when nothing above throws; the activity finishes
            // either way.
            EventBus.getDefault().removeStickyEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    //打开应用事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void doOpenApp(OpenAppEvent event) {
        try {
            // Failures opening the package are printed. The event is removed and the activity
            // finishes in every case.
            AppUtils.openApp(this, event.packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().removeStickyEvent(event);
        finish();
    }

    //分享事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void doShare(ShareEvent event) {
        try {
            // A null event finishes at once and again one second later.
            if (event == null) {
                finish();
                new Handler().postDelayed(this::finish, 1000);
                return;
            }
            // For this platform constant, the share object comes from the event's concrete
            // subtype. Any other subtype shares nothing but still removes the event and finishes
            // after three seconds.
            if (event.shareMedia == PlatformType.WEIXIN) {
                if (event instanceof UMImageShareEvent) {
                    ShareManager.getInstance().doShare(this, ((UMImageShareEvent) event).shareObject, event.shareMedia);
                } else if (event instanceof UMEmojiShareEvent) {
                    ShareEmojiMedia shareEmojiMedia = ((UMEmojiShareEvent) event).shareObject;
                    ShareManager.getInstance().doShare(this, shareEmojiMedia, event.shareMedia);
                } else if (event instanceof UMWebShareEvent) {
                    ShareManager.getInstance().doShare(this, ((UMWebShareEvent) event).shareObject, event.shareMedia);
                }
                EventBus.getDefault().removeStickyEvent(event);
                // This delayed finish uses a new Handler, not the static one, so the cleanup in
                // onDestroy does not cancel it.
                new Handler().postDelayed(this::finish, 3000);
            } else if (event.shareMedia == PlatformType.QQ) {
                String imgPath = event.path;
                File file = new File(imgPath);
                // A missing file finishes the activity before removeStickyEvent, so the event
                // stays sticky.
                if (!file.exists()) {
                    finish();
                    return;
                }
                Uri uri = null;
                // 判断版本大于等于7.0
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = ExpressionSendProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }
                // The target package and activity are fixed, so startActivity throws if they are
                // absent. The catch below then finishes without removing the event.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setPackage("com.tencent.mobileqq");
                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                share.setComponent(comp);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, uri);
                share.putExtra(Intent.EXTRA_TEXT, "见萌");
                share.putExtra(Intent.EXTRA_TITLE, "见萌");
                startActivity(share);
                EventBus.getDefault().removeStickyEvent(event);
                finish();
            } else {
                String imgPath = event.path;
                File file = new File(imgPath);
                if (!file.exists()) {
                    finish();
                    return;
                }
                Uri uri = null;
                // 判断版本大于等于7.0
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    uri = ExpressionSendProvider.getUriForFile(this.getApplicationContext(), getPackageName() + ".fileprovider", file);
                } else {
                    uri = Uri.fromFile(file);
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                // Otherwise the share goes to event.packageName, except that one package gets an
                // explicit component instead of setPackage.
                if ("com.sina.weibo".equals(event.packageName)) {
                    ComponentName componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.weiyou.share.WeiyouShareDispatcher");
                    intent.setComponent(componentName);
                } else {
                    intent.setPackage(event.packageName);
                }
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, "见萌");
                intent.putExtra(Intent.EXTRA_TITLE, "见萌");
                startActivity(intent);
                EventBus.getDefault().removeStickyEvent(event);
                finish();
            }
        } catch (Exception e) {
            // Any failure in the share branches finishes the activity without removing the sticky
            // event.
            finish();
        }
    }

    //分享文件事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN, priority = 1)
    public void doShareFile(ShareFileEvent event) {
        // A null event returns without finishing the activity.
        if (event == null) {
            return;
        }
        // The share manager performs the share. The activity finishes one second after the event
        // is removed.
        ShareManager.getInstance().share(this, event.shareMedia, event.file, false);
        EventBus.getDefault().removeStickyEvent(event);
        new Handler().postDelayed(this::finish, 1000);
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
        // Share manager cleanup and EventBus unregistration run after super.onDestroy.
        ShareManager.getInstance().onDestory(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
