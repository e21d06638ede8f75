/*
 * Shows one emotion album to a viewer: a header with cover, title and description, a four-column
 * grid of emotions, and a button that either favors the album or leaves for another app. The album
 * bean, its id and a first list arrive as intent extras. initData builds the grid and then asks
 * the presenter for album info by id. The presenter answers through showAlbumInfo,
 * showAlbumEmotions, showAlbumCount and showSaveSuccess, which refresh the header or the grid. The
 * destroyed flag lets most of these callbacks return early once the activity is gone.
 */
package com.account.usercenter.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.account.R;
import com.account.usercenter.adapter.AlbumManagerAdapter;
import com.account.usercenter.helper.UserCenterMonitorHelper;
import com.account.usercenter.presenter.IUserManagerAlbumView;
import com.account.usercenter.presenter.impl.UserManagerAlbumPresenter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.CreateUserAlbumBean;
import com.fennetec.modle.bean.CreateUserAlbumInfoBean;
import com.fennetec.modle.bean.EmotionBean;
import com.brinotia.jb.makeexpression.ui.ExpressionSearchBrowseActivity;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseApp;
import common.support.base.BaseMvpActivity;
import common.support.constant.ConstantValues;
import common.support.event.UploadSuccessEvent;
import common.support.utils.ActivityStack;
import common.support.utils.DisplayUtil;
import common.support.utils.SPUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.PowerfulImageView;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 表情专辑列表
 */
public class UserDetailAlbumActivity extends BaseMvpActivity<IUserManagerAlbumView, UserManagerAlbumPresenter>
        implements IUserManagerAlbumView {
    private PowerfulImageView   coverImage;
    private TextView            titleView;
    private TextView            descView;
    private SwipeRecyclerView   recyclerView;
    private TextView            addButton;

    private AlbumManagerAdapter adapter;
    private DefineLoadMoreView  loadMoreView;

    /**
     * Null until an intent extra or showAlbumInfo supplies it; while null, albumId is used for
     * requests.
     */
    private CreateUserAlbumBean album;
    private int                 albumId;
    private ArrayList<EmotionBean> emotions;

    /**
     * Starts at 0 and is incremented before each load-more request, so the first scroll to the end
     * asks for page 1; uploadSuccess resets it.
     */
    private int page;

    private static UserManagerAlbumPresenter newPresenter() {
        return new UserManagerAlbumPresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_user_detail_album;
    }

    @Override
    public void titleBarRightClick() {
        mPresenter.shareAlbum(this, album, false);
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
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public boolean shouldRegisterEventBus() {
        // Needed so that uploadSuccess receives UploadSuccessEvent on the main thread.
        return true;
    }

    @Override
    public void initViews() {
        coverImage = (PowerfulImageView) findViewById(R.id.id_album_bg_piv);
        titleView = (TextView) findViewById(R.id.id_title_tv);
        descView = (TextView) findViewById(R.id.id_desc_tv);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        addButton = (TextView) findViewById(R.id.id_add_tv);
    }

    private void findViews() {
        coverImage = (PowerfulImageView) findViewById(R.id.id_album_bg_piv);
        titleView = (TextView) findViewById(R.id.id_title_tv);
        descView = (TextView) findViewById(R.id.id_desc_tv);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.id_data_rv);
        addButton = (TextView) findViewById(R.id.id_add_tv);
    }

    @Override
    public UserManagerAlbumPresenter createPresenter() {
        return new UserManagerAlbumPresenter();
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }


    @Override
    public void initData() {
        // The argument 1 is passed as is to the monitor helper.
        UserCenterMonitorHelper.clickRecommendFrom(1);
        album = getIntent().getParcelableExtra("intent_user_album");
        // Defaults to 0 when the extra is absent; it is read only when the album bean extra is
        // null.
        albumId = getIntent().getIntExtra("intent_user_album_id", 0);
        emotions = getIntent().getParcelableArrayListExtra("intent_user_album_list");


        // Order matters here: the grid and footer must exist before updateHeader and the listeners
        // run, and loadAlbum comes last so its results have an adapter to fill.
        adapter = new AlbumManagerAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each cell gets an 8dp gap on its left and top only.
                outRect.left = DisplayUtil.dip2px(8);
                outRect.top = DisplayUtil.dip2px(8);
            }
        });
        loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        // With the SwipeRecyclerView arguments (dataEmpty=false, hasMore=true), the footer stays
        // armed so that loadMore can fire.
        recyclerView.loadMoreFinish(false, true);

        updateHeader();

        recyclerView.setLoadMoreListener(this::loadMore);
        addButton.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(this::onItemClick);

        loadAlbum();
    }

    /**
     * Re-run from showAlbumInfo each time fresh album data arrives, so every branch below must
     * tolerate being applied again.
     */
    private void updateHeader() {
        if(album == null) return;
        // When isAuthor() is true, this screen hands the album and current list to
        // UserManagerAlbumActivity and closes itself; the return skips the header work for the
        // closing screen.
        if(album.isAuthor()){
            Intent intent = new Intent(this, UserManagerAlbumActivity.class);
            intent.putExtra("intent_user_album", album);
            intent.putExtra("intent_user_album_list", emotions);
            startActivity(intent);
            finish();
            return;
        }

        // The share icon is set only for albums that report an image list.
        if (album.hasImageList()) {
            setRightIcon(R.drawable.ic_black_share);
        }

        // The cover is hidden first and made visible only when coverUrl is non-empty.
        coverImage.setVisibility(View.GONE);
        if(TextUtils.isEmpty(album.coverUrl)){
            coverImage.setVisibility(View.GONE);
        }else {
            coverImage.setVisibility(View.VISIBLE);
            coverImage.display(album.coverUrl);
        }

        titleView.setText(album.title);
        if(!TextUtils.isEmpty(album.description)){
            descView.setText(album.description);
            descView.setVisibility(View.VISIBLE);
        }else{
            descView.setVisibility(View.GONE);
        }
        // Hidden for author or default albums; otherwise updateAddButton picks its label from the
        // favor state.
        addButton.setVisibility(album.isAuthor()||album.isDefaultAlbum()?View.GONE:View.VISIBLE);
        updateAddButton();
    }

    /**
     * Requires a non-null album; it is called from updateHeader and again from showSaveSuccess
     * after a favor request succeeds.
     */
    private void updateAddButton() {
        if(album.isFavor()){
            addButton.setBackgroundResource(R.drawable.shape_add_user_album_on_bg);
            addButton.setText("发表情");
        }else{
            addButton.setBackgroundResource(R.drawable.shape_add_user_album_on_bg);
            addButton.setText("添加");
        }
    }

    /**
     * Uses album.id when a bean is present, else the intent's albumId, and does nothing before the
     * presenter exists.
     */
    private void loadAlbum(){
        if(mPresenter == null) return;
        if(album == null){
            mPresenter.loadAlbumInfo(albumId);
        }else {
            mPresenter.loadAlbumInfo(album.id);
        }
    }

    @Override
    public final void showEmpty() {
    }

    /**
     * Builds the same grid, spacing and load-more footer as initData.
     */
    private void setupRecyclerView() {
        adapter = new AlbumManagerAdapter();
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = DisplayUtil.dip2px(8);
                outRect.top = DisplayUtil.dip2px(8);
            }
        });
        loadMoreView = new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false, true);
    }

    private void bindListeners() {
        recyclerView.setLoadMoreListener(this::loadMore);
        addButton.setOnClickListener(this::onAddClick);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * The result comes back through showAlbumEmotions. Example: after uploadSuccess sets page to
     * 0, the next scroll requests page 1, then page 2.
     */
    private void loadMore(){
        page++;
        if(album == null){
            mPresenter.loadAlbumImages(albumId, page);
        }else {
            mPresenter.loadAlbumImages(album.id, page);
        }
    }

    private void onAddClick(View v){
        // showLoginDialog returning true means the login prompt is shown, so the click stops
        // there.
        if(album == null || mPresenter == null) return;
        if(LoginGuideDialog.showLoginDialog(this)){
            return;
        }
        if(album.isFavor()){//发表情
            // The album id and display flags are written to preferences before the other app is
            // launched, and they are written even when that package cannot be launched.
            SPUtils.putInt(BaseApp.getContext(),"key_alubum_id", album.id);
            SPUtils.putBoolean(BaseApp.getContext(), "key_show_album_kind", true);
            SPUtils.put(this, "emotion_scroll_to_local", true);
            SPUtils.put(this, "SHOW_EMPTY_EXPRESSION", true);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry. In that case nothing is started and this app's activities stay open.
            Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            if(launchIntent != null){
                // A fresh MAIN/LAUNCHER intent with NEW_TASK points at the same component, and
                // then every activity on this app's stack is finished.
                Intent openWeChat = new Intent(Intent.ACTION_MAIN);
                openWeChat.addCategory(Intent.CATEGORY_LAUNCHER);
                openWeChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openWeChat.setComponent(launchIntent.getComponent());
                startActivity(openWeChat);
                ActivityStack.getInstance().finishAll();
            }
            UserCenterMonitorHelper.clickBannerOpen();
        }else {
            // The outcome is reported through showSaveSuccess, which flips the button label.
            mPresenter.favoriteAlbum(album.id, album.type);
            UserCenterMonitorHelper.clickBannerClose();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        List<EmotionBean> items = this.adapter.getData();
        // Any position outside 0..size-1 is ignored; the list comes from the field adapter rather
        // than the callback parameter.
        if (position < 0 || position >= items.size()) return;

        Intent intent = new Intent(this, ExpressionSearchBrowseActivity.class);
        intent.putExtra(ConstantValues.EMOTION, items.get(position));
        intent.putExtra("position", position);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public final void showAlbumInfo(CreateUserAlbumInfoBean bean){
        if(destroyed) return;
        // Replaces both the album and the list, so a reply whose album is authored by the viewer
        // redirects through updateHeader here too.
        album = bean.albumInfo;
        emotions = (ArrayList<EmotionBean>) bean.imageList;
        updateHeader();

        for(EmotionBean emotionBean: emotions){
            // Every item is tagged with the same itemType value that showAlbumEmotions uses,
            // before setNewData replaces the grid contents.
            emotionBean.itemType = 2;
        }
        adapter.setNewData(emotions);
    }

    @Override
    public final void showAlbumEmotions(List<EmotionBean> emotions) {
        // A non-empty page keeps load-more armed and appends. A null or empty page calls
        // loadMoreFinish(false, false), which tells the footer there is nothing more and stops
        // further loadMore calls.
        if(emotions != null && emotions.size() > 0) {
            recyclerView.loadMoreFinish(false, true);
            for(EmotionBean emotionBean: emotions){
                emotionBean.itemType = 2;
            }
            adapter.addData(emotions);
        } else {
            recyclerView.loadMoreFinish(false, false);
        }
    }
    @Override
    public final void showLoading(){

    }

    @Override
    public final void showAlbumCount(int errorCode){
        if(destroyed) return;
        if(errorCode==3015){
            finish();
        }
    }

    @Override
    public final void showSaveSuccess(){
        if(destroyed) return;
        // The album is marked as favored locally instead of being reloaded, so updateAddButton
        // switches the label at once.
        album.isFavor = 1;
        updateAddButton();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uploadSuccess(UploadSuccessEvent event){
        if(event==null)return;
        // Resetting page and re-arming load-more before loadAlbum means the reply repopulates the
        // grid through setNewData, and paging restarts from page 1.
        page = 0;
        recyclerView.loadMoreFinish(false, true);
        loadAlbum();
    }

    private boolean destroyed;
    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that presenter replies arriving later return early in the
        // guarded callbacks.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Runs the same launch steps as the favored branch of onAddClick, without writing the album
     * preferences or the monitor event; it returns early when the package has no launch intent.
     */
    private void jumpToWeChat() {
        SPUtils.put(this, "emotion_scroll_to_local", true);
        SPUtils.put(this, "SHOW_EMPTY_EXPRESSION", true);
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (launchIntent == null) {
            return;
        }
        Intent openWeChat = new Intent(Intent.ACTION_MAIN);
        openWeChat.addCategory(Intent.CATEGORY_LAUNCHER);
        openWeChat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        openWeChat.setComponent(launchIntent.getComponent());
        startActivity(openWeChat);
        ActivityStack.getInstance().finishAll();
    }
}
