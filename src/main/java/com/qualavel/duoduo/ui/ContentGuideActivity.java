/*
 * Drives a recommendation screen with three sections: skins, author albums and phrase packages.
 * initViews refreshes shared config, reads the class list extra and builds each list with all
 * sections hidden. initData then issues one content request whose presenter-built callback carries
 * that class list. Results are applied through the IContentGuideView methods, which reveal
 * non-empty sections, and through EventBus events from detail screens; both update items by
 * adapter position. Item clicks either open a detail screen or start an action (apply or download
 * a skin, favorite an album, use a phrase package) whose callback receives the same position.
 */
package com.qualavel.duoduo.ui;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.modle.PhraseInfoData;
import com.account.phrase.PhraseDetailActivity;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.brinotia.jp.expression_skin.nui.activity.SkinDetailActivity;
import com.qualavel.client.pinyin.fun.SkinPhraseConfigUtils;
import com.qualavel.duoduo.R;
import com.qualavel.duoduo.adapter.AuthorAlbumGuideAdapter;
import com.qualavel.duoduo.adapter.PhraseGuideAdapter;
import com.qualavel.duoduo.adapter.SkinGuideAdapter;
import com.qualavel.duoduo.bean.ContentGuideBean;
import com.qualavel.duoduo.bean.response.ContentGuideBeanResp;
import com.qualavel.duoduo.presenter.ContentGuidePresenter;
import com.qualavel.duoduo.presenter.view.IContentGuideView;

import common.support.base.BaseMvpActivity;
import common.support.base.BasePresenter;
import common.support.event.RefreshContentEvent;
import common.support.model.BaseResponse;
import common.support.model.skin.CusSkinModule;
import common.support.net.CQRequestTool;
import common.support.net.Urls;
import common.support.skin.util.SkinDownLoader;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.UserUtils;
import common.support.widget.dialog.PermissionTipHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.task.SkinHelper;
import skin.support.utils.SkinFileUtils;

public class ContentGuideActivity extends BaseMvpActivity<IContentGuideView, ContentGuidePresenter> implements IContentGuideView {
    private View contentLayout;
    private View emptyView;
    private RecyclerView skinRecyclerView;
    private TextView skinTitleView;
    private SkinGuideAdapter skinAdapter;
    private RecyclerView albumRecyclerView;
    private TextView albumTitleView;
    private AuthorAlbumGuideAdapter albumAdapter;
    private RecyclerView phraseRecyclerView;
    private TextView phraseTitleView;
    private PhraseGuideAdapter phraseAdapter;
    /**
     * Value of the "intent_class_list" extra, or null when absent; passed unchanged to the content
     * callback in requestGuideContent.
     */
    private String classList;

    @Override
    public ContentGuidePresenter createPresenter() {
        return new ContentGuidePresenter();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_content_guide;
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
    public boolean needFullScreen() {
        return true;
    }

    @Override
    public void initViews() {
        Urls.refresh();
        UserUtils.refresh();

        //初始化一下配置文件
        SkinPhraseConfigUtils.getConfig(true);

        // Read here so it is set before requestGuideContent runs from initData.
        classList = getIntent().getStringExtra("intent_class_list");
        CountUtil.doShow(1, 3502);

        setTitleText("推荐");
        setLeftIcon(R.drawable.ic_close_black);
        // Content container, empty view and every section start as GONE; showContentGuide or
        // onAdSkipped decides what becomes visible once a response arrives.
        resetContentViews();
        initSkinViews();
        initAlbumViews();
        initPhraseViews();
    }

    @Override
    public void initData() {
        requestGuideContent();
    }

    private void resetContentViews() {
        contentLayout = findViewById(R.id.id_content_ll);
        contentLayout.setVisibility(View.GONE);
        emptyView = findViewById(R.id.id_empty_view);
        emptyView.setVisibility(View.GONE);
    }

    private void initSkinViews() {
        skinRecyclerView = (RecyclerView) findViewById(R.id.id_skin_rv);
        skinTitleView = (TextView) findViewById(R.id.id_skin_tv);
        skinTitleView.setVisibility(View.GONE);

        // Two columns; showContentGuide caps skins at four, so the grid has at most two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        skinRecyclerView.setLayoutManager(layoutManager);
        // Disabled so the list does not handle its own nested scrolling.
        skinRecyclerView.setNestedScrollingEnabled(false);
        skinAdapter = new SkinGuideAdapter();
        skinRecyclerView.setAdapter(skinAdapter);

        skinRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Every cell gets 10dp right and 15dp bottom spacing, including cells in the last
                // column and last row.
                outRect.right = DisplayUtil.dip2px(10);
                outRect.bottom = DisplayUtil.dip2px(15);
            }
        });

        skinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives the raw adapter, so the item is cast; a null entry ends
                // the click.
                CusSkinModule item = (CusSkinModule) adapter.getData().get(position);
                if (item == null) {
                    return;
                }

                // A click on the card root opens the detail screen; only the use button below can
                // apply or download directly.
                if (view.getId() == R.id.skin_list_root_view) {
                    openSkinDetail(item, position);
                } else if (view.getId() == R.id.id_user_skin_tv) {
                    // Skins carrying an ad are always routed to the detail screen instead of being
                    // applied here.
                    if (item.hasAd()) {
                        openSkinDetail(item, position);
                        return;
                    }

                    // A true result ends the click here, so no apply or download starts.
                    if (PermissionTipHelper.handleStoragePermission(ContentGuideActivity.this, view)) {
                        return;
                    }
                    CountUtil.doClick(1, 3503);
                    ContentGuidePresenter presenter = mPresenter;
                    ContentGuideActivity activity = ContentGuideActivity.this;
                    // Nothing to do when this skin is already the selected one and present locally
                    boolean inUse = SkinHelper.isChecked(item.id, item.uniqKey)
                            && presenter.skinModel.isMySkinExist(activity, item);
                    // Already in use means nothing to do. A skin present locally is applied at
                    // once; otherwise it is downloaded into the skin directory and the callback
                    // gets the same position to update that cell.
                    if (!inUse) {
                        if (presenter.skinModel.isMySkinExist(activity, item)) {
                            presenter.applySkin(activity, item, position);
                            return;
                        }
                        String skinDir = SkinFileUtils.getSkinDir(activity);
                        SkinDownLoader.getInstance().downloadSkin(activity, skinDir, item,
                                presenter.newSkinDownloadCallback(activity, item, position));
                    }
                }
            }
        });
    }

    private void openSkinDetail(CusSkinModule item, int position) {
        Intent intent = new Intent(this, SkinDetailActivity.class);
        // The extras below are read by SkinDetailActivity; key_skin_from 10 matches the
        // AUTH_ALBUM_DETAIL_FROM value used for albums.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key_skin_detail", item);
        intent.putExtra("key_skin_position", position);
        intent.putExtra("onlyFinish", true);
        intent.putExtra("key_skin_from", 10);
        startActivity(intent);
    }

    private void initAlbumViews() {
        albumRecyclerView = (RecyclerView) findViewById(R.id.id_album_rv);
        albumTitleView = (TextView) findViewById(R.id.id_album_tv);
        albumTitleView.setVisibility(View.GONE);

        // Single horizontal row; showContentGuide caps albums at three.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,
                false);
        albumRecyclerView.setLayoutManager(layoutManager);
        albumAdapter = new AuthorAlbumGuideAdapter();
        albumRecyclerView.setNestedScrollingEnabled(false);
        albumRecyclerView.setAdapter(albumAdapter);

        albumRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Layout position decides spacing: with three albums the left offsets are 0, 10dp
                // and 10dp, so the first card sits flush with the start edge while all get 15dp on
                // top.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = layoutParams.getViewLayoutPosition();
                if (position != 0) {
                    outRect.left = DisplayUtil.dip2px(10);
                }
                outRect.top = DisplayUtil.dip2px(15);
            }
        });

        albumAdapter.setOnItemChildClickListener((adapter, view, position) -> onAlbumItemChildClick(adapter, view, position));
    }

    private void onAlbumItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads from albumAdapter rather than the adapter argument; the two refer to the same
        // adapter here.
        AuthAlbumBaseBean item = albumAdapter.getData().get(position);
        if (item == null) {
            return;
        }

        if (view.getId() == R.id.id_function_tv) {
            // Albums with an ad open the detail screen instead of being favorited.
            if (item.hasAdv()) {
                openAlbumDetail(item, position);
                return;
            }

            if (mPresenter == null) {
                return;
            }
            CountUtil.doClick(1, 3504);
            showLoadingDialog();
            // Shows the loading dialog, which showCountdown dismisses before setting favor on the
            // album at this position.
            CQRequestTool.favoriteAuthAlbum(this, BaseResponse.class, mPresenter.newAlbumCountdownCallBack(item.id, position));
        } else if (view.getId() == R.id.id_root_view) {
            openAlbumDetail(item, position);
        }
    }

    /**
     * Static because it only uses the item and ARouter; the route and keys must match those
     * expected by the album detail screen.
     */
    private static void openAlbumDetail(AuthAlbumBaseBean item, int position) {
        ARouter.getInstance()
                .build("/authAlbum/detail")
                .withString("AUTH_ALBUM_DETAIL_NAME", item.name)
                .withLong("AUTH_ALBUM_DETAIL_ID", item.id)
                .withInt("position", position)
                .withInt("AUTH_ALBUM_DETAIL_FROM", 10)
                .navigation();
    }

    private void initPhraseViews() {
        phraseRecyclerView = (RecyclerView) findViewById(R.id.id_phrase_rv);
        phraseTitleView = (TextView) findViewById(R.id.id_phrase_tv);
        phraseTitleView.setVisibility(View.GONE);
        // Vertical list; showContentGuide caps phrases at five.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        phraseRecyclerView.setLayoutManager(layoutManager);
        phraseAdapter = new PhraseGuideAdapter();
        phraseRecyclerView.setNestedScrollingEnabled(false);
        phraseRecyclerView.setAdapter(phraseAdapter);

        phraseRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Only a 15dp top gap; items keep full width.
                outRect.top = DisplayUtil.dip2px(15);
            }
        });

        phraseAdapter.setOnItemChildClickListener((adapter, view, position) -> onPhraseItemChildClick(adapter, view, position));
    }

    private void onPhraseItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        PhraseInfoData item = (PhraseInfoData) adapter.getData().get(position);
        if (item == null) {
            return;
        }

        if (view.getId() == R.id.id_function_tv) {
            // Phrase packages with an ad open the detail screen instead of being used directly.
            if (item.hasAdv()) {
                openPhraseDetail(item, position);
                return;
            }

            if (mPresenter == null) {
                return;
            }
            CountUtil.doClick(1, 3505);
            showLoadingDialog();
            // updateCountdown later dismisses the loading dialog and sets used to 1 at this
            // position.
            CQRequestTool.usePhrasePackage(this, BaseResponse.class, mPresenter.newPhraseUseCallBack(item.id, position));
        } else if (view.getId() == R.id.id_root_view) {
            openPhraseDetail(item, position);
        }
    }

    private void openPhraseDetail(PhraseInfoData item, int position) {
        // Any exception while building or starting the intent is swallowed, leaving the click with
        // no visible effect.
        try {
            Intent intent = new Intent();
            intent.setClass(this, PhraseDetailActivity.class);
            // The numeric id is sent as a String under "phraseId".
            intent.putExtra("phraseId", String.valueOf(item.id));
            intent.putExtra("from", "2");
            intent.putExtra("position", position);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void titleBarRightClick() {
    }

    @Override
    public final void showContentGuide(ContentGuideBean guideBean) {
        // Dismissed before the destroyed check so the dialog closes even when the screen is going
        // away.
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }

        boolean showContent = false;

        List<CusSkinModule> skinList = guideBean.skinList;
        if (skinList != null && skinList.size() > 0) {
            skinRecyclerView.setVisibility(View.VISIBLE);
            skinTitleView.setVisibility(View.VISIBLE);
            showContent = true;

            if (skinList.size() > 4) {
                // subList is a view backed by the response list, so adapter positions 0 to 3 match
                // the first four skins of the response.
                List<CusSkinModule> showSkinList = skinList.subList(0, 4);
                skinAdapter.setNewData(showSkinList);
            } else {
                skinAdapter.setNewData(skinList);
            }
        } else {
            skinRecyclerView.setVisibility(View.GONE);
            skinTitleView.setVisibility(View.GONE);
        }

        List<AuthAlbumBaseBean> albumList = guideBean.albumList;
        if (albumList != null && albumList.size() > 0) {
            albumRecyclerView.setVisibility(View.VISIBLE);
            albumTitleView.setVisibility(View.VISIBLE);
            showContent = true;

            if (albumList.size() > 3) {
                List<AuthAlbumBaseBean> showAlbumList = albumList.subList(0, 3);
                albumAdapter.setNewData(showAlbumList);
            } else {
                albumAdapter.setNewData(albumList);
            }
        } else {
            albumRecyclerView.setVisibility(View.GONE);
            albumTitleView.setVisibility(View.GONE);
        }

        // Phrase packages arrive in the bombList field of the response.
        List<PhraseInfoData> phraseList = guideBean.bombList;
        if (phraseList != null && phraseList.size() > 0) {
            phraseRecyclerView.setVisibility(View.VISIBLE);
            phraseTitleView.setVisibility(View.VISIBLE);
            showContent = true;

            if (phraseList.size() > 5) {
                List<PhraseInfoData> showPhraseList = phraseList.subList(0, 5);
                phraseAdapter.setNewData(showPhraseList);
            } else {
                phraseAdapter.setNewData(phraseList);
            }
        } else {
            phraseRecyclerView.setVisibility(View.GONE);
            phraseTitleView.setVisibility(View.GONE);
        }

        // One non-empty section is enough to show the content container.
        if (showContent) {
            contentLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAdSkipped() {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }

        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAdFinished() {
        if (isDestroyed) {
            return;
        }
        if (skinAdapter == null) {
            return;
        }

        skinAdapter.notifyDataSetChanged();
    }

    @Override
    public final void showCountdown(int position) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        if (albumAdapter == null) {
            return;
        }

        AuthAlbumBaseBean item = albumAdapter.getData().get(position);
        item.favor = true;
        albumAdapter.notifyItemChanged(position);
    }

    @Override
    public final void updateCountdown(int position) {
        dismissLoadingDialog();
        if (isDestroyed) {
            return;
        }
        if (phraseAdapter == null) {
            return;
        }

        PhraseInfoData item = phraseAdapter.getData().get(position);
        item.used = 1;
        phraseAdapter.notifyItemChanged(position);
    }

    @Override
    public boolean shouldRegisterEventBus() {
        return true;
    }

    /**
     * Delivered on the main thread, so adapters are touched safely from here. Type 1 refreshes all
     * skins, type 2 marks an album favorited and type 3 marks a phrase used; other types are
     * ignored. Negative positions and positions past the shown data are dropped, e.g. position 4
     * with four skins shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateList(RefreshContentEvent event) {
        if (event == null) {
            return;
        }
        if (isDestroyed) {
            return;
        }
        int position = event.position;
        if (position < 0) {
            return;
        }
        if (event.type == 1) {
            if (skinAdapter == null) {
                return;
            }
            if (position >= skinAdapter.getData().size()) {
                return;
            }

            // Only the bounds are checked; the whole skin list is redrawn rather than one cell.
            skinAdapter.notifyDataSetChanged();
        } else if (event.type == 2) {
            if (albumAdapter == null) {
                return;
            }
            if (position >= albumAdapter.getData().size()) {
                return;
            }

            AuthAlbumBaseBean item = albumAdapter.getData().get(position);
            item.favor = true;
            albumAdapter.notifyItemChanged(position);
        } else if (event.type == 3) {
            // Positions refer to the capped lists, so a phrase beyond the first five shown is
            // ignored.
            if (position >= phraseAdapter.getData().size()) {
                return;
            }

            PhraseInfoData item = phraseAdapter.getData().get(position);
            item.used = 1;
            phraseAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Does nothing without a presenter. Otherwise shows the loading dialog, which showContentGuide
     * or onAdSkipped dismisses.
     */
    private void requestGuideContent() {
        if (mPresenter == null) {
            return;
        }
        showLoadingDialog();
        CQRequestTool.newUserGuideContent(this, ContentGuideBeanResp.class, mPresenter.newContentGuideCallback(classList));
    }

    /**
     * The extra tells MainActivity it was opened from this guide; finish removes this screen so
     * back does not return to it.
     */
    private void goToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_start_form_input_guide", true);
        startActivity(intent);
        finish();
    }

    @Override
    public void titleBarLeftClick() {
        goToMainActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
