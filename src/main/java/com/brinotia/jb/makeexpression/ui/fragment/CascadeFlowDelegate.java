/*
 * Shows one emotion bean (an expression or a template) in a browse container, loads its detail
 * from the server, and lists the same uploader's other images in a paged three-column grid inside
 * a nested scroll view. Control runs from afterCreate through loadOther and loadExpressionDetail;
 * a successful detail load calls refreshEmotionBean, which resets paging and calls getData, and
 * scrolling to the bottom calls loadMore, which requests the next page. Returned pages flow
 * through featchData into bindData. Edit, share and grid taps first call orgTemplateShown and act
 * only on success, and error codes 2105 and 2106 can finish the host activity. The fields
 * emotionBean, page, mLoading and mLoadMoreSuccess are shared by all of these paths.
 */
package com.brinotia.jb.makeexpression.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.fennetec.GuideWindowManager;
import com.fennetec.modle.ExpressionModleImpl;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.response.EmotionInfoResponse;
import com.fennetec.modle.response.ErrorBea;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.adapter.OtherExpressionAdapter;
import com.brinotia.jb.makeexpression.event.TagEvent;
import com.brinotia.jb.makeexpression.make.ExpressionMakeActivity;
import com.brinotia.jb.makeexpression.model.ExpressionMakeModelImpl;
import com.brinotia.jb.makeexpression.model.IExpressionMakeModel;
import com.brinotia.jb.makeexpression.model.bean.FavorBean;
import com.brinotia.jb.makeexpression.model.response.GetExpressionResponse;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;
import com.brinotia.jb.makeexpression.monitor.SearchMonitorHelper;
import com.brinotia.jb.makeexpression.ui.AccusationDialog;
import com.brinotia.jb.makeexpression.ui.ShowExpressionActivity;
import com.brinotia.jb.makeexpression.ui.widget.ExpressionBrowseContainer;
import com.brinotia.jb.makeexpression.util.NumberUtil;
import com.brinotia.jb.makeexpression.util.SaveUtil;
import com.jk.lgxs.PlatformType;
import com.lzy.okgo.model.HttpParams;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.base.BaseActivity;
import common.support.base.BaseApp;
import common.support.base.BaseFragment;
import common.support.model.BaseResponse;
import common.support.net.IGetResultListener;
import common.support.net.NetUtils;
import common.support.share.ShareManager;
import common.support.thrid.img.widget.NetImageView;
import common.support.utils.CountUtil;
import common.support.utils.ToastUtils;
import common.support.widget.DefineLoadMoreView;
import common.support.widget.ViewOnClickListener;
import common.support.widget.dialog.LoginGuideDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the share listener so that the start of a share is counted per platform; the other
 * share callbacks do nothing.
 */
public class CascadeFlowDelegate extends BaseFragment implements ShareManager.ShareListener {
	private TextView mTemplateTipsTv;
	private NetImageView mHeadIV;
	private TextView mAuthorNameTv, mCountTv, mEmptyDataView, mIdTv, mSavedTv;
	private TextView mSmallShareTv;
	private TextView mEditTv;

	/**
	 * Becomes true once a page comes back empty or shorter than pageSize, which stops
	 * scroll-triggered paging; refreshEmotionBean sets it back to false.
	 */
	private boolean mLoadMoreSuccess = false;
	/**
	 * True from loadMore until that request's success or failure callback, so that repeated scroll
	 * events cannot start a second page request.
	 */
	private boolean mLoading = false;

	private ExpressionBrowseContainer expressionBrowseContainer;

	private View optionsViewContainer;
	OtherExpressionAdapter imageAdapter;
	private NestedScrollView mNestedScrollView;

	/**
	 * Key for the bean in the fragment arguments and in the bundles handed to update.
	 */
	private static final String KEY_PARAM = "EMOTION_BEAN";
	EmotionBean emotionBean;
	private IExpressionMakeModel expressionMakeModel;
	private ExpressionModleImpl mExpressionModleImpl;
	/**
	 * Set as soon as doFavor sends a request, whatever its outcome, and exposed through
	 * isNeedRefreshLastItem.
	 */
	private boolean needRefreshLastItem;
	/**
	 * Set only when a detail load fails with error 2106, and exposed through isneedRemovedItem.
	 */
	private boolean needRemovedItem;
	/**
	 * lat and lon default to -1 when absent, and getData leaves a coordinate out of the request
	 * when it equals -1.
	 */
	private double lat;
	private double lon;
	/**
	 * Read from the host activity's intent, not from the arguments; -1 when the extra is missing.
	 * The value 2 changes which analytics events fire and hides the small share button.
	 */
	private int fromSearch;

	@Override
	public int getLayoutId() {
		return R.layout.delegate_cascade_flow;
	}


	@Override
	public void afterCreate(Bundle savedInstanceState) {
		if (getArguments() != null) {
			emotionBean = getArguments().getParcelable(KEY_PARAM);
			lat = getArguments().getDouble("lat", -1);
			lon = getArguments().getDouble("lon", -1);
			if (getActivity() != null) {
				// Only the launching intent carries this extra, so the fragment reads it from the
				// activity.
				fromSearch = getActivity().getIntent().getIntExtra("make_expression_from", -1);
			}
		}

		expressionMakeModel = new ExpressionMakeModelImpl();
		mExpressionModleImpl = new ExpressionModleImpl(getContext());
		expressionBrowseContainer = (ExpressionBrowseContainer) mRootView.findViewById(R.id.expression_container);
		expressionBrowseContainer.setFrom(2);

		optionsViewContainer = mRootView.findViewById(R.id.id_options_ll);
		// Hidden until loadExpressionDetail succeeds, which makes it visible.
		optionsViewContainer.setVisibility(View.GONE);

		mEditTv = (TextView) mRootView.findViewById(R.id.id_edit_tv);
		mEditTv.setOnClickListener(v -> doEdit());

		mRootView.findViewById(R.id.id_share_tv).setOnClickListener(new ViewOnClickListener() {
			@Override
			public void onClick() {
				doShareEmotionBean();
			}
		});

		mTemplateTipsTv = (TextView) mRootView.findViewById(R.id.id_template_title_tips);

		mHeadIV = (NetImageView) mRootView.findViewById(R.id.id_head_ntv);
		mAuthorNameTv = (TextView) mRootView.findViewById(R.id.id_author_tv);
		mCountTv = (TextView) mRootView.findViewById(R.id.id_count_tv);
		mEmptyDataView = (TextView) mRootView.findViewById(R.id.id_empty_data_view);
		mIdTv = (TextView) mRootView.findViewById(R.id.id_id_tv);
		mSavedTv = (TextView) mRootView.findViewById(R.id.id_save_tv);
		mSmallShareTv = (TextView) mRootView.findViewById(R.id.id_share_small_iv);
		mNestedScrollView = (NestedScrollView) mRootView.findViewById(R.id.id_container_sv);
		mSavedTv.setOnClickListener(new ViewOnClickListener() {
			@Override
			public void onClick() {
				// When showLoginDialog returns true, the click ends here and no favor request is
				// sent.
				if (LoginGuideDialog.showLoginDialog(getActivity(), 2)) return;
				doFavor();
				// Flags a model change on the GuideWindowManager singleton right away, before the
				// favor request completes.
				GuideWindowManager.get().setModelChange(true);
				if (fromSearch == 2) {
					CountUtil.doClick(22, 2256);
				}
			}
		});

		mOtherExpressionRv = (SwipeRecyclerView) mRootView.findViewById(R.id.id_other_expression_rv);
		loadMoreView = new DefineLoadMoreView(getContext());
		// The same footer view is registered both as the footer and as the load-more indicator; in
		// this library's loadMoreFinish(dataEmpty, hasMore), the initial call marks the list as
		// not empty with more to come.
		mOtherExpressionRv.addFooterView(loadMoreView);
		mOtherExpressionRv.setLoadMoreView(loadMoreView);
		mOtherExpressionRv.loadMoreFinish(false, true);

		// Must run after the grid and the empty view are bound, because loadOther toggles both,
		// and it needs a non-null emotionBean.
		loadOther();

		// A tap on the author summary only logs analytics: author, user type ("0" when imgType is
		// 14, otherwise "1") and distance.
		mRootView.findViewById(R.id.id_short_info_cl).setOnClickListener(v ->{
			HashMap<String,String> params=new HashMap<>();
			params.put("userid",emotionBean.getAuthor());
			params.put("usertype",String.valueOf(emotionBean.getImgType() == 14 ? 0 : 1));
			params.put("location", emotionBean.getDistance());
			CountUtil.doClick(3,2034,params);
		});

		if (fromSearch == 2){
			SearchMonitorHelper.showSearchBrower(2);
		}else {
			CountUtil.doShow(3,2028);
		}

		// 滚动到底部时加载更多
		mNestedScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				// Loads the next page only when the last child's bottom exactly meets the visible
				// bottom, and only while mLoadMoreSuccess is false and no page request is pending. For example, a 2000px child in
				// an 800px view scrolled to 1200 gives 2000 - (800 + 1200) = 0 and triggers
				// loading.
				if (mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1).getBottom() -
						(mNestedScrollView.getHeight() + mNestedScrollView.getScrollY()) == 0 && !mLoadMoreSuccess && !mLoading) {
					loadMore();
				}
			}
		});


		// Applies edit-button visibility now; the detail request started by loadOther completes
		// later on its callback.
		initExpressionOrTemplate();
	}

	/**
	 * 用于更新表情或者模板
	 */
	private void initExpressionOrTemplate() {
		// Templates show the edit button and tip text, and expressions hide both; a null bean
		// leaves the layout defaults in place.
		if (emotionBean != null) {
			if (emotionBean.isExpression()) { // 隐藏编辑
				mEditTv.setVisibility(View.GONE);
				mTemplateTipsTv.setVisibility(View.GONE);
			} else {
				mEditTv.setVisibility(View.VISIBLE);
				mTemplateTipsTv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate so that handleTagEvent can receive events; onDestroy removes the
		// registration only if it is still present.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe
	public void handleTagEvent(TagEvent event) {
		loadExpressionDetail();
	}

	/**
	 * Shows a loading dialog and asks the server about the current template; only on success does
	 * it open ExpressionMakeActivity, in edit mode.
	 */
	private void doEdit() {
		showLoadingDialog();
		if (mExpressionModleImpl != null) {
			mExpressionModleImpl.orgTemplateShown(new IGetResultListener() {
				@Override
				public void success(Object response) {
					// The callback can arrive after the fragment has detached, so UI work runs
					// only while it is added.
					if (isAdded()) {
						dismissLoadingDialog();
						if (expressionBrowseContainer != null) {
							// Stops playback in the browse container before the editor opens.
							expressionBrowseContainer.stopPlay();
						}
						Intent intent = new Intent(getActivity(), ExpressionMakeActivity.class);
						intent.putExtra("imageUrl", emotionBean.getUrl());
						intent.putExtra("LocalFileId", SaveUtil.generateLocalFileIdForUrl(emotionBean.getUrl()));
						intent.putExtra("isEdit", true);
						intent.putExtra("make_expression_from", fromSearch);
						// Without a make_expression_from extra, the editor gets out_from_template
						// 19; any other source gets 23 plus intent_edit_view_from 5.
						if (fromSearch == -1) {
							intent.putExtra("out_from_template", 19);
						} else {
							intent.putExtra("intent_edit_view_from",5);
							intent.putExtra("out_from_template", 23);
						}

						// Falls back to the bean's own imgId when templateImgId is empty, and
						// below, to its own imgType when templateImgType is 0.
						if (!TextUtils.isEmpty(emotionBean.getTemplateImgId())) {
							intent.putExtra("templateImgId", emotionBean.getTemplateImgId());
						} else {
							intent.putExtra("templateImgId", emotionBean.getImgId());
						}

						if (emotionBean.templateImgType != 0) {
							intent.putExtra("templateImgType", emotionBean.templateImgType);
						} else {
							intent.putExtra("templateImgType", emotionBean.getImgType());
						}

						startActivity(intent);
						HashMap<String, String> map = new HashMap<>();
						map.put("type", "0");
						map.put("content", String.valueOf(emotionBean.getImgType()));
						if (fromSearch == 2){
							CountUtil.doClick(22, 2257);
						}else {
							CountUtil.doClick(3, 2032, map);
						}
					}
				}

				@Override
				public void fial(Object error) {
					if (isAdded()) {
						dismissLoadingDialog();
						// Only ErrorBea codes 2105 and 2106 get handling: both show the server
						// message and, when the host is ShowExpressionActivity, call checkEvent
						// and then finish it. Any other error only dismisses the loading dialog.
						if (error instanceof ErrorBea) {
							ErrorBea errorBea = (ErrorBea) error;
							if (errorBea.getErrorCode() == 2105) {
								ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
								if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
									((ShowExpressionActivity) getActivity()).checkEvent();
									getActivity().finish();
								}
							} else if (errorBea.getErrorCode() == 2106) {
								ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
								if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
									((ShowExpressionActivity) getActivity()).checkEvent();
									getActivity().finish();
								}

							}
						}
					}
				}
			}, emotionBean.getImgId(), emotionBean.getImgType());
		}


	}

	/**
	 * 刷新当前表情并重新加载作者的其他表情
	 */
	private void refreshEmotionBean(EmotionBean eb, boolean needRemove) {
		// Stores the bean even when the fragment is detached, but updates views and reloads the
		// grid only while it is added.
		emotionBean = eb;
		if (isAdded()) {
			if (!needRemove) {
				expressionBrowseContainer.setEmotionBean(eb);
				// The normal path shows the bean with a watermark. The needRemove path below hides
				// the options row, shows the bean without a watermark and fills in the author info
				// itself.
				expressionBrowseContainer.browseView.setShowWaterMark(true);
			} else {
				if (optionsViewContainer != null) {
					optionsViewContainer.setVisibility(View.GONE);
					if (fromSearch != 2) {
						mSmallShareTv.setVisibility(View.VISIBLE);
						// This share path calls doShareEmotionBeanUnCheck, which skips the
						// orgTemplateShown request that share() makes.
						mSmallShareTv.setOnClickListener(v -> doShareEmotionBeanUnCheck());
					}else {
						mSmallShareTv.setVisibility(View.GONE);
					}
					expressionBrowseContainer.setEmotionBean(eb);
					expressionBrowseContainer.browseView.setShowWaterMark(false);
					setAuthorInfo(eb);
				}
			}
			// Paging resets before getData reads page; because page is 1, bindData first empties
			// the adapter, so the grid is rebuilt rather than appended to.
			page = 1;
			loadMoreView.onLoadFinish(false, true);
			mLoadMoreSuccess = false;
			mNestedScrollView.scrollTo(0, 0);
			getData();
		}

	}

	/**
	 * Runs only when the host is ShowExpressionActivity. For imgType 6 or 7 it shows the grey
	 * reported label when reportingStatus is 0 or the activity has already recorded a report for
	 * this imgId, and otherwise the black report label. Every other type clears the right text.
	 */
	private void updateReport(EmotionBean emotionBean) {
		if (getActivity() instanceof ShowExpressionActivity) {
			ShowExpressionActivity activity = (ShowExpressionActivity) getActivity();
			if (emotionBean.getImgType() == 6 || emotionBean.getImgType() == 7) {
				if (emotionBean.getReportingStatus() == 0 || activity.hasReported(emotionBean.getImgId())) {
					activity.setRightText("已举报", Color.parseColor("#999999"), 15);
				} else {
					activity.setRightText("举报", Color.parseColor("#000000"), 15);
				}
			} else {
				activity.setRightText("");
			}
		}

	}


	/**
	 * A null bundle is ignored. Otherwise the bean and coordinates are replaced and loadOther runs
	 * again; the paging reset happens later, in refreshEmotionBean, once the detail succeeds.
	 */
	public void update(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			emotionBean = savedInstanceState.getParcelable(KEY_PARAM);
			lat = savedInstanceState.getDouble("lat", -1);
			lon = savedInstanceState.getDouble("lon", -1);
			loadOther();
		}
	}

	/**
	 * Shows the expression tapped in the bottom grid of other expressions in place of this one,
	 * at the same coordinates.
	 */
	public void showOther(int position) {
		Bundle bundle = new Bundle();
		// position indexes the adapter's current data, so it has to match the grid as it is
		// displayed.
		bundle.putParcelable(KEY_PARAM, (EmotionBean) imageAdapter.getDatas().get(position));
		bundle.putDouble("lat", lat);
		bundle.putDouble("lon", lon);
		update(bundle);
	}

	private DefineLoadMoreView loadMoreView;
	private SwipeRecyclerView mOtherExpressionRv;

	/**
	 * Cached request values. loadExpressionDetail uses them as they are, and getData overwrites
	 * uploadId and imgType from the bean.
	 */
	private int imgType;
	private int imgId;
	private long uploadId;

	private void loadOther() {
		showLoadingDialog();
		mOtherExpressionRv.setVisibility(View.VISIBLE);
		mEmptyDataView.setVisibility(View.GONE);
		uploadId = emotionBean.getUploadId();
		imgType = emotionBean.getImgType();
		try {
			// A non-numeric imgId falls back to 0 for the detail request.
			imgId = Integer.parseInt(emotionBean.getImgId());
		} catch (Exception e) {
			imgId = 0;
		}

		loadExpressionDetail();
	}

	private void loadExpressionDetail() {

		// Rewrites a cached 6 to 7 before the request, so the cached field stays 7 until getData
		// reads the bean again.
		if (imgType == 6) {
			imgType = 7;
		}

		mExpressionModleImpl.getOrgTemplate(new IGetResultListener() {
			@Override
			public void success(Object response) {
				if (isAdded()) {
					// A successful load undoes the removed-item layout: the small share button is
					// hidden and the options row is shown.
					mSmallShareTv.setVisibility(View.GONE);
					optionsViewContainer.setVisibility(View.VISIBLE);
					if (response instanceof EmotionInfoResponse) {
						EmotionInfoResponse e = (EmotionInfoResponse) response;
						EmotionBean eb = e.getData();
						// A response with no data dismisses the loading dialog and leaves the
						// current view unchanged.
						if (eb == null) {
							dismissLoadingDialog();
							return;
						}
						HashMap<String,String> map =new HashMap<>();
						map.put("userid",""+eb.authorUserId);
						map.put("usertype",eb.getImgType() == 14 ? "0" : "1");
						map.put("location", eb.getDistance());
						CountUtil.doClick(3,2033,map);
						// Order matters: refreshEmotionBean swaps in the fresh bean and restarts
						// the grid load, then author info and the favor button are drawn from that
						// same bean.
						refreshEmotionBean(eb, false);
						setAuthorInfo(eb);
						setSave(eb.isFavor());
						dismissLoadingDialog();
					}
				}
			}

			@Override
			public void fial(Object error) {
				if (!isAdded()) {
					return;
				}
				dismissLoadingDialog();
				if (error instanceof ErrorBea) {
					ErrorBea errorBea = (ErrorBea) error;
					// 2105 can finish the host activity. 2106 instead marks the item as removed
					// and keeps showing the existing bean in removed mode.
					if (errorBea.getErrorCode() == 2105) {
						ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
						if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
							((ShowExpressionActivity) getActivity()).checkEvent();
							getActivity().finish();
						}
						return;
					} else if (errorBea.getErrorCode() == 2106) {
						needRemovedItem = true;
						if (emotionBean != null) {
							refreshEmotionBean(emotionBean, true);
						}
						return;
					}
				}
				// For any other failure the author views are hidden; a GIF bean is still shown and
				// its grid loaded, while other beans are left as they were.
				mHeadIV.setVisibility(View.INVISIBLE);
				mAuthorNameTv.setVisibility(View.INVISIBLE);
				mCountTv.setVisibility(View.INVISIBLE);

				if (emotionBean != null && emotionBean.isGif()) {
					refreshEmotionBean(emotionBean, false);
				}

			}
		}, imgType, uploadId, imgId);
	}


	/**
	 * Ignores null. The collection count shows only when downloads are above 0 and authorUserId is
	 * non-zero, and the id row shows only for a non-zero authorUserId.
	 */
	private void setAuthorInfo(EmotionBean emotionBean) {
		if (emotionBean == null) return;
		updateReport(emotionBean);

		mHeadIV.setVisibility(View.VISIBLE);
		mAuthorNameTv.setVisibility(View.VISIBLE);
		if (emotionBean.getAuthorTemplateDownloads() > 0 && emotionBean.authorUserId != 0) {
			mCountTv.setVisibility(View.VISIBLE);
			mCountTv.setText("被收藏" + NumberUtil.getCount(emotionBean.getAuthorTemplateDownloads()) + "次");
		} else {
			mCountTv.setVisibility(View.GONE);
		}

		mHeadIV.displayHolderImage(emotionBean.getAuthorAvatarUrl(), R.drawable.ic_head_default, R.drawable.ic_head_default);

		if (TextUtils.isEmpty(emotionBean.getAuthor())) {
			// An empty author is replaced in the bean itself, so later reads also see the default
			// name.
			emotionBean.setAuthor("阿萌君");
		}

		if (emotionBean.authorUserId != 0) {
			mIdTv.setVisibility(View.VISIBLE);
			mIdTv.setText(String.valueOf(emotionBean.authorUserId));
		} else {
			mIdTv.setVisibility(View.GONE);
		}

		mAuthorNameTv.setText("作者 : " + emotionBean.getAuthor());
		mAuthorNameTv.setVisibility(View.VISIBLE);
	}

	private void doFavor() {
		if (expressionMakeModel == null || getActivity() == null || emotionBean == null) {
			return;
		}
		needRefreshLastItem = true;
		// Snapshot of the state before the request. For example, false is sent, and on success the
		// bean becomes true and the author count rises by one.
		final boolean isFavor = emotionBean.isFavor();
		expressionMakeModel.doFavor(getActivity(), isFavor, new NetUtils.OnPostNetDataListener<Object>() {
			@Override
			public HashMap<String, Object> onParams(HashMap<String, Object> params) {
				FavorBean favorBean = new FavorBean();
				favorBean.imgId = Integer.valueOf(emotionBean.getImgId());
				favorBean.imgType = emotionBean.getImgType();
				List<FavorBean> imgList = new ArrayList<>();
				imgList.add(favorBean);
				// The request body carries a one-element imgList with the current image's id and
				// type.
				params.put("imgList", imgList);
				return params;
			}

			@Override
			public void onSuccess(Object bean) {
				if (!isAdded() || emotionBean == null) {
					return;
				}
				// The flag flips only after the server confirms, and templates also update the
				// local author count and the container's download count.
				emotionBean.setIsFavor(!isFavor);
				setSave(emotionBean.isFavor());
				if (!emotionBean.isExpression()) {
					updateAuthorCount(emotionBean.isFavor());
					expressionBrowseContainer.updateDownloadCount(emotionBean.isFavor());
				}
				ToastUtils.showToast(getActivity(), emotionBean.isFavor() ? "加入成功" : "取消成功");
			}

			@Override
			public void onFail(int code, String message, Object obj) {
				if (!isAdded()) {
					return;
				}
				ToastUtils.showToast(getActivity(), message);
			}
		});
	}


	public boolean isFavor() {
		if (emotionBean != null) {
			return emotionBean.isFavor();
		}
		return false;
	}


	public int getTemplateCount() {
		if (emotionBean == null) {
			return 0;
		}
		return emotionBean.getTemplateDownloads();

	}

	/**
	 * Lets callers know that a favor request was sent while this fragment was shown.
	 */
	public boolean isNeedRefreshLastItem() {
		return needRefreshLastItem;
	}

	public boolean isneedRemovedItem() {
		return needRemovedItem;
	}

	private void loadMore() {
		// mLoading is set first so that further scroll events are ignored, and page is incremented
		// before getData reads it.
		mLoading = true;
		loadMoreView.onLoading();
		page++;
		getData();
	}

	/**
	 * Does nothing without a bean. It reads uploadId and imgType from the bean again, so an
	 * earlier 6-to-7 rewrite does not carry into this request.
	 */
	public void getData() {
		if (emotionBean == null) {
			return;
		}
		uploadId = emotionBean.getUploadId();
		imgType = emotionBean.getImgType();
		expressionMakeModel.getAutherImages(BaseApp.getContext(), new NetUtils.OnGetNetDataListener() {
			@Override
			public HttpParams onParams(HttpParams params) {
				params.put("uploadId", uploadId);
				params.put("imgType", imgType);
				if (lat != -1) {
					params.put("lat", lat);
				}
				if (lon != -1) {
					params.put("lon", lon);
				}

				// Example: the second scroll-triggered load sends page 2 with pageSize 15.
				params.put("page", page);
				params.put("pageSize", pageSize);
				return params;
			}

			@Override
			public void onSuccess(Object obj) {
				// The flag is cleared before the isAdded check, so it resets even if the fragment
				// has detached.
				mLoading = false;
				if (isAdded()) {
					List<EmotionBean> list = ((GetExpressionResponse) obj).getData();
					featchData(list);
				}
			}

			@Override
			public void onFail(int code, String message, Object obj) {
				mLoading = false;
				if (isAdded()) {
					// A failed page ends load-more in the footer; code 2103 also finishes the host
					// activity.
					mOtherExpressionRv.loadMoreFinish(false, false);
					ToastUtils.showToast(getContext(), message);
					if (code == 2103 && getActivity() != null) {
						getActivity().finish();
					}
				}

			}
		});
	}

	private int page = 1;
	/**
	 * Both the requested page size and the threshold that marks the last page.
	 */
	int pageSize = 15;

	/**
	 * An empty first page shows the empty view, and an empty result on any page ends paging. A
	 * non-empty page is bound, and fewer than pageSize items ends paging: 15 items leaves more
	 * possible, 7 stops.
	 */
	public void featchData(List<EmotionBean> list) {
		if (list == null || list.size() <= 0) {
			if (page == 1) {
				showNoData();
			}
		} else {
			bindData((ArrayList<EmotionBean>) list);
			if (list.size() < pageSize) {
				mLoadMoreSuccess = true;
				mOtherExpressionRv.loadMoreFinish(false, false);
			}
			return;
		}
		mLoadMoreSuccess = true;
		mOtherExpressionRv.loadMoreFinish(false, false);
	}

	public void bindData(ArrayList<EmotionBean> list) {
		// On a refresh with an existing adapter, the data is emptied here and the list is then
		// added through the append branch below, so the show event logs type "1".
		if (page == 1) {
			if (imageAdapter != null) {
				imageAdapter.setData(new ArrayList<>());
			}
		}
		// The adapter is created only once, on the first page that has data, and starts out
		// holding that list.
		if (imageAdapter == null) {
			if (getContext() != null) {
				imageAdapter = new OtherExpressionAdapter(getContext(), R.layout.item_other_expression);
				imageAdapter.setData(list);
				imageAdapter.setOnItemClickListener((view, viewType, data) -> {
					if (mExpressionModleImpl != null) {
						// The tap checks the currently shown bean, not the tapped item, and on
						// success passes the listener's viewType to the host's
						// refreshFromBottomView.
						mExpressionModleImpl.orgTemplateShown(new IGetResultListener() {
							@Override
							public void success(Object response) {
								if (isAdded()) {
									if (getActivity() != null) {
										((ShowExpressionActivity) getActivity()).refreshFromBottomView(viewType);
									}
								}
							}

							@Override
							public void fial(Object error) {
								if (isAdded()) {
									dismissLoadingDialog();
									if (error instanceof ErrorBea) {
										ErrorBea errorBea = (ErrorBea) error;
										if (errorBea.getErrorCode() == 2105) {
											ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
											if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
												((ShowExpressionActivity) getActivity()).checkEvent();
												getActivity().finish();
											}
										} else if (errorBea.getErrorCode() == 2106) {
											ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
											if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
												((ShowExpressionActivity) getActivity()).checkEvent();
												getActivity().finish();
											}

										}
									}
								}
							}
						}, emotionBean.getImgId(), emotionBean.getImgType());
					}

				});
				mOtherExpressionRv.setAdapter(imageAdapter);
				// Three columns. Nested scrolling is turned off so that the NestedScrollView
				// scrolls the page and its listener drives paging.
				GridLayoutManager mNumOfColManager = new GridLayoutManager(getContext(), 3);
				mOtherExpressionRv.setLayoutManager(mNumOfColManager);

				mNumOfColManager.setSmoothScrollbarEnabled(true);
				mNumOfColManager.setAutoMeasureEnabled(true);
				mOtherExpressionRv.setHasFixedSize(true);
				mOtherExpressionRv.setNestedScrollingEnabled(false);

				HashMap<String, String> map = new HashMap<>();
				map.put("type", "0");
				map.put("content", emotionBean.getImgId());
				// Show event type "0" marks grid creation; the append branch logs type "1".
				CountUtil.doShow(3, 2035, map);

			}
		} else {
			imageAdapter.addDatas(list);
			imageAdapter.notifyDataSetChanged();

			HashMap<String, String> map = new HashMap<>();
			map.put("type", "1");
			map.put("content", emotionBean.getImgId());
			CountUtil.doShow(3, 2035, map);
		}
	}


	/**
	 * Returns early when the model, activity or bean is missing; otherwise share() checks with the
	 * server before generating the image.
	 */
	public void doShareEmotionBean() {
		if (mExpressionModleImpl == null || getActivity() == null || emotionBean == null) {
			return;
		}
		share();
	}


	/**
	 * Same guards, but the image is generated and handed straight to the host activity without a
	 * server check.
	 */
	public void doShareEmotionBeanUnCheck() {
		if (mExpressionModleImpl == null || getActivity() == null || emotionBean == null) {
			return;
		}
		expressionBrowseContainer.browseView.getGeneratedImage(bitmap -> {
			if (getActivity() != null) {
				((ShowExpressionActivity) getActivity()).doShareEmotionBean(bitmap);
			}
		});
	}

	/**
	 * Generates the share bitmap only after orgTemplateShown succeeds; failures follow the same
	 * 2105/2106 handling as doEdit.
	 */
	private void share() {
		if (expressionBrowseContainer != null) {
			mExpressionModleImpl.orgTemplateShown(new IGetResultListener() {
				@Override
				public void success(Object response) {
					if (isAdded()) {
						expressionBrowseContainer.browseView.getGeneratedImage(bitmap -> {
							if (getActivity() != null) {
								((ShowExpressionActivity) getActivity()).doShareEmotionBean(bitmap);
							}
						});
					}
				}

				@Override
				public void fial(Object error) {
					if (isAdded()) {
						dismissLoadingDialog();
						if (error instanceof ErrorBea) {
							ErrorBea errorBea = (ErrorBea) error;
							if (errorBea.getErrorCode() == 2105) {
								ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
								if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
									((ShowExpressionActivity) getActivity()).checkEvent();
									getActivity().finish();
								}
							} else if (errorBea.getErrorCode() == 2106) {
								ToastUtils.showSafeToast(BaseApp.getContext(), errorBea.getMsg());
								if (getActivity() != null && getActivity() instanceof ShowExpressionActivity) {
									((ShowExpressionActivity) getActivity()).checkEvent();
									getActivity().finish();
								}

							}
						}
					}
				}
			}, emotionBean.getImgId(), emotionBean.getImgType());
		}
	}


	public void showReportDialog() {
		// Reporting is offered only for imgType 6 or 7, the same types that updateReport labels.
		if (emotionBean.getImgType() != 6 && emotionBean.getImgType() != 7) {
			return;
		}
		AccusationDialog builder = new AccusationDialog.Builder(getContext()).create();
		builder.setOnCancelClickListener(new AccusationDialog.OnCancelClickListener() {
			@Override
			public void onCancelClick(Dialog dialog, int popType) {
				MonitorHelper.clickAccusationDismiss(popType);
			}
		});
		builder.setOnConfirmClickListener(new AccusationDialog.OnConfirmClickListener() {
			@Override
			public void onConfirmClick(Dialog dialog, AccusationDialog.Accusation accusation) {
				// A null reason shows a toast and leaves the dialog open.
				if (accusation == null) {
					ToastUtils.showSafeToast(getContext(), "请选择一个举报理由");
					return;
				}
				// The report request needs a numeric id, so the string imgId is parsed as a long.
				long imgId = Long.parseLong(emotionBean.getImgId());
				int imgType = emotionBean.getImgType();
				HashMap<String, String> map = new HashMap<>();
				map.put("content", emotionBean.getImgId());
				map.put("type", String.valueOf(accusation.type));
				CountUtil.doClick(3, 2224, map);
				mExpressionModleImpl.reportExpressionTemplate(imgId, imgType, accusation.type, new IGetResultListener() {
					@Override
					public void success(Object response) {
						if (isAdded()) {
							// Sets reportingStatus to 0, the value that updateReport and hasReport
							// treat as already reported.
							emotionBean.setReportingStatus(0);
							if (getActivity() instanceof BaseActivity) {
								((BaseActivity) getActivity()).setRightText("已举报", Color.parseColor("#999999"), 15);
								ToastUtils.showSafeToast(getContext(), "举报成功，我们会尽快处理");
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						}
					}

					@Override
					public void fial(Object error) {
						if (isAdded()) {
							// Shows the message only for BaseResponse errors, and dismisses the
							// dialog after any failure.
							if (error instanceof BaseResponse) {
								String msg = ((BaseResponse) error).getMessage();
								ToastUtils.showSafeToast(getContext(), msg);
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}
				});
			}
		});
		builder.show();
	}

	public boolean hasReport() {
		// Uses the same convention as updateReport, where status 0 means reported.
		return emotionBean.getReportingStatus() == 0;
	}




	@Override
	public void onStart(PlatformType platformType) {
		// Maps WEIXIN to type "1", QQ to "0" and WEIXIN_CIRCLE to "2"; any other platform is
		// logged without a type.
		HashMap<String, String> map = new HashMap<>();
		if (platformType == PlatformType.WEIXIN) {
			map.put("type", "1");
		} else if (platformType == PlatformType.QQ) {
			map.put("type", "0");
		} else if (platformType == PlatformType.WEIXIN_CIRCLE) {
			map.put("type", "2");
		}
		map.put("content", String.valueOf(emotionBean.getImgId()));
		CountUtil.doClick(3, 2030, map);
	}

	@Override
	public void onCancel(PlatformType platformType) {

	}

	@Override
	public void onError(PlatformType platformType, Throwable t) {

	}

	@Override
	public void onShareSuccess(PlatformType platformType) {

	}

	/**
	 * The empty view replaces the grid; loadOther restores the grid the next time it runs.
	 */
	public void showNoData() {
		mEmptyDataView.setVisibility(View.VISIBLE);
		mOtherExpressionRv.setVisibility(View.GONE);
	}


	/**
	 * Four states, chosen by favor state and by expression versus template; the icon is drawn
	 * above the text. Nothing changes while the fragment is detached or has no bean.
	 */
	private void setSave(boolean save) {
		if (isAdded() && emotionBean != null) {
			Drawable drawable;
			if (!save) {
				if (emotionBean.isExpression()) {
					drawable = getResources().getDrawable(R.drawable.ic_fav);
					mSavedTv.setText("收藏");
				} else {
					drawable = getResources().getDrawable(R.drawable.ic_download);
					mSavedTv.setText("加入打字配图");
				}

			} else {
				if (emotionBean.isExpression()) {
					drawable = getResources().getDrawable(R.drawable.ic_dis_fav);
					mSavedTv.setText("已收藏");
				} else {
					drawable = getResources().getDrawable(R.drawable.ic_add_big_pressed);
					mSavedTv.setText("已加入打字配图");
				}
			}
			mSavedTv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
		}
	}

	/**
	 * Adjusts the count locally by one and stores it in the bean (for example 9 becomes 10 on
	 * add), and shows the count view even if setAuthorInfo had hidden it.
	 */
	private void updateAuthorCount(boolean isInc) {
		if (mCountTv != null && emotionBean != null) {
			mCountTv.setVisibility(View.VISIBLE);
			int downLoads = emotionBean.getAuthorTemplateDownloads() + (isInc ? 1 : -1);
			emotionBean.setAuthorTemplateDownloads(downLoads);
			mCountTv.setText("被收藏" + NumberUtil.getCount(downLoads) + "次");
		}
	}

}
