/*
 * Shows a grid of media from one device album folder, with a toolbar whose title opens a folder
 * picker overlay. Picking a folder reloads the grid. The toolbar's confirm action turns the chosen
 * media into AlbumUploadBean items, 1 to 20 of them, and opens AlbumUploadActivity for a result.
 * Results from the browser or the upload screen push their selection back into the grid and
 * toolbar. An upload-success result closes this screen with the same code. The
 * make_expression_from extra selects the topic tip (1) or the search tip (2) and is forwarded to
 * the upload screen.
 */
package com.brinotia.jb.makeexpression.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumUploadMonitor;
import com.brinotia.jb.makeexpression.upload.widget.AlbumKindTopView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumListView;
import com.brinotia.jb.makeexpression.upload.widget.AlbumToolbar;

import common.support.base.BaseActivity;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumListActivity extends BaseActivity {

    /**
     * Not the code this screen returns; on upload success it passes REQUEST_CODE_UPLOAD_SUCCESS
     * upward, which has the same value.
     */
    public static final int RESULT_CODE = 3;
    public static final int REQUEST_CODE = 1;
    public static final int REQUEST_CODE_UPLOAD = 2;
    public static final int REQUEST_CODE_UPLOAD_SUCCESS = 3;
    private AlbumToolbar mAlbumToolbar;
    private AlbumListView mAlbumListView;

    // 是否相册文件夹弹窗
    private boolean isShowing = false;
    /**
     * Count reported by the grid's selection listener; added to mTemplateNum to decide the
     * toolbar's enabled look.
     */
    private int mAlbumNum;

    private int mTemplateNum;
    private TextView mTipsTitleTv;
    private TextView mTipsEndTv;
    /**
     * make_expression_from value, -1 when absent: 1 for a topic, 2 for a search.
     */
    private int fromSearch;
    private String searchWord;
    private String topicName;
    private int mUserUploadFrom;
    /**
     * Path of the folder last picked in the overlay, null until one is picked; passed to the
     * overlay to mark the current folder.
     */
    private String curAlbum;
    private AlbumKindTopView albumPopupWindow;

    @Override
    public int getContentView() {
        return R.layout.activity_album_list;
    }

    @Override
    public void initViews() {
        mAlbumToolbar       = findViewById(R.id.id_album_toolbar);
        mAlbumListView      = findViewById(R.id.id_alum_list_av);
        mAlbumListView.setVisibility(View.VISIBLE);
        albumPopupWindow     = findViewById(R.id.id_select_top_view);
        mTipsTitleTv        = findViewById(R.id.id_tips_title_tv);
        mTipsEndTv          = findViewById(R.id.id_tips_end_tv);
        mAlbumToolbar.setTitleShow(View.VISIBLE);
        // Taken once here; the overlay is given these same references every time it opens.
        List<String> folderPath = mAlbumListView.getAlbumManager().getFolderPath();
        Map<String, FolderBean> folderMap = mAlbumListView.getAlbumManager().getFolderMap();
        mAlbumToolbar.setAlumListClickListener(new AlbumToolbar.IAlumListClickListener() {
            @Override
            public void close() {
                AlbumUploadMonitor.closeUploadList();
                finish();
            }

            @Override
            public void titleClick() {
                // The title's open/closed state flips before the init check, so it changes even
                // when the album manager is not ready and the overlay stays closed.
                mAlbumToolbar.setTitleStatus(!isShowing);
                if (mAlbumListView.getAlbumManager() == null
                        || !mAlbumListView.getAlbumManager().isInitFinished()){
                    return;
                }
                if (isShowing) {
                    dismissDialog();
                } else {
                    albumPopupWindow.setData(curAlbum, folderPath, folderMap);
                    showFolderDialog();
                }
            }

            @Override
            public void selected() {
                ArrayList<AlbumUploadBean> dataLis = new ArrayList<>();
                if (mAlbumListView != null){
                    List<MediaBean> mediaBeanList = mAlbumListView.getSelectedItems();
                    if (mediaBeanList != null && mediaBeanList.size()>0){
                        dataLis.addAll(AlbumUploadBean.getAlbumUploadListByMedia(mediaBeanList));
                    }
                }
                // Nothing happens with no selection; more than 20 items shows a toast and stops,
                // so 21 selected items never reach the upload screen.
                if (dataLis.size() <= 0){
                    return;
                }
                if (dataLis.size() > 20){
                    ToastUtils.showSafeToast(AlbumListActivity.this, "最多可选择20张图片上传");
                    return;
                }
                Intent intent = new Intent(AlbumListActivity.this,AlbumUploadActivity.class);
                intent.putExtra("make_expression_from", fromSearch);
                // Topic id (default -1) and name are forwarded only for a topic entry, and the
                // search key only for a search entry.
                if (fromSearch == 1){
                    intent.putExtra("intent_topic_id",
                            getIntent().getLongExtra("intent_topic_id", -1));
                    intent.putExtra("intent_topic_name", topicName);
                }
                if (fromSearch == 2){
                    intent.putExtra("search_key",
                            getIntent().getStringExtra("search_key"));
                }
                intent.putExtra("intent_upload_data", dataLis);
                intent.putExtra("USER_UPLOAD_FROM", mUserUploadFrom);
                // The request code lets onActivityResult route the upload screen's answers.
                startActivityForResult(intent, REQUEST_CODE_UPLOAD);
                AlbumUploadMonitor.clickNext(dataLis.size());
            }

        });

        albumPopupWindow.setOnItemClickListener(new AlbumKindTopView.OnItemClickListener() {
            @Override
            public void onItemClick(FolderBean folderBean) {
                // Applies the picked folder: records its path, retitles the toolbar, reloads the
                // grid and hides the overlay, keeping isShowing in step.
                curAlbum = folderBean.getPath();
                mAlbumToolbar.getTitleTv().setText(folderBean.getTitle());
                mAlbumListView.loadCustomAlbum(folderBean);
                albumPopupWindow.setVisibility(View.GONE);
                isShowing = false;
                if (mAlbumToolbar.getTitleTv() != null){
                    mAlbumToolbar.setTitleStatus(false);
                }
            }

            @Override
            public void onCloseClick() {
                isShowing = false;
                if (mAlbumToolbar.getTitleTv() != null){
                    mAlbumToolbar.setTitleStatus(false);
                }
            }


        });
        // The listener's argument is the grid's current selected count.
        mAlbumListView.setOnItemsSelectedStateChangeListener(sizet -> {
            mAlbumNum = sizet;
            changeSelected(mAlbumNum + mTemplateNum);
        });
        mAlbumToolbar.setTitleShow(View.VISIBLE);
        mAlbumListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public void initData() {
        fromSearch = getIntent().getIntExtra("make_expression_from", -1);
        mUserUploadFrom = getIntent().getIntExtra("USER_UPLOAD_FROM", 0);
        if (fromSearch == 1){
            topicName = getIntent().getStringExtra("intent_topic_name");
            // Long names are cut to 10 characters plus "...", so a 12-character topic shows as its
            // first 10 characters followed by "...".
            if (topicName.length() > 10){
                topicName = topicName.substring(0, 10) + "...";
            }
            mTipsTitleTv.setText(topicName);
            mTipsEndTv.setText("话题相关表情哦");
            AlbumUploadMonitor.showUploadList(0);
        }

        if (fromSearch == 2){
            searchWord = getIntent().getStringExtra("search_key");
            if (searchWord.length() > 10){
                searchWord = searchWord.substring(0, 10) + "...";
            }
            mTipsTitleTv.setText(searchWord);
            mTipsEndTv.setText("相关表情哦！");
            AlbumUploadMonitor.showUploadList(1);
        }
    }


    /**
     * The toolbar's right view takes its active look for any count above 0.
     */
    private void changeSelected(int num) {

        if (mAlbumToolbar == null) {
            return;
        }
        mAlbumToolbar.setRightViewBg(num > 0);
    }


    private void showFolderDialog() {
        albumPopupWindow.setVisibility(View.VISIBLE);
        isShowing = true;
    }

    private void dismissDialog() {
        if (albumPopupWindow != null && albumPopupWindow.getVisibility() == View.VISIBLE) {
            albumPopupWindow.setVisibility(View.GONE);
        }
        isShowing = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Browser result: a missing data intent or a negative from is ignored. The toolbar
        // reflects whether anything is checked. Only folder-sourced results (from 0) are mapped
        // back to MediaBean and pushed into the grid.
        if (requestCode == REQUEST_CODE && resultCode == AlbumBrowserActivity.RESULT_CODE) {
            if (data == null) {
                return;
            }
            int from = data.getIntExtra(AlbumBrowserActivity.INTENT_FROM, -1);
            List<AlbumBean> selectedLis = data.getParcelableArrayListExtra(AlbumBrowserActivity.INTENT_ALBUM_CHECK);
            if (from < 0) {
                return;
            }

            if (mAlbumToolbar != null) {
                mAlbumToolbar.setRightViewBg(selectedLis != null && selectedLis.size() > 0);
            }

            if (from == 0 && mAlbumListView != null) {
                List<MediaBean> selectedBeanLis = AlbumBean.getEmotionsByMediaBean(selectedLis);
                mAlbumListView.notifySelectedItemChanged(selectedBeanLis);
            }
        }
        // The upload screen answers with the browser's RESULT_CODE when it returns without
        // publishing; its edited upload list replaces the grid selection.
        if (requestCode == REQUEST_CODE_UPLOAD && resultCode == AlbumBrowserActivity.RESULT_CODE) {
            ArrayList<AlbumUploadBean> selectedBeanList = data.getParcelableArrayListExtra("intent_upload_data");
            if (mAlbumToolbar != null) {
                mAlbumToolbar.setRightViewBg(selectedBeanList != null && selectedBeanList.size() > 0);
            }

            if (mAlbumListView != null) {
                List<MediaBean> selectedBeanLis = AlbumUploadBean.getMediaListByAlbumUpload(selectedBeanList);
                mAlbumListView.notifySelectedItemChanged(selectedBeanLis);
            }
        }
        // Passes the success code on to this screen's own caller.
        if(requestCode == REQUEST_CODE_UPLOAD && resultCode == REQUEST_CODE_UPLOAD_SUCCESS){
            //发布表情成功关闭相册
            setResult(REQUEST_CODE_UPLOAD_SUCCESS);
            finish();
        }
    }

    /**
     * The toolbar widget replaces the base title bar, so it is turned off along with its buttons.
     */
    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    public boolean hasTitleBarLeftBtn() {
        return false;
    }

    @Override
    public boolean hasTitleBarRightBtn() {
        return false;
    }

    @Override
    public boolean needFullScreen() {
        return false;
    }

    @Override
    public void titleBarLeftClick() {

    }

    @Override
    public void titleBarRightClick() {

    }
}
