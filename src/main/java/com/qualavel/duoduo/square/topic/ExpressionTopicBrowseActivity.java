/*
 * Shows a single expression or template from a parcelled EmotionBean, with buttons to favor it,
 * make from it, send it and report it, and below it a second list whose content depends on the
 * launch mode read from the intent. initViews binds the views and listeners, then initData runs
 * loadData, which branches on fromType. The grid mode asks for topic detail and then pages through
 * a four-column list, the album mode shows one album card, and the list and share modes only fetch
 * the favor state. Paging is driven by the outer NestedScrollView reaching its bottom and is
 * coordinated through the shared page and loading fields. Network callbacks check the destroyed
 * flag before touching views, and favored holds the favor button state that toggleFavor flips.
 */
package com.qualavel.duoduo.square.topic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.IExpressionModle;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.AuthAlbumDetailResponse;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.share.BaseShareInfo;
import com.fennetec.share.ShareDialog;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.ui.AccusationDialog;
import com.brinotia.jb.makeexpression.ui.dialog.FunExpressionCollectionDialog;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseView;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.lzy.okgo.model.HttpParams;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.authAlbum.adapter.AuthAlbumListAdapter;
import com.qualavel.duoduo.square.topic.adapter.ExpressionTopicBrowseAdapter;
import com.qualavel.duoduo.square.topic.help.TopicMonitorHelper;
import com.qualavel.duoduo.square.topic.module.SubjectBrowserResponse;
import com.qualavel.duoduo.square.utils.JumpUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.constant.ConstantValues;
import common.support.model.BaseResponse;
import common.support.net.CQRequestTool;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;
import common.support.widget.dialog.LoginResultListener;
import common.support.widget.loading.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpressionTopicBrowseActivity extends BaseActivity{

    private TextView templateTipsView;
    private ExpressionBrowseView browseView;

    private View recommendLogoView;
    private TextView recommendTitleView;


    private NetImageView authorAvatarView;
    private TextView authorNameView;

    TextView emptyView;
    private NestedScrollView scrollView;
    SwipeRecyclerView recyclerView;

    View makeButton;
    private View sendView;
    TextView favorView;

    /**
     * Topic or album id from EXTRA_FROM_ID, or -1 when the extra is absent; the album mode loads
     * nothing unless it is positive.
     */
    private long topicId;
    /**
     * Mirrors whether the shown item is favored. It is set from the server answers in loadData and
     * flipped by toggleFavor, which picks favor or disfavor from it.
     */
    private boolean favored = false;


    IExpressionModle expressionModel;
    private IExpressionMakeModel makeModel;


    ExpressionTopicBrowseAdapter expressionAdapter;

    AuthAlbumListAdapter authAlbumAdapter;

    LoadingDialog loadingDialog;


    /**
     * Launch modes passed in EXTRA_FROM_TYPE. loadData handles GRID and AUTH_ALBUM separately and
     * LIST together with SHARE, and the make button adds an edit-source extra only for GRID and
     * AUTH_ALBUM.
     */
    public static final int FROM_TYPE_GRID = 0;
    public static final int FROM_TYPE_LIST = 1;
    public static final int FROM_TYPE_AUTH_ALBUM = 2;
    public static final int FROM_TYPE_SHARE = 3;

    public static final String EXTRA_FROM_TYPE = "FROM_TYPE";

    public static final String EXTRA_FROM_NAME = "FROM_NAME";
    public static final String EXTRA_FROM_ID = "FROM_ID";

    /**
     * Guards paging: the scroll listener only asks for a page while this is false. It becomes true
     * when a page is requested and stays true after a short last page or a failed request. It
     * returns to false after a full page or on the grid reload.
     */
    boolean loading = false;
    /**
     * One-based page number sent with each list request; page 1 replaces the adapter items and
     * later pages append to them.
     */
    int page = 1;
    private final int pageSize = 20;
    /**
     * Pixel width of one list cell, computed only in the grid branch of loadData and handed to the
     * adapter and to the list-mode height calculation.
     */
    int itemWidth;

    int fromType;

    /**
     * Item on screen. It starts as the intent's parcel and may be replaced by the server's image
     * in the grid response, after which every later request uses the new one.
     */
    EmotionBean emotionBean;

    /**
     * Footer shared with the recycler; onLoading shows progress when a page is requested.
     */
    private DefineLoadMoreView loadMoreView;
    
    @Override
    public int getContentView() {
        return R.layout.activity_expression_topic_browse;
    }

    @Override
    public void titleBarLeftClick() {
        finish();
    }

    /**
     * The right title button serves as both the guide entry and the report entry; onReportClick
     * decides which one from the button's current text.
     */
    @Override
    public void titleBarRightClick() {
        onReportClick();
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
    public void initViews() {
        // Missing extras give topicId -1 and the grid mode, so only the EmotionBean parcel is
        // required.
        topicId=getIntent().getLongExtra(EXTRA_FROM_ID,-1);
        fromType=getIntent().getIntExtra(EXTRA_FROM_TYPE,FROM_TYPE_GRID);
        emotionBean = getIntent().getParcelableExtra(ConstantValues.EMOTION);
        // Nothing can be shown without the bean. After finish() here, initData sees isFinishing()
        // and skips the requests that would dereference it.
        if(emotionBean==null){
            finish();
            return;
        }
        setLeftIcon(R.drawable.common_close_icon);
        makeModel=new ExpressionMakeModelImpl();
        expressionModel=new ExpressionModleImpl(this);

        templateTipsView = (TextView) findViewById(R.id.id_template_title_tips);

        browseView = (ExpressionBrowseView) findViewById(R.id.browse_view);
        recommendLogoView = findViewById(R.id.id_recommend_logo_view);
        recommendTitleView = (TextView) findViewById(R.id.id_recommend_title_tv);
        authorAvatarView = (NetImageView) findViewById(R.id.id_author_ntv);
        authorNameView = (TextView) findViewById(R.id.id_author_tv);
        emptyView = (TextView) findViewById(R.id.id_empty_data_view);

        scrollView = (NestedScrollView) findViewById(R.id.id_container_sv);
        makeButton = findViewById(R.id.id_make_tv);

        
        // The tips and the make button are for templates only, so both are hidden when the bean is
        // an expression; updateFavorButton repeats the button rule after the server answers.
        templateTipsView.setVisibility(emotionBean.isExpression()?View.GONE:View.VISIBLE);
        
        if (emotionBean.isExpression()) {
            makeButton.setVisibility(View.GONE);
        } else {
            makeButton.setVisibility(View.VISIBLE);
        }
        makeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When the login guide returns true the click ends here and nothing is launched.
                if (LoginGuideDialog.showLoginDialog(ExpressionTopicBrowseActivity.this)) {
                    return;
                }

                // Stops playback in the browse view before the editor opens over it.
                if (browseView != null) browseView.stopPlay();

                Intent intent = new Intent(ExpressionTopicBrowseActivity.this, ExpressionMakeActivity.class);
                intent.putExtra("imageUrl", emotionBean.getUrl());
                intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForUrl(emotionBean.getUrl()));
                intent.putExtra("make_expression_from", 1);
                intent.putExtra("topicId", topicId);
                intent.putExtra("isEdit", true);

                // The editor gets the template's own id when the bean carries one, otherwise the
                // bean's image id; for example an empty templateImgId with imgId "42" sends "42".
                if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
                    intent.putExtra("templateImgId", emotionBean.getTemplateImgId());
                } else {
                    intent.putExtra("templateImgId", emotionBean.getImgId());
                }

                // Same fallback for the type: a templateImgType of 0 counts as unset, and the
                // bean's imgType is sent instead.
                if (emotionBean.templateImgType != 0) {
                    intent.putExtra("templateImgType", emotionBean.templateImgType);
                } else {
                    intent.putExtra("templateImgType", emotionBean.getImgType());
                }

                intent.putExtra("out_from_template", 21);

                // Only the grid and album modes tag the edit source; list and share launches leave
                // the extra out.
                if (fromType == FROM_TYPE_GRID) {
                    intent.putExtra("intent_edit_view_from", 2);
                }
                if (fromType == FROM_TYPE_AUTH_ALBUM) {
                    intent.putExtra("intent_edit_view_from", 4);
                }
                startActivity(intent);

                TopicMonitorHelper.reportMakeClick(fromType, topicId, emotionBean.getImgId());
            }
        });

        favorView = (TextView) findViewById(R.id.id_add_template_iv);
        // Favor goes through onFavorClick so that login is checked before toggleFavor runs.
        favorView.setOnClickListener(this::onFavorClick);

        sendView = findViewById(R.id.id_send_iv);
        // Send marks the template as shown on the server and reports the click; the server's
        // answer is ignored.
        sendView.setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                markTemplateShown();
                TopicMonitorHelper.reportSendClick(fromType, topicId, emotionBean.getImgId());
            }
        });

        recyclerView = (SwipeRecyclerView) findViewById(R.id.id_add_template_recom_view);

        setupBrowseView();

        authorAvatarView.setVisibility(View.VISIBLE);
        authorNameView.setVisibility(View.VISIBLE);
        recommendLogoView.setVisibility(View.GONE);
        recommendTitleView.setVisibility(View.GONE);

        // The same view is added as the footer and set as the load-more view;
        // loadMoreFinish(false, true) puts it in the "not empty, more to come" state.
        loadMoreView=new DefineLoadMoreView(this);
        recyclerView.addFooterView(loadMoreView);
        recyclerView.setLoadMoreView(loadMoreView);
        recyclerView.loadMoreFinish(false,true);

        recyclerView.setHasFixedSize(true);
        // The recycler sits inside the NestedScrollView, so its own nested scrolling is off and
        // the outer view scrolls everything. Paging is therefore triggered by the scroll view's
        // listener below rather than by the recycler.
        recyclerView.setNestedScrollingEnabled(false);


        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Distance from the visible bottom to the end of the content. For example, a last
                // child ending at 3000 px in an 1800 px tall view scrolled to 1200 gives 0, which
                // asks for the next page unless one is already loading.
                int status = scrollView.getChildAt(scrollView.getChildCount() - 1).getBottom()
                        - (scrollView.getHeight() + scrollView.getScrollY());
                //加载更多功能的代码
                if (status == 0 && !loading) {
                    loadNextPage();
                }
            }
        });
        TopicMonitorHelper.reportPageShow(fromType,topicId,emotionBean.getImgId());
    }

    @Override
    public void initData() {
        // Covers the case where initViews already closed the screen for a missing bean.
        if (isFinishing()) {
            return;
        }
        loadData();
    }


    /**
     * Binds the bean once at start; a bean later swapped in by the grid response is not rebound
     * here.
     */
    final void setupBrowseView() {
        browseView.setEmotionBean(emotionBean);
        browseView.setCornerRadius(6);
    }


    /**
     * Fire-and-forget notice to the server with the bean's image id and type; both callbacks are
     * empty.
     */
    private void markTemplateShown() {
        if (expressionModel != null) {
            expressionModel.orgTemplateShown(new IGetResultListener() {
                        @Override
                        public void success(Object object) {

                        }

                        @Override
                        public void fial(Object object) {

                        }
                    }
                    , emotionBean.getImgId(), emotionBean.getImgType());
        }
    }


    @Override
    public boolean hasTitleBar() {
        return true;
    }

    @Override
    public boolean needFullScreen() {
        return true;
    }

    /**
     * Runs toggleFavor only from the login success callback; a failed login leaves the favor state
     * unchanged.
     */
    private void onFavorClick(View v) {
        LoginGuideDialog.showLoginDialog(this, 2, new LoginResultListener() {

            @Override
            public void onLoginSuccess() {
                toggleFavor();
            }

            @Override
            public void onLoginFail() {

            }
        });
    }

    /**
     * The favor requests carry this screen's image, a one-item imgList as the other browse screens
     * send it; the answer goes to the given listener.
     */
    private NetUtils.OnPostNetDataListener favorListener(IGetResultListener listener) {
        return new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {
                FavorBean favorBean = new FavorBean();
                // imgId must be a numeric string, since Integer.valueOf throws
                // NumberFormatException otherwise; the single-item list is rebuilt on each call.
                favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
                favorBean.imgType = emotionBean.getImgType();
                List<FavorBean> favorBeanList = new ArrayList<>();
                favorBeanList.add(favorBean);
                params.put("imgList", favorBeanList);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                listener.success(o);
            }

            @Override
            public void onFail(int code, String msg, Object o) {
                listener.fial(o);
            }
        };
    }

    /**
     * Picks disfavor or favor from the current flag and updates the button text and icon from each
     * answer. It flips the flag as soon as the request is sent, not when the answer arrives.
     */
    private void toggleFavor() {
        if (favored) {
            makeModel.disfavor(ExpressionTopicBrowseActivity.this, favorListener(new IGetResultListener() {
                @Override
                public void success(Object object) {
                    // After disfavor the button returns to its unfavored look, which differs
                    // between expressions and templates.
                    if (emotionBean.isExpression()) {
                        favorView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(ExpressionTopicBrowseActivity.this, R.drawable.ic_fav), null, null);
                        favorView.setText("加入收藏");
                    } else {
                        favorView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(ExpressionTopicBrowseActivity.this, R.drawable.ic_download), null, null);
                        favorView.setText("加入打字配图");
                    }
                }

                @Override
                public void fial(Object object) {
                    // Only a BaseResponse carries a message to show; any other failure object is
                    // dropped without a toast.
                    if (object instanceof BaseResponse) {
                        String msg = ((BaseResponse) object).getMessage();
                        ToastUtils.showToast(ExpressionTopicBrowseActivity.this,msg);
                    }
                }
            }));
        } else {
            // The analytics event is sent before the favor request, so it also counts attempts
            // that later fail.
            if (emotionBean.isExpression()) {
                TopicMonitorHelper.reportFavorExpression(fromType, topicId, emotionBean.getImgId());
            } else {
                TopicMonitorHelper.reportAddTemplate(fromType,topicId,emotionBean.getImgId());
            }
            makeModel.favor(ExpressionTopicBrowseActivity.this, favorListener(new IGetResultListener() {
                @Override
                public void success(Object object) {
                    // A favored template and a favored expression share the pressed icon here and
                    // differ only in text, unlike updateFavorButton, which gives favored
                    // expressions their own icon.
                    favorView.setCompoundDrawablesWithIntrinsicBounds(null,
                            ContextCompat.getDrawable(ExpressionTopicBrowseActivity.this, R.drawable.ic_add_big_pressed), null, null);
                    if (emotionBean.isExpression()) {
                        favorView.setText("已收藏");
                    } else {
                        favorView.setText("已加入打字配图");
                    }
                }

                @Override
                public void fial(Object object) {
                    // A failed favor puts the button back to its unfavored look.
                    if (emotionBean.isExpression()) {
                        favorView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(ExpressionTopicBrowseActivity.this, R.drawable.ic_fav), null, null);
                        favorView.setText("加入收藏");
                    } else {
                        favorView.setCompoundDrawablesWithIntrinsicBounds(null,
                                ContextCompat.getDrawable(ExpressionTopicBrowseActivity.this, R.drawable.ic_download), null, null);
                        favorView.setText("加入打字配图");
                    }
                }
            }));
        }
        // Example: a click while favored is false sends favor and leaves favored true, so the next
        // click sends disfavor.
        favored = !favored;
    }


    /**
     * Sets up the lower list and starts the requests for the current launch mode. GRID and
     * AUTH_ALBUM each build their own layout, while LIST and SHARE only set the right button and
     * fetch the favor state.
     */
    final void loadData() {
        if(fromType==FROM_TYPE_GRID){
            // Four columns with 17.5 dp of side padding.
            GridLayoutManager layoutManager=new GridLayoutManager(this,4);
            recyclerView.setLayoutManager(layoutManager);
            int padding=DisplayUtil.dip2pxRough(17.5f);
            recyclerView.setPadding(padding,0,padding,0);

            final int itemSpacing=DisplayUtil.dip2px(1);
            // Each cell gets 1 dp on every side, so neighbouring cells end up 2 dp apart.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.left=itemSpacing;
                    outRect.right=itemSpacing;
                    outRect.top=itemSpacing;
                    outRect.bottom=itemSpacing;
                }
            });

            layoutManager.setSmoothScrollbarEnabled(true);
            layoutManager.setAutoMeasureEnabled(true);
            // Screen width minus both paddings and the 8 dp the decoration takes across a row
            // (four cells times 1 dp left and 1 dp right), split four ways. For example, 1080 px
            // with 52 px padding and 24 px for 8 dp gives (1080 - 104 - 24) / 4 = 238 px.
            int rw=(DisplayUtil.screenWidthPx-padding*2-DisplayUtil.dip2px(8))/4;
            itemWidth=rw;

            // The topic id goes in both as the trailing argument and as the id parameter, and the
            // image is identified by imgId and imgType.
            CQRequestTool.topicsBrowser(BaseApp.getContext(), SubjectBrowserResponse.class,
                    new NetUtils.OnGetNetDataListener() {
                        @Override
                        public HttpParams onParams(HttpParams params) {

                            params.put("id", topicId);

                            params.put("imgId", emotionBean.getImgId());
                            params.put("imgType", emotionBean.getImgType());
                            // uploadId is only sent when it is non-zero, so 0 is treated as having
                            // none.
                            if (emotionBean.getUploadId() != 0) {
                                params.put("uploadId", emotionBean.getUploadId());
                            }
                            return params;
                        }

                        @Override
                        public void onSuccess(Object o) {
                            // Skips view work when the answer arrives after onDestroy.
                            if (destroyed) return;
                            hideLoading();
                            final SubjectBrowserResponse response = (SubjectBrowserResponse) o;
                            if(response.data!=null){

                                if (response.data.image != null) {
                                    // The server's image replaces the parcelled bean, so the favor
                                    // state, the author line and the list request below all use
                                    // the server's copy.
                                    emotionBean = response.data.image;
                                }

                                // isFavor is an int here, and only 1 counts as favored.
                                favored = emotionBean.getIsFavor() == 1;
                                updateFavorButton(favored);

                                // Resets paging before loadExpressions, so this response always
                                // starts the list at page 1 with the footer in its has-more state.
                                page=1;
                                loadMoreView.onLoadFinish(false,true);
                                loading=false;

                                // Returns to the top so the reloaded content is not shown scrolled
                                // part-way.
                                scrollView.scrollTo(0,0);

                                loadExpressions();

                                showAuthor(emotionBean);
                                updateRightButton(emotionBean);
                            }
                        }

                        @Override
                        public void onFail(int code, String reason, Object o) {
                            if (destroyed) return;
                            hideLoading();
                        }
                    },topicId);

        }else if(fromType==FROM_TYPE_AUTH_ALBUM){

            // Without a positive album id nothing in this branch runs, and the views keep their
            // initViews state.
            if(topicId<=0){
                return;
            }
            authorAvatarView.setVisibility(View.GONE);
            authorNameView.setVisibility(View.GONE);
            recommendLogoView.setVisibility(View.VISIBLE);
            recommendTitleView.setVisibility(View.VISIBLE);

            // A vertical linear list holds the single album card, with any decoration at index 0
            // and the padding removed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            if (recyclerView.getItemDecorationCount() > 0) {
                recyclerView.removeItemDecorationAt(0);
            }
            recyclerView.setPadding(0, 0, 0, 0);

            CQRequestTool.requestAuthAlbumDetail(BaseApp.getContext(), AuthAlbumDetailResponse.class,
                    new NetUtils.OnGetNetDataListener() {

                        @Override
                        public HttpParams onParams(HttpParams params) {

                            params.put("id", topicId);
                            return params;
                        }

                        @Override
                        public void onSuccess(Object o) {
                            if (destroyed) return;
                            AuthAlbumDetailResponse response = (AuthAlbumDetailResponse) o;
                            // With no album in the answer, the recommend header is hidden and no
                            // adapter is set.
                            if(response.data==null || response.data.album==null){
                                recommendLogoView.setVisibility(View.GONE);
                                recommendTitleView.setVisibility(View.GONE);
                                return;
                            }
                            // The album is wrapped in a one-item list for the adapter.
                            List<AuthAlbumBaseBean> dataList = new ArrayList<>();
                            dataList.add(response.data.album);

                            authAlbumAdapter = new AuthAlbumListAdapter(R.layout.auth_album_list_item_view);
                            authAlbumAdapter.horizontalPadding=DisplayUtil.dip2px(15);
                            authAlbumAdapter.layoutMode=1;

                            authAlbumAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                                @Override
                                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                                    AuthAlbumBaseBean item = (AuthAlbumBaseBean) adapter.getData().get(position);
                                    // Tapping the card opens the album detail route. Tapping its
                                    // use button opens WeChat for an album already favored;
                                    // otherwise it favors the album first through
                                    // favoriteAuthAlbum, which opens WeChat once the favor
                                    // succeeds.
                                    if (view.getId() == R.id.auth_album_list_item_root) {
                                        ARouter.getInstance().build("/authAlbum/detail")
                                                .withString("AUTH_ALBUM_DETAIL_NAME", item.name)
                                                .withLong("AUTH_ALBUM_DETAIL_ID", item.id)
                                                .withInt("AUTH_ALBUM_DETAIL_FROM", 7)
                                                .navigation();
                                        CountUtil.doClick(83, 3107);
                                    } else if (view.getId() == R.id.auth_album_list_item_use_btn) {
                                        if (item.favor) {
                                            JumpUtil.openWeChatWithAlbum(ExpressionTopicBrowseActivity.this, (int) item.id);
                                        } else {
                                            showLoading();
                                            favoriteAuthAlbum(item.id);
                                            CountUtil.doClick(83, 3108);
                                        }
                                    }
                                }
                            });

                            recyclerView.setAdapter(authAlbumAdapter);
                            authAlbumAdapter.setNewData(dataList);
                            // One card is the whole list, so load-more is turned off on this
                            // adapter.
                            authAlbumAdapter.setEnableLoadMore(false);
                            authAlbumAdapter.loadMoreComplete();
                            CountUtil.doShow(83, 3106);
                        }

                        @Override
                        public void onFail(int code, String reason, Object o) {
                            if (destroyed) return;
                            recommendLogoView.setVisibility(View.GONE);
                            recommendTitleView.setVisibility(View.GONE);
                        }
                    });

            // Runs alongside the album request and sets the favor flag from the picture detail.
            expressionModel.getPicDetail(emotionBean, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    EmotionInfoResponse resp = (EmotionInfoResponse) o;
                    if (resp.getData() != null) {
                        favored = resp.getData().isFavor();
                        // Only a favored answer redraws the button; an unfavored one leaves the
                        // layout's default look.
                        if (resp.getData().isFavor()) {
                            updateFavorButton(true);
                        }
                    }
                }

                @Override
                public void fial(Object o) {

                }
            });

            // The right button gets the guide label, which onReportClick checks for before opening
            // the guide dialog.
            setRightText("使用表情引导",
                    Color.parseColor("#999999"), 12);
            setRightIconOnLeft(R.drawable.ic_toast_gray);
        }else if(fromType==FROM_TYPE_LIST || fromType==FROM_TYPE_SHARE){

            setRightText("使用表情引导",
                    Color.parseColor("#999999"), 12);
            setRightIconOnLeft(R.drawable.ic_toast_gray);

            expressionModel.getPicDetail(emotionBean, new IGetResultListener() {
                @Override
                public void success(Object o) {
                    EmotionInfoResponse resp = (EmotionInfoResponse) o;
                    if (resp.getData() != null) {
                        favored = resp.getData().isFavor();
                        if (resp.getData().isFavor()) {
                            updateFavorButton(true);
                        }
                    }
                }

                @Override
                public void fial(Object o) {

                }
            });
        }
    }

    /**
     * Favors the album by id. On success it shows a toast and opens WeChat with the id cast to
     * int; on failure it shows a network-error toast.
     */
    private void favoriteAuthAlbum(long id) {
        CQRequestTool.favoriteAuthAlbum(BaseApp.getContext(), BaseResponse.class,
                new NetUtils.OnPostNetDataListener() {

                    @Override
                    public HashMap<String, Object> onParams(HashMap params) {
                        params.put("id", id);
                        return params;
                    }

                    @Override
                    public void onSuccess(Object o) {
                        if (destroyed) return;
                        hideLoading();
                        ToastUtils.showToast(ExpressionTopicBrowseActivity.this,"添加成功，进入微信套装开启微信引导");
                        JumpUtil.openWeChatWithAlbum(ExpressionTopicBrowseActivity.this, (int) id);
                    }

                    @Override
                    public void onFail(int code, String reason, Object o) {
                        hideLoading();
                        if (destroyed) return;
                        ToastUtils.showToast(ExpressionTopicBrowseActivity.this,"网络出错，请稍后重试");
                    }
                });
    }

    /**
     * Requests page number page, of up to pageSize items, for the bean's imgId and imgType and
     * hands the result to showExpressions; callers set page and loading before calling.
     */
    public final void loadExpressions() {
        if (emotionBean == null) {
            return;
        }

        // Each request first shows the recycler again and hides the empty view that an earlier
        // empty first page may have shown.
        if(recyclerView!=null){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }

        // imgType is read once here, while imgId is read when the parameters are built.
        int imgType = emotionBean.getImgType();


        makeModel.getAuthorExpressions(BaseApp.getContext(), new NetUtils.OnPostNetDataListener() {
            @Override
            public HashMap<String, Object> onParams(HashMap params) {

                params.put("imgId", emotionBean.getImgId());
                params.put("imgType", imgType);
                params.put("page", page);
                params.put("size", pageSize);
                return params;
            }

            @Override
            public void onSuccess(Object o) {
                if (destroyed) return;
                GetExpressionResponse resp = (GetExpressionResponse) o;
                List<EmotionBean> data = resp.getData();
                showExpressions(data);
            }

            @Override
            public void onFail(int code, String reason, Object o) {
                if (destroyed) return;
                hideLoading();
                // A failure marks the footer as having no more data and leaves loading as it was,
                // so a failed later page is not retried by scrolling.
                recyclerView.loadMoreFinish(false,false);
                ToastUtils.showToast(ExpressionTopicBrowseActivity.this,reason);
                // A failure with code 2103 also closes the screen after the toast.
                if (code == 2103) {
                    finish();
                }
            }
        });
    }

    /**
     * Binds one page of results and decides whether paging can continue: a full page allows
     * another, a short page ends paging, and an empty first page shows the empty view.
     */
    private void showExpressions(final List<EmotionBean> data) {
        if (data != null && data.size() > 0) {

            if(fromType==FROM_TYPE_LIST){
                // The list mode sizes the recycler to hold every row at once, using the item count
                // divided by four and rounded up, times itemWidth; for example 9 items give 3 rows
                // and a height of 3 * itemWidth.
                int rows=data.size()/4;
                if(data.size()%4!=0){
                    rows++;
                }
                int rh=itemWidth*rows;

                ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                layoutParams.height = rh;
                recyclerView.setLayoutParams(layoutParams);
            }

            // The adapter is created on the first non-empty page and reused for later ones.
            if (expressionAdapter == null) {
                expressionAdapter = new ExpressionTopicBrowseAdapter(itemWidth);
                recyclerView.setAdapter(expressionAdapter);
                // open the clicked expression in a new browse page
                expressionAdapter.itemClickListener = (v, model) -> {
                    Intent intent = new Intent(ExpressionTopicBrowseActivity.this, ExpressionTopicBrowseActivity.class);
                    // The new screen gets the clicked item and the list mode but no id extra, so
                    // its topicId is -1.
                    intent.putExtra(ConstantValues.EMOTION, (Parcelable) v);
                    intent.putExtra(EXTRA_FROM_TYPE, FROM_TYPE_LIST);
                    startActivity(intent);
                };
            }

            // Page 1 hands the response list itself to the adapter, and later pages append into
            // that same list object. The show event marks first pages with type 0 and later pages
            // with type 1.
            if (page == 1) {
                expressionAdapter.items = data;
                expressionAdapter.notifyDataSetChanged();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("type", "0");
                extra.put("content", emotionBean.getImgId());
                CountUtil.doShow(3, 2035, extra);
            } else {
                expressionAdapter.items.addAll(data);
                expressionAdapter.notifyDataSetChanged();

                HashMap<String, String> extra = new HashMap<>();
                extra.put("type", "1");
                extra.put("content", emotionBean.getImgId());
                CountUtil.doShow(3, 2035, extra);
            }

            // A full page (20 or more items) means more may exist, so the footer is left as it is
            // and the loading flag is cleared to allow the next page.
            if(data.size()>=pageSize){
                loading=false;
                return;
            }
        } else if (page == 1) {
            // An empty first page shows the empty view and leaves loading as it was; an empty
            // later page falls through and ends paging.
            showEmptyView();
            return;
        }
        // Reached for a short page or an empty later page. Loading stays true so the scroll
        // listener stops asking, and the footer is told there is no more; for example, page 3 with
        // 7 items is appended and ends paging here.
        loading=true;
        recyclerView.loadMoreFinish(false,false);
    }

    /**
     * Swaps the recycler for the empty text; loadExpressions swaps them back on the next request.
     */
    private void showEmptyView(){
        if(emptyView!=null){
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void onReportClick() {
        // The guide label and the report label share one button, so the text decides the action:
        // the guide label opens the guide dialog, and anything else tries a report. Changing the
        // label in the setRightText calls requires changing this string too.
        if ("使用表情引导".equals(rightTv.getText().toString())) {
            FunExpressionCollectionDialog.Companion.newInstance(ExpressionTopicBrowseActivity.this).show();
            return;
        }
        // A reportingStatus of 0 means the item cannot be reported again; reportTemplate sets it
        // to 0 after a successful report.
        if (emotionBean == null || emotionBean.getReportingStatus() == 0) {
            return;
        }

        ExpressionModleImpl expressionModle = new ExpressionModleImpl(ExpressionTopicBrowseActivity.this);
        // Only image types 6 and 7 open the report dialog; other types do nothing here.
        if (emotionBean.getImgType() == 6
                || emotionBean.getImgType() == 7) {
            AccusationDialog.Builder builder = new AccusationDialog.Builder(this);
            AccusationDialog accusationDialog = builder.create();
            // The dialog's confirm passes the chosen reason, which may be null if none was picked.
            accusationDialog.setOnConfirmClickListener((dialog, accusation) -> {
                reportTemplate(expressionModle, dialog, accusation);
            });
            accusationDialog.show();
        }
    }

    private void reportTemplate(ExpressionModleImpl expressionModle, Dialog dialog, AccusationDialog.Accusation accusation) {
        // Without a reason the dialog stays open, and only a toast asks for one.
        if (accusation == null) {
            ToastUtils.showSafeToast(this, "请选择一个举报理由");
            return;
        }
        // imgId must be numeric, since Long.parseLong throws NumberFormatException otherwise.
        long resourceId = Long.parseLong(emotionBean.getImgId());
        int type = emotionBean.getImgType();
        HashMap<String, String> extra = new HashMap<>();
        extra.put("content", emotionBean.getImgId());
        extra.put("type", accusation.type + "");
        CountUtil.doClick(3, 2224, extra);
        expressionModle.reportExpressionTemplate(resourceId, type, accusation.type, new IGetResultListener() {
            @Override
            public void success(Object object) {
                // Setting status 0 makes later clicks return early in onReportClick, and the
                // button then shows the reported label without an icon.
                emotionBean.setReportingStatus(0);
                setRightText("已举报",
                        Color.parseColor("#999999"), 15);
                setRightIcon(-1);
                ToastUtils.showSafeToast(ExpressionTopicBrowseActivity.this, "举报成功，我们会尽快处理");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void fial(Object object) {
                if (object instanceof BaseResponse) {
                    String message = ((BaseResponse) object).getMessage();
                    ToastUtils.showSafeToast(ExpressionTopicBrowseActivity.this, message);
                }
                // The dialog is dismissed on failure as on success, so the user must reopen it to
                // retry.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Bound to the thread that creates the activity. Each message's obj must be a local file path
     * String, which is passed on to showShareDialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String filePath = (String) msg.obj;
            showShareDialog(filePath);

        }
    };

    /**
     * Opens the share dialog for the bean and a local file, and records analytics for platform
     * picks, share results and item clicks.
     */
    private void showShareDialog(String filePath) {

        ShareDialog shareDialog = new ShareDialog.Builder(this).create();
        shareDialog.setActivity(ExpressionTopicBrowseActivity.this);

        shareDialog.setShareListener(new ShareDialog.OnShareActionListener() {
            @Override
            public void sharePlatform(BaseShareInfo baseShareInfo) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("type", "1");
                extra.put("content", emotionBean.getImgId());
                CountUtil.doClick(3, 2232, extra);
                // Dismisses the dialog after a platform is picked, unless the activity is already
                // finishing.
                if (!isFinishing()) {
                    shareDialog.dismiss();
                }
            }

            @Override
            public void shareResult(BaseShareInfo baseShareInfo, SHARE_MEDIA share_media, boolean b) {

                HashMap<String, String> extra2 = new HashMap<>();
                extra2.put("type", "1");
                extra2.put("content", emotionBean.getImgId());
                CountUtil.doShow(3, 2233, extra2);
            }
        });

        shareDialog.setShareItemClickListener((shareInfo, platform, from, type) -> {

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "1");
            extra.put("content", emotionBean.getImgId());
            CountUtil.doClick(3, 2414, extra);

            // Item clicks without a share word stop after the first event; only clicks with one
            // also record the second.
            if (TextUtils.isEmpty(shareInfo.getShareWord())) {
                return;
            }

            HashMap<String, String> extra124 = new HashMap<>();
            extra124.put("type", "1");
            extra124.put("content", emotionBean.getImgId());
            CountUtil.doClick(3, 2413, extra124);

        });

        shareDialog.setEmotionBean(emotionBean);
        shareDialog.setEnabled(true);
        shareDialog.setShareLocalFilePath(filePath);
        shareDialog.show();
    }

    /**
     * Sets the make button's visibility and the favor button's icon and text from the item kind
     * and the given state. Expressions use favor wording, and templates use add-to-typing wording.
     */
    private void updateFavorButton(boolean isFavored) {
        if (emotionBean.isExpression()) {
            makeButton.setVisibility(View.GONE);
        } else {
            makeButton.setVisibility(View.VISIBLE);
        }
        if (isFavored) {
            if (emotionBean.isExpression()) {
                favorView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_dis_fav), null, null);
                favorView.setText("取消收藏");
            } else {
                favorView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_add_big_pressed), null, null);
                favorView.setText("已加入打字配图");
            }
        } else {
            if (emotionBean.isExpression()) {
                favorView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_fav), null, null);
                favorView.setText("加入收藏");
            } else {
                favorView.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, R.drawable.ic_download), null, null);
                favorView.setText("加入打字配图");
            }
        }
    }

    /* The favor listeners (BrowseDisfavorListener, BrowseFavorListener), album favor
       (BrowseAlbumFavorListener) and list click (BrowseItemClickListener) reach these. */
    static void updateFavorButtonOf(ExpressionTopicBrowseActivity activity, boolean isFavored) {
        activity.updateFavorButton(isFavored);
    }

    static void hideLoadingOf(ExpressionTopicBrowseActivity activity) {
        activity.hideLoading();
    }

    static void showLoadingOf(ExpressionTopicBrowseActivity activity) {
        activity.showLoading();
    }

    /**
     * Reuses one lazily created dialog, and a call while it is already showing does nothing, so
     * repeated calls do not stack dialogs.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Performs the same binding as the first part of showExpressions, without the empty-list check
     * or the paging decisions; list must be non-null.
     */
    private void bindExpressions(List<EmotionBean> list) {
        if(fromType==FROM_TYPE_LIST){
            int rows=list.size()/4;
            if(list.size()%4!=0){
                rows++;
            }
            int rh=itemWidth*rows;

            ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
            layoutParams.height = rh;
            recyclerView.setLayoutParams(layoutParams);
        }

        if (expressionAdapter == null) {
            expressionAdapter = new ExpressionTopicBrowseAdapter(itemWidth);
            recyclerView.setAdapter(expressionAdapter);
            // open the clicked expression in a new browse page
            expressionAdapter.itemClickListener = (v, model) -> {
                Intent intent = new Intent(ExpressionTopicBrowseActivity.this, ExpressionTopicBrowseActivity.class);
                intent.putExtra(ConstantValues.EMOTION, (Parcelable) v);
                intent.putExtra(EXTRA_FROM_TYPE, FROM_TYPE_LIST);
                startActivity(intent);
            };
        }

        if (page == 1) {
            expressionAdapter.items = list;
            expressionAdapter.notifyDataSetChanged();

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "0");
            extra.put("content", emotionBean.getImgId());
            CountUtil.doShow(3, 2035, extra);
        } else {
            expressionAdapter.items.addAll(list);
            expressionAdapter.notifyDataSetChanged();

            HashMap<String, String> extra = new HashMap<>();
            extra.put("type", "1");
            extra.put("content", emotionBean.getImgId());
            CountUtil.doShow(3, 2035, extra);
        }

    }

    /**
     * Fills the author line and avatar. An empty author name falls back to a fixed default name,
     * and the avatar uses the default head image as both placeholder and error image.
     */
    private void showAuthor(EmotionBean model) {
        if (model == null) {
            return;
        }

        if (authorNameView != null) {
            String author = model.getAuthor();
            if (TextUtils.isEmpty(author)) {
                authorNameView.setText("作者：小叶子");
            } else {
                authorNameView.setText("作者：" + author);
            }
            authorAvatarView.displayHolderImage(model.getAuthorAvatarUrl(), R.drawable.ic_head_default, R.drawable.ic_head_default);
        }
    }

    private void updateRightButton(EmotionBean model) {
        if (model == null) {
            return;
        }

        int imgType = model.getImgType();

        // Types 6 and 7 get the report button, black when reportable and grey with the reported
        // label when reportingStatus is 0; other types get the guide label with its icon.
        if (imgType == 6
                || imgType == 7) {
            if (model.getReportingStatus() == 0) {
                setRightText("已举报",
                        Color.parseColor("#999999"), 15);
            } else {
                setRightText("举报",
                        Color.parseColor("#000000"), 15);
            }
            setRightIcon(-1);
        } else {
            setRightText("使用表情引导",
                    Color.parseColor("#999999"), 12);
            setRightIconOnLeft(R.drawable.ic_toast_gray);
        }
    }

    /**
     * Called from the scroll listener. It shows footer progress, advances the page and sets
     * loading before the request, so further scroll events do not request the same page again.
     */
    private void loadNextPage() {
        if(loadMoreView!=null)
            loadMoreView.onLoading();
        page++;
        loading=true;
        loadExpressions();
    }

    /**
     * Set in onDestroy and read by the network callbacks, which return early once it is true.
     */
    boolean destroyed=false;

    @Override
    public void onDestroy() {
        // Set before super.onDestroy so that callbacks arriving during or after teardown already
        // see it.
        destroyed = true;
        super.onDestroy();
    }
}
