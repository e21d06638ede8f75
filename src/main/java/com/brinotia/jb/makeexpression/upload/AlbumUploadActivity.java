/*
 * Lets the user review a grid of picked images handed in through the intent, remove some, return
 * to pick more, and publish them. The intent supplies the picked list, an origin code and topic or
 * search data, which then drive the topic header, the grid and the upload call. Publishing hands
 * everything to AlbumUploadPresenter, which reports progress and outcome through the
 * AlbumContract.View callbacks at the end of the class. Leaving by close, back or the add tile
 * returns the current list to the caller with RESULT_CODE. Edits made in UploadBrowserActivity
 * come back through onActivityResult.
 */
package com.brinotia.jb.makeexpression.upload;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.adapter.AlbumUploadAdapter;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.bean.FileSaveBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumUploadMonitor;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumContract;
import com.brinotia.jb.makeexpression.upload.presenter.AlbumUploadPresenter;
import com.brinotia.jb.makeexpression.util.UploadUtil;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.location.LocationHelper;
import common.support.location.bean.Location;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 专辑上传
 */
public class AlbumUploadActivity extends BaseActivity implements AlbumContract.View {
    /**
     * Extra key used both for the list received at start and for the list handed back by back().
     */
    public static final String INTENT_UPLOAD_DATA = "intent_upload_data";
    public static final int REQUEST_CODE = 1;
    /**
     * Request code for the runtime location permission request made in checkPositionPermission.
     */
    private static final int REQUEST_LOCATION = 301;
    /**
     * Result sent by back() together with the current list, so the caller receives the selection
     * as it now stands.
     */
    public static final int RESULT_CODE = 2;
    /**
     * Result sent after a successful upload, and only when the screen was opened from a topic or a
     * search.
     */
    public static final int RESULT_CODE_SUCCESS = 3;

    private RecyclerView mRecyclerView;
    private AlbumUploadAdapter mAlbumUploadAdapter;
    private TextView mRightTv;
    /**
     * Starts empty but is replaced by the intent's list in initExtrasData; the adapter, the
     * add-tile check and uploadImage all read this field.
     */
    private List<AlbumUploadBean> mAlbumUploadBeanList = new ArrayList<>();
    /**
     * Origin code from the make_expression_from extra: 1 is a topic, 2 is a search, and -1 when
     * the extra is absent.
     */
    private int fromSearch;
    private String searchWord;
    private TextView mTopicLogoTv;
    private TextView mTopicTitle;
    private long topicId;
    private String topicName;
    /**
     * Value of the USER_UPLOAD_FROM extra, 0 by default, passed to the presenter unchanged.
     */
    private int mUserUploadFrom;

    private LocationHelper locationHelper;
    /**
     * Starts null; only the location listener assigns it, and uploadImage passes it to the
     * presenter either way.
     */
    private Location lastLocation;
    private AlbumUploadPresenter presenter;
    private View mUploadLoading;
    private TextView mLoadingTxt;
    private TextView mLoadTotalTxt;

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

    @Override
    public int getContentView() {
        return R.layout.activity_album_upload;
    }

    @Override
    public void initViews() {
        AlbumUploadMonitor.showUpload();
        // Fills the list, origin and topic or search fields that initTopicData, initRecyclerView
        // and uploadImage read later.
        initExtrasData();
        ///获取控件
        mRecyclerView = findViewById(R.id.id_upload_container_rv);
        mRightTv = findViewById(R.id.id_sure_tv);
        mTopicLogoTv = findViewById(R.id.id_topic_logo_tv);
        mTopicTitle = findViewById(R.id.id_topic_content_tv);
        mUploadLoading = findViewById(R.id.upload_loading);
        mLoadingTxt = findViewById(R.id.upload_txt);
        mLoadTotalTxt = findViewById(R.id.upload_txt_total);
    }

    /**
     * 判断来自哪里？  search or topic or personCenter
     * 展示标题和Tag
     */
    private void initTopicData() {
        // Only origin 1 shows the topic tag and name; any other value, including 2 and the -1
        // default, hides both.
        if (fromSearch == 1) {
            //如果是来自话题，需要展示来自哪个话题
            mTopicLogoTv.setVisibility(View.VISIBLE);
            mTopicTitle.setVisibility(View.VISIBLE);
            mTopicTitle.setText(topicName);
        } else {
            mTopicLogoTv.setVisibility(View.GONE);
            mTopicTitle.setVisibility(View.GONE);
            return;
        }

    }

    @Override
    public void initData() {
        // Created before the listeners are attached, and uploadImage still checks it for null and
        // does nothing without it.
        presenter = new AlbumUploadPresenter(this);
        initTopicData();
        initListener();
        initRecyclerView();
    }

    /**
     * 获取数据
     */
    private void initExtrasData() {
        // Overwrites the empty initial list; this is the list object the adapter is later built
        // on.
        mAlbumUploadBeanList = getIntent().getParcelableArrayListExtra(INTENT_UPLOAD_DATA);
        fromSearch = getIntent().getIntExtra("make_expression_from", -1);
        if (fromSearch == 1) {
            // Topic id and name are read only for origin 1, so for other origins topicId stays 0
            // and topicName stays null.
            topicId = getIntent().getLongExtra("intent_topic_id", -1);
            topicName = getIntent().getStringExtra("intent_topic_name");
        }
        if (fromSearch == 2) {
            // The search word is read only for origin 2; otherwise searchWord reaches the
            // presenter as null.
            searchWord = getIntent().getStringExtra("search_key");
        }
        mUserUploadFrom = getIntent().getIntExtra("USER_UPLOAD_FROM", 0);
    }


    private void initListener() {
        //关闭
        findViewById(R.id.id_close_iv).setOnClickListener(v -> {
            // Close hands the list back through back() and then logs the close; onBackPressed
            // returns the list the same way but without logging.
            back();
            AlbumUploadMonitor.closeUpload();
        });
        //上传
        mRightTv.setOnClickListener(v -> {
            uploadImage();
        });
    }

    private void back() {
        Intent intent = new Intent();
        // The cast selects the ArrayList-of-Parcelable overload of putExtra; the field holds the
        // ArrayList from getParcelableArrayListExtra or from its initializer.
        intent.putExtra(INTENT_UPLOAD_DATA, (ArrayList<AlbumUploadBean>) mAlbumUploadBeanList);
        setResult(RESULT_CODE, intent);
        finish();
    }

    private void initRecyclerView() {
        mAlbumUploadAdapter = new AlbumUploadAdapter(mAlbumUploadBeanList, fromSearch);
        mRecyclerView.setAdapter(mAlbumUploadAdapter);
        // Four columns per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // Each item gets a 5dp gap on its left and top, and the list itself gets 15dp left, 20dp
        // top and 20dp right padding, with none at the bottom.
        int margin = DisplayUtil.dp2px(5);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.top = margin;
            }
        });
        mRecyclerView.setPadding(DisplayUtil.dip2px(15), DisplayUtil.dip2px(20), DisplayUtil.dip2px(20), 0);
        mAlbumUploadAdapter.setAlbumUploadCLickListener(new AlbumUploadAdapter.IAlbumUploadCLickListener() {

            @Override
            public void close(int position) {
                // Removing a tile re-runs changeRvStatus so the add tile is turned on once the
                // count is below 20.
                mAlbumUploadAdapter.removeItem(position);
                changeRvStatus();
            }

            @Override
            public void add() {
                //统计数据
                AlbumUploadMonitor.clickAddUpload();
                // The add tile opens no picker here; it ends this screen through back(), handing
                // the current list to the caller.
                back();
            }
        });
        changeRvStatus();
    }

    /**
     * 改变刷新状态
     */
    private void changeRvStatus() {
        // Turns the add tile on when fewer than 20 images are listed; at 20 or more, or with a
        // null list, this method leaves the adapter unchanged.
        if (mAlbumUploadBeanList != null && mAlbumUploadBeanList.size() < 20) {
            mAlbumUploadAdapter.setAddView(true);
        }
    }

    private void checkPositionPermission() {
        List<String> permissionList = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (permissionList.size() > 0) {
            String[] permissions = new String[permissionList.size()];
            permissionList.toArray(permissions);
            ActivityCompat.requestPermissions(this, permissions, REQUEST_LOCATION);
        } else {
            registLocationListener();
        }

    }

    private void registLocationListener(){
        if (lastLocation != null) {
            locationHelper = new LocationHelper(this);
            locationHelper.setLocationListener(location -> {
                if (location != null) {
                    lastLocation = location;
                    locationHelper.stopLocation();
                }
                uploadImage();
            });
            locationHelper.stopLocation();
            locationHelper.startLocation();
        } else {
            uploadImage();
        }
    }

    private void uploadImage() {
        if (presenter != null) {
            int size = mAlbumUploadBeanList.size();
            // An empty list stops here with a toast asking the user to choose images first, and
            // nothing is sent.
            if (size<=0){
                ToastUtils.showToast(this, "请先选择图片再发布");
                return;
            }

            // The overlay starts at the first image; for three images it reads 1 and /3张, and
            // uploadNormalCount later replaces the first number.
            mLoadingTxt.setText("1");
            mLoadTotalTxt.setText("/"+size+"张");
            mUploadLoading.setVisibility(View.VISIBLE);
            // lastLocation is passed as it stands, which is null unless the location listener has
            // run.
            presenter.uploadNormalMultipart(lastLocation, fromSearch, topicId, searchWord, mAlbumUploadBeanList, mUserUploadFrom);
            AlbumUploadMonitor.clickUpload(topicId, size, fromSearch);
        }
        
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and the result code are both compared to the browser's REQUEST_CODE, 1,
        // which UploadBrowserActivity forwards unchanged from the editor; the returned bean is
        // then handed to the adapter to update its item.
        if (requestCode == UploadBrowserActivity.REQUEST_CODE && resultCode == UploadBrowserActivity.REQUEST_CODE && data != null) {
            AlbumUploadBean albumUploadBean = data.getParcelableExtra(UploadBrowserActivity.INTENT_UPLOAD_BEAN);
            if (mAlbumUploadAdapter != null && albumUploadBean != null) {
                mAlbumUploadAdapter.notifyItemChange(albumUploadBean);
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void uploadNormal(boolean result, int duplicate, int index, int illegal, int privateImg, List<FileSaveBean> response) {
        // The overlay is hidden first on every outcome, including failure.
        dismissLoading();
        if (result) {
            // On partial failure the total counts all four kinds: duplicate 1, illegal 1 and
            // privateImg 2 give a total of 4 and the template-failure toast with 4. The privacy
            // toast appears only when private images are the only failures.
            if (duplicate > 0 || index > 0 || illegal > 0 || privateImg > 0) {
                int total = duplicate + index + illegal + privateImg;
                if (index + illegal + duplicate > 0) {
                    ToastUtils.showToast(this, String.format("有%s张图加入模版失败", total));
                } else if (privateImg > 0) {
                    ToastUtils.showToast(this, "抱歉，部分内容因作者设为隐私不可上传");
                }
            } else {
                if (fromSearch == 1) {
                    // For topic uploads the success toast is shown only when the stored
                    // KEY_UPLOAD_TIP_TOPIC flag is true; other origins always get the review
                    // notice.
                    if (SPUtils.getBoolean(BaseApp.getContext(), UploadUtil.KEY_UPLOAD_TIP_TOPIC, false)) {
                        ToastUtils.showToast(this, "上传成功，可以去【我的表情中心】查看");
                    }
                } else {
                    ToastUtils.showToast(this, "已发布，审核成功后就可以看到啦～");
                }
            }
            // This return applies only to the success path. A failed upload returns in the else
            // branch and keeps the screen open.
            if (isFinishing()) return;  //界面已被销毁时
        } else {
            ToastUtils.showToast(this, "保存失败, 请稍后再试");
            return;
        }
        // Reached after any successful upload, with or without partial failures. Only topic or
        // search origins report RESULT_CODE_SUCCESS, set the just-saved flag and close; other
        // origins stay on this screen.
        if (fromSearch == 2 || fromSearch == 1) {
            setResult(RESULT_CODE_SUCCESS);
            SPUtils.putBoolean(BaseApp.getContext(), "local_emotion_just_saved", true);
            finish();
        }
    }

    @Override
    public void uploadNormalCount(int count) {
        // Progress callback that writes the count as the first number of the overlay text; the
        // null check covers a call made before the views are bound.
        if (mLoadingTxt != null) {
            mLoadingTxt.setText(String.valueOf(count));
        }
    }

    @Override
    public void auditCount(int index) {
        // Audit rejection hides the overlay and reports index as the number of images refused for
        // sensitive content.
        dismissLoading();
        ToastUtils.showToast(this, String.format("有%s张图加入模版失败，图片中有敏感信息。", index));
    }

    @Override
    public void showLimitDialog() {
        // When the upload limit is reached, the overlay is hidden before UploadUtil shows the
        // limit dialog.
        dismissLoading();
        UploadUtil.showLimitDialog(this);
    }

    private void dismissLoading() {
        if (mUploadLoading != null) {
            mUploadLoading.setVisibility(View.GONE);
        }
    }

}
