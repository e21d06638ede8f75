/*
 * Shows the result screen after expressions are uploaded into an album, reading the uploaded items
 * and the target album from the launching Intent. initData fills a grid with the items and sets
 * the message wording by whether the album is the default one. It then wires an album picker
 * (SelectAlbumListView) that can move the uploads to another album. The album field is shared
 * state: the picker's move callback replaces it, and the detail button later opens whichever album
 * it holds. A destroyed flag set in onDestroy makes picker callbacks that arrive afterwards do
 * nothing.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.widget.SelectAlbumListView;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.brinotia.jb.makeexpression.upload.adapter.UploadSuccessAdapter;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;

import common.support.base.BaseActivity;
import common.support.event.RefreshUserCenterListEvent;
import common.support.event.UploadSuccessEvent;
import common.support.utils.ActivityStack;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.dialog.PublicDialogUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocalAlbumUploadSuccessActivity extends BaseActivity {

    private List<AlbumUploadBean> uploadSuccessList;
    private TextView successMessage,gotoDetailView;
    private RecyclerView expressionList;
    private UploadSuccessAdapter adapter;
    SelectAlbumListView selectAlbumView;
    CardView reselectAlbumView;
    TextView reselectContentView;
    private TextView gotoChatView;
    /**
     * Target album read from the Intent; onAlbumMoved replaces it, so the detail button opens the
     * album the uploads were last moved to.
     */
    CreateUserAlbumBean album;
    private int from;
    private int expressionFrom;
    private boolean isDefaultAlbum;
    /**
     * Set in onDestroy and checked first by each picker callback, so a callback arriving after
     * teardown leaves the views alone.
     */
    boolean destroyed;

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
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_local_album_upload_success;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    @Override
    public void titleBarRightClick() {

    }

    @Override
    public void initViews() {
        expressionFrom = getIntent().getIntExtra("make_expression_from",0);
        successMessage = findViewById(R.id.id_success_message_tv);
        gotoDetailView = findViewById(R.id.id_goto_detail_tv);
        expressionList = findViewById(R.id.id_success_expression_rv);
        selectAlbumView = findViewById(R.id.id_select_view);
        reselectAlbumView = findViewById(R.id.id_re_select_album_view);
        reselectContentView = findViewById(R.id.id_re_select_content_tv);
        gotoChatView = findViewById(R.id.id_goto_chat_tv);
    }

    @Override
    public void initData() {
        // Posted before the list is checked, so subscribers hear of the upload even when an empty
        // list makes the screen close at once.
        EventBus.getDefault().post(new UploadSuccessEvent());
        uploadSuccessList = getIntent().getParcelableArrayListExtra("intent_user_album_upload_success_list");
        if (uploadSuccessList != null && uploadSuccessList.size() != 0) {
            if (uploadSuccessList.size() == 1) {
                // 展示
                AlbumUploadBean uploadBean = uploadSuccessList.get(0);
                // Only a single upload with a nonzero subjectId raises the prompt; its confirm
                // button just closes the dialog through dismissDialogOnConfirm.
                if (uploadBean.subjectId!=0) {
                    PublicDialogUtils.getInstance().showOneButtonAlertDialogWithClose("是否直接发送到话题帖子？","", this,"确定",
                            mView->{ dismissDialogOnConfirm(uploadBean, mView);});
                }
            }
            album = getIntent().getParcelableExtra("intent_user_album_upload_bean");
            from = getIntent().getIntExtra("from",0);
            // A named album shows the detail link with the album title. The default album hides
            // that link and shows the reselect card instead, so the uploads can be moved
            // elsewhere.
            isDefaultAlbum = album.isDefaultAlbum();
            if (!isDefaultAlbum) {
                reselectAlbumView.setVisibility(View.GONE);
                gotoDetailView.setVisibility(View.VISIBLE);
                successMessage.setText(MessageFormat.format("成功上传{0}个表情包至“{1}”合集中",uploadSuccessList.size(),album.title));
            } else {
                reselectAlbumView.setVisibility(View.VISIBLE);
                gotoDetailView.setVisibility(View.GONE);
                successMessage.setText(MessageFormat.format("成功新增{0}个表情包",uploadSuccessList.size()));
                reselectContentView.setText("已添加至“我的表情”");
            }
            // Each upload's uploadId goes to the picker, along with the current album id. The
            // picker starts hidden until the reselect card is tapped.
            List<Long> ids = new ArrayList<>();
            for (AlbumUploadBean uploadBean : uploadSuccessList) {
                ids.add(uploadBean.uploadId);
            }
            selectAlbumView.setUploadIds(ids);
            selectAlbumView.setOrgAlbumId(album.id);
            selectAlbumView.setVisibility(View.GONE);
            UserCenterMonitorHelper.showCollectPage(from);
        } else {
            // finish() does not return, so the code below still runs. The repeated size check
            // there keeps the grid from being built for a null or empty list.
            finish();
        }
        // a grid needs at least one column
        if (uploadSuccessList != null && uploadSuccessList.size() != 0) {
            // Columns equal the item count, up to four: 2 uploads give 2 columns, and 9 uploads
            // give 4 columns over three rows.
            int spanCount = Math.min(uploadSuccessList.size(),4);
            GridLayoutManager layoutManager = new GridLayoutManager(this,spanCount);
            expressionList.setLayoutManager(layoutManager);
            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            expressionList.setHasFixedSize(true);
            expressionList.setNestedScrollingEnabled(false);
            final int  dip2px = DisplayUtil.dip2px(2);
            // Each item is offset 2dp from its left and top. The 2dp right padding gives the last
            // column the same gap at its outer edge.
            expressionList.setPadding(0,0,dip2px,0);
            expressionList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left = dip2px;
                    outRect.top = dip2px;
                }
            });
            adapter = new UploadSuccessAdapter(uploadSuccessList);
            expressionList.setAdapter(adapter);
        }
        selectAlbumView.setSelectAlbumListListener(new SelectAlbumListView.ISelectAlbumListListener() {
            @Override
            public void onDismiss() {
                // Closing the picker without a move brings back the reselect card that the card's
                // click handler hid.
                if (destroyed) return;
                reselectAlbumView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAlbumMoved(CreateUserAlbumBean newAlbum) {
                if (destroyed) return;
                album = newAlbum;
                selectAlbumView.setVisibility(View.GONE);
                //提示已移动
                reselectContentView.setText(MessageFormat.format("已添加至“{0}”表情合集",album.title));
                reselectAlbumView.setVisibility(View.VISIBLE);
                //通知刷新UI
                EventBus.getDefault().post(new RefreshUserCenterListEvent(true));
            }

            @Override
            public void onListLoaded(boolean showAlbumSelect) {
                if (destroyed) return;
                // When the loaded list reports showAlbumSelect as false, the reselect card is
                // hidden, which leaves no way to open the picker.
                if (showAlbumSelect) {
                    return;
                }
                reselectAlbumView.setVisibility(View.GONE);
            }
        });


        // The card and the picker swap visibility here; onDismiss or onAlbumMoved shows the card
        // again.
        reselectAlbumView.setOnClickListener(mView->{
            reselectAlbumView.setVisibility(View.GONE);
            selectAlbumView.setVisibility(View.VISIBLE);
            UserCenterMonitorHelper.clickCollectFilter();
        });

        gotoDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LocalAlbumUploadSuccessActivity.this,UserManagerAlbumActivity.class);
                intent.putExtra("intent_user_album",album);
                // The current album, possibly replaced by a move, is passed with an empty album
                // list. This screen finishes after starting the detail screen.
                intent.putExtra("intent_user_album_list", new ArrayList<CreateUserAlbumBean>());
                startActivity(intent);
                UserCenterMonitorHelper.clickCollectTab();
                finish();
            }
        });

        gotoChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWeChat();
                UserCenterMonitorHelper.clickCollectSearch();
            }
        });

    }

    private void dismissDialogOnConfirm(AlbumUploadBean uploadBean, View v) {
        PublicDialogUtils.getInstance().dismissDialog();
    }

    /**
     * Writes two preference flags, then starts the app named by packageName from its launcher
     * entry in a new task and finishes every activity in ActivityStack. If that app is not
     * installed, the launch intent is null and only the flags are written.
     */
    private void openWeChat() {
        SPUtils.put(this, "emotion_scroll_to_local", true);
        SPUtils.put(this, "SHOW_EMPTY_EXPRESSION", true);
        String packageName = "com.tencent.mm";
        // PackageManager 直接获取启动Intent
        Intent openApp = this.getPackageManager().getLaunchIntentForPackage(packageName);
        if (openApp != null) {
            // 手动构建
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setComponent(openApp.getComponent());
            this.startActivity(i);
            ActivityStack.getInstance().finishAll();
        }
    }

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so the flag is already true for any picker callback that
        // arrives once teardown begins.
        destroyed = true;
        super.onDestroy();
    }
}
