/*
 * Drives a staggered grid with a fixed header at position 0, feed rows from feedItems at positions
 * 1 to n, and one trailing row whose kind depends on state: a refreshing spinner, an error with
 * retry, an empty view, or a footer that shows loading, reload or end of list.
 * MainFeedsHelper.fillFeeds turns album lists into feed rows. It shares the spanHeights,
 * spanIndexes and spanLastIndexes arrays with this class, so appended pages continue the column
 * layout, and rebuilds reset those arrays first. Header, ad and trailing rows are bound here,
 * while item rows get a blank view. Feed index i always sits at adapter position i + 1.
 */
package com.qualavel.duoduo.square.main.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.AlbumBean;
import com.fennetec.modle.bean.EmotionBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.main.model.FeedItem;
import com.qualavel.duoduo.square.main.widget.MainFeedsHelper;
import com.qualavel.duoduo.square.track.SquareTrackHelper;

import common.support.base.BaseApp;
import common.support.color.ColorPlaceholderHelper;
import common.support.location.bean.Location;
import common.support.model.BaseResponse;
import common.support.model.banner.BusinessBean;
import common.support.net.CQRequestTool;
import common.support.net.NetUtils;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.banner.BannerRoute;
import common.support.widget.manager.CustomStaggeredGridLayoutManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NearbyExpressionFeedsAdapter extends BaseFeedsAdapter {
	public static final int VIEW_TYPE_FOOTER = 1;
	public static final int VIEW_TYPE_AD = 2;
	public static final int VIEW_TYPE_HEADER = 3;
	public static final int VIEW_TYPE_ITEM = 0;
	public static final int VIEW_TYPE_REFRESHING = 4;
	public static final int VIEW_TYPE_ERROR = 5;
	public static final int VIEW_TYPE_EMPTY = 6;
	public static final int VIEW_TYPE_DEFAULT = 1;
	public static final int STATE_LOADING = 0;
	public static final int STATE_ERROR = 1;
	public static final int STATE_EMPTY = 2;
	public static final int STATE_LOADED = 3;
	public View headerView;
	public OnClickListener feedListener;
	private Location location;
	private List<FeedItem> feedItems;
	private List<AlbumBean> albums;
	/**
	 * Column placement state is passed by reference to MainFeedsHelper.fillFeeds, so each call
	 * continues where the last one stopped. There are three entries for heights and indexes and
	 * two for last indexes, and rebuilds reset the last indexes to -1.
	 */
	private int[] spanHeights;
	private int[] spanIndexes;
	private int[] spanLastIndexes;
	/**
	 * These flags are read when binding the footer, and setShowingEnd and setLoadFailed refresh
	 * the last row after changing them.
	 */
	private boolean showingEnd;
	private boolean needsReload;
	private boolean loadFailed;
	/**
	 * The default of 0 is STATE_LOADING, so a new adapter shows the header and a refreshing row
	 * until setState is called.
	 */
	private int state;
	/**
	 * The entries picked by setEntries are handed to every fillFeeds call.
	 */
	private BusinessBean categoryEntry;
	private BusinessBean secondaryEntry;
	/**
	 * Pixel width of one grid column, used to size ad images.
	 */
	private int itemWidth;

	public NearbyExpressionFeedsAdapter() {
		spanHeights = new int[3];
		spanIndexes = new int[3];
		spanLastIndexes = new int[2];
		// The narrower screen side is used, so the column width matches the portrait width even in
		// landscape.
		int screenWidth = Math.min(DisplayUtil.screenWidthPx, DisplayUtil.screenhightPx);
		// Two 10 dp and two 13.33 dp margins come off before the width is split into three
		// columns. If those margins convert to 30 and 40 px on a 1080 px side, the result is (1080
		// - 60 - 80) / 3 = 313 px with integer division.
		itemWidth = (screenWidth - 2 * DisplayUtil.dp2px(10.0F) - 2 * DisplayUtil.dp2px(13.33F)) / 3;
		feedItems = new ArrayList<>();
		albums = new ArrayList<>();
	}

	private void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * State changes both the row count and the trailing row's type, so the whole list is
	 * refreshed.
	 */
	public final void setState(int state) {
		this.state = state;
		notifyDataSetChanged();
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder viewholder) {
		super.onViewAttachedToWindow(viewholder);
		ViewGroup.LayoutParams params = viewholder.itemView.getLayoutParams();
		if (params != null && params instanceof CustomStaggeredGridLayoutManager.LayoutParams) {
			CustomStaggeredGridLayoutManager.LayoutParams lp = (CustomStaggeredGridLayoutManager.LayoutParams) params;
			if (viewholder.getItemViewType() != VIEW_TYPE_ITEM
					&& viewholder.getItemViewType() != VIEW_TYPE_AD) {
				lp.setFullSpan(true);
			} else {
				lp.setFullSpan(false);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The shared headerView must be set before position 0 is created, because RecyclerView
		// rejects a null item view.
		if (viewType == VIEW_TYPE_HEADER) {
			return new HeaderViewHolder(headerView);
		} else if (viewType == VIEW_TYPE_ITEM) {
			// Feed item rows are not bound in onBindViewHolder, so they hold a plain view.
			return new EmptyViewHolder(new View(parent.getContext()));
		} else if (viewType == VIEW_TYPE_AD) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_expression_feed_ad, parent, false);
			return new AdViewHolder(view);
		} else if (viewType == VIEW_TYPE_REFRESHING) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_expression_feed_refreshing, parent, false);
			return new RefreshingViewHolder(view);
		} else if (viewType == VIEW_TYPE_EMPTY) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_expression_feed_empty, parent, false);
			return new EmptyViewHolder(view);
		} else if (viewType == VIEW_TYPE_ERROR) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_expression_feed_error, parent, false);
			return new ErrorViewHolder(view);
		} else if (viewType == VIEW_TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.item_expression_feed_footer, parent, false);
			return new FooterViewHolder(view);
		} else {
			return null;
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (getItemViewType(position) == VIEW_TYPE_ITEM) {
			return;
		}
		if (getItemViewType(position) == VIEW_TYPE_AD) {
			final AdViewHolder viewHolder = (AdViewHolder) holder;
			// Converts the adapter position to a feedItems index by skipping the header.
			int index = position - 1;
			FeedItem feedItem = feedItems.get(index);
			ViewGroup.LayoutParams lp = viewHolder.imageView.getLayoutParams();
			if (lp != null) {
				lp.width = itemWidth;
				// The height keeps the item's aspect ratio at column width. With itemWidth 313 and
				// a ratio of 2, the image is 156 px tall after truncation.
				lp.height = (int) (itemWidth / feedItem.aspectRatio);
			}
			final BusinessBean object = (BusinessBean) feedItem.object;
			// A nonzero local resource id takes precedence over the remote cover URL, and the
			// placeholder colour is picked by feed index.
			if (object.resId != 0) {
				viewHolder.imageView.setImageResource(object.resId);
			} else {
				Glide.with(viewHolder.imageView)
						.load(object.cover)
						.placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(index))
						.into(viewHolder.imageView);
			}
			// This runs on every bind, so a rebound ad reports its impression again.
			SquareTrackHelper.showTopicDetail(""+object.id);
			// Each bind sets a new listener, replacing the one from the holder's previous item.
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The category selection entry opens the classification list with source 1 and
					// a new-task flag, logs a click, and skips the routing and reporting below.
					if (object.isCategorySelectEntry) {
						ARouter.getInstance().build("/classification/list")
								.withInt("key_classification_from", 1)
								.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								.navigation();
						CountUtil.doClick(1, 2294);
						return;
					}
					// When needReturn() is true, the tap ends here and nothing is routed or
					// reported.
					if (object.needReturn()) return;
					//处理点击事件
					BannerRoute.handleBannerRouteURL(object, viewHolder.imageView.getContext());
					SquareTrackHelper.clickTopicDetail(""+object.id);
					// Both callbacks are empty, so the parameters pass through unchanged and the
					// result is ignored.
					CQRequestTool.operatePositionClick(BaseApp.getContext(),BaseResponse.class,object.id,new NetUtils.OnPostNetDataListener<Object>() {
						@Override
						public HashMap<String, Object> onParams(HashMap<String, Object> params) {
							return params;
						}

						@Override
						public void onSuccess(Object object) {

						}

						@Override
						public void onFail(int code, String msg, Object object) {

						}
					});
				}
			});
		} else if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
			FooterViewHolder footerHolder = (FooterViewHolder) holder;
			// End of list takes precedence over a failed load, and with neither flag set the
			// loading spinner shows.
			if (showingEnd) {
				footerHolder.loadingView.setVisibility(View.GONE);
				footerHolder.reloadView.setVisibility(View.GONE);
				footerHolder.textView.setVisibility(View.VISIBLE);
			} else if (loadFailed) {
				footerHolder.reloadView.setVisibility(View.VISIBLE);
				footerHolder.loadingView.setVisibility(View.GONE);
				footerHolder.textView.setVisibility(View.GONE);
			} else {
				footerHolder.loadingView.setVisibility(View.VISIBLE);
				footerHolder.textView.setVisibility(View.GONE);
				footerHolder.reloadView.setVisibility(View.GONE);
			}
		} else if (getItemViewType(position) == VIEW_TYPE_REFRESHING) {
			RefreshingViewHolder refreshingViewHolder = (RefreshingViewHolder) holder;
			refreshingViewHolder.loadingImage.setVisibility(View.VISIBLE);
			// The loading animation is loaded into the image again on every bind.
			Glide.with(refreshingViewHolder.itemView.getContext())
					.load(common.support.R.mipmap.common_ic_loading_swipe_refresh)
					.centerInside()
					.into(refreshingViewHolder.loadingImage);
		} else if (getItemViewType(position) == VIEW_TYPE_ERROR) {
			ErrorViewHolder errorViewHolder = (ErrorViewHolder) holder;
			// Retry is forwarded only when feedListener is set; otherwise the tap does nothing.
			errorViewHolder.reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (feedListener != null) {
						feedListener.onRetry();
					}
				}
			});
		}
	}

	private void setLocation(Location location) {
		this.location = location;
	}

	@Override
	public int getItemCount() {
		// Loaded with items, the count is header + items + footer, so 10 items give 12 rows.
		// Loaded with no items, only the header shows. Any other state gives the header plus one
		// state row.
		if (state == STATE_LOADED) {
			if (feedItems != null && !feedItems.isEmpty()) {
				return 1 + feedItems.size() + 1;
			}
			return 1;
		}
		return 1 + 1;
	}

	@Override
	public int getItemViewType(int position) {
		// The header check runs before the trailing-row check, so a one-row list shows just the
		// header.
		if (position <= 0) {
			return VIEW_TYPE_HEADER;
		} else if (position == getItemCount() - 1) {
			// The trailing row's type follows state, and STATE_LOADED falls through to the footer.
			if (state == STATE_LOADING) {
				return VIEW_TYPE_REFRESHING;
			} else if (state == STATE_ERROR) {
				return VIEW_TYPE_ERROR;
			} else if (state == STATE_EMPTY) {
				return VIEW_TYPE_EMPTY;
			} else {
				return VIEW_TYPE_FOOTER;
			}
		}
		// Each feed row uses the type stored on its item, and that type picks its holder in
		// onCreateViewHolder.
		FeedItem feedItem = feedItems.get(position - 1);
		return feedItem.type;
	}

	/**
	 * Picks at most one category entry and one secondary entry. A category selection entry always
	 * wins, the last one if there are several. A 5001 entry is kept only while no category entry
	 * is set, and the first 5002 entry wins. So [5001 A, selection B] and [selection B, 5001 A]
	 * both end with B. Stored albums are then rebuilt so the entries take effect.
	 */
	private void setEntries(List<BusinessBean> entries) {
		categoryEntry = null;
		secondaryEntry = null;
		if (entries != null) {
			for (BusinessBean entry : entries) {
				if (entry.isCategorySelectEntry) {
					categoryEntry = entry;
				} else if (entry.position == 5001
						&& categoryEntry == null) {
					categoryEntry = entry;
				} else if (entry.position == 5002) {
					if (secondaryEntry == null) {
						secondaryEntry = entry;
					}
				}
			}
		}
		if (albums != null && albums.size() > 0) {
			rebuildFeeds(albums, false);
		}
	}

	/**
	 * Uses the same selection as setEntries, but the rebuild passes forceReset true to fillFeeds.
	 */
	private void setEntriesWithReset(List<BusinessBean> entries) {
		categoryEntry = null;
		secondaryEntry = null;
		if (entries != null) {
			for (BusinessBean entry : entries) {
				if (entry.isCategorySelectEntry) {
					categoryEntry = entry;
				} else if (entry.position == 5001
						&& categoryEntry == null) {
					categoryEntry = entry;
				} else if (entry.position == 5002) {
					if (secondaryEntry == null) {
						secondaryEntry = entry;
					}
				}
			}
		}
		if (albums != null && albums.size() > 0) {
			rebuildFeeds(albums, true);
		}
	}

	/**
	 * Replaces the stored albums with the list's contents and rebuilds every row from scratch.
	 */
	public void setAlbums(List<AlbumBean> albums) {
		this.albums.clear();
		this.albums.addAll(albums);
		rebuildFeeds(albums, false);
	}

	private void appendAlbums(List<AlbumBean> albums) {
		// Storing the pages here means a later entries change rebuilds with them too.
		this.albums.addAll(albums);
		// This is the adapter position of the first new row, including +1 for the header. It is
		// captured before fillFeeds grows feedItems.
		int start = this.feedItems.size() + 1;
		MainFeedsHelper.fillFeeds(
				albums,
				categoryEntry,
				secondaryEntry,
				feedItems,
				spanHeights,
				spanIndexes,
				spanLastIndexes,
				false,
				feedItems.size(),
				false
		);
		// Notifies the rows fillFeeds added. With 10 items before and 16 after, start is 11 and 16
		// + 1 - 11 = 6 rows are inserted.
		notifyItemRangeInserted(start, this.feedItems.size() + 1 - start);
	}

	private void rebuildFeeds(List<AlbumBean> albums, boolean forceReset) {
		// Rows and column state are cleared before filling, so placement restarts from empty
		// columns. Last indexes start at -1 rather than 0.
		feedItems.clear();
		for (int i = 0; i < spanHeights.length; i++) {
			spanHeights[i] = 0;
		}
		for (int i = 0; i < spanIndexes.length; i++) {
			spanIndexes[i] = 0;
		}
		for (int i = 0; i < spanLastIndexes.length; i++) {
			spanLastIndexes[i] = -1;
		}
		MainFeedsHelper.fillFeeds(
				albums,
				categoryEntry,
				secondaryEntry,
				feedItems,
				spanHeights,
				spanIndexes,
				spanLastIndexes,
				true,
				0,
				forceReset
		);
		notifyDataSetChanged();
		needsReload = false;
	}

	private void refreshFeeds(List<AlbumBean> albums) {
		rebuildFeeds(albums, false);
	}

	/**
	 * Appends like appendAlbums, but the albums are not added to the stored list, so a rebuild
	 * from setEntries leaves these rows out.
	 */
	private void addNewFeeds(List<AlbumBean> albums) {
		int start = this.feedItems.size() + 1;
		MainFeedsHelper.fillFeeds(
				albums,
				categoryEntry,
				secondaryEntry,
				feedItems,
				spanHeights,
				spanIndexes,
				spanLastIndexes,
				false,
				feedItems.size(),
				false
		);
		notifyItemRangeInserted(start, this.feedItems.size() + 1 - start);
	}

	private void setShowingEnd(boolean showingEnd) {
		this.showingEnd = showingEnd;
		// Only setting the flag refreshes the last row; clearing it takes effect at the next bind.
		if (showingEnd) {
			notifyItemChanged(getItemCount() - 1);
		}
	}

	private void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
		// Refreshes whichever row is last, which is the footer once items are loaded.
		notifyItemChanged(getItemCount() - 1);
	}

	private void setFeedListener(OnClickListener feedListener) {
		this.feedListener = feedListener;
	}

	@Override
	public final int getContentCount() {
		if (getItemCount() == 0) {
			return 0;
		}
		// Returns the tallest column height tracked in spanHeights, as computed by
		// MainFeedsHelper.
		int maxCount = MainFeedsHelper.getMaxColumnHeight(spanHeights);
		return maxCount;
	}

	/**
	 * Rounds away from zero to one decimal and drops the decimal when it is whole. For example,
	 * "4.93" becomes 5.0 and then "5", while "1.5" stays "1.5". A non-numeric string throws
	 * NumberFormatException.
	 */
	private static String formatDecimal(String decimal) {
		BigDecimal d = new BigDecimal(Double.parseDouble(decimal));
		double bd = d.setScale(1, RoundingMode.UP).doubleValue();
		double round = Math.round(bd);
		if (round - bd == 0) {
			return String.valueOf((long) round);
		}
		return String.valueOf(bd);
	}

	/**
	 * index is a feedItems index. The item's object must be an EmotionBean; its saveStatus becomes
	 * 1, then its row at index + 1 is refreshed.
	 */
	private void markSaved(int index) {
		if (index >= 0 && index < feedItems.size()) {
			EmotionBean emotion = (EmotionBean) feedItems.get(index).object;
			if (emotion != null) {
				emotion.saveStatus = 1;
				notifyItemChanged(index + 1);
			}
		}
	}

	/**
	 * Removes the feed row at this feedItems index and notifies position index + 1. Out-of-range
	 * indexes and rows without an object are ignored.
	 */
	private void removeItem(int index) {
		if (index >= 0 && index < feedItems.size() && (EmotionBean) feedItems.get(index).object != null) {
			if (feedItems.get(index) != null) {
				feedItems.remove(index);
			}
			notifyItemRemoved(index + 1);
		}
	}

	/**
	 * onRetry is called from the error row's reload button.
	 */
	public interface OnClickListener {
		void onLoadMore();

		void onRetry();
	}

	class HeaderViewHolder extends RecyclerView.ViewHolder {

		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		View textView;
		ImageView loadingView;
		View reloadView;

		/**
		 * The loading animation starts once per holder, and binding only toggles visibility.
		 */
		public FooterViewHolder(View itemView) {
			super(itemView);
			textView = itemView.findViewById(R.id.text_view);
			loadingView = itemView.findViewById(R.id.refresh_view);
			reloadView = itemView.findViewById(R.id.reload_view);
			reloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (feedListener != null) {
						OnClickListener listener = feedListener;
					}
				}
			});
			Glide.with(itemView.getContext())
					.load(common.support.R.mipmap.common_ic_loading_swipe_refresh)
					.centerInside()
					.into(loadingView);
		}

		/**
		 * Applies the same precedence as the footer branch of onBindViewHolder to this holder's
		 * own views.
		 */
		private void updateState() {
			if (showingEnd) {
				loadingView.setVisibility(View.GONE);
				reloadView.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
			} else if (loadFailed) {
				reloadView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			} else {
				loadingView.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				reloadView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Serves both the empty-state layout and the blank view of feed item rows.
	 */
	class EmptyViewHolder extends RecyclerView.ViewHolder {

		public EmptyViewHolder(View itemView) {
			super(itemView);
		}
	}

	class RefreshingViewHolder extends RecyclerView.ViewHolder {
		ImageView loadingImage;

		public RefreshingViewHolder(View itemView) {
			super(itemView);
			this.loadingImage = itemView.findViewById(R.id.refresh_view);
		}

		private void startLoading() {
			loadingImage.setVisibility(View.VISIBLE);
			Glide.with(itemView.getContext())
					.load(common.support.R.mipmap.common_ic_loading_swipe_refresh)
					.centerInside()
					.into(loadingImage);
		}
	}

	class ErrorViewHolder extends RecyclerView.ViewHolder {

		View reloadButton;
		private View errorView;

		public ErrorViewHolder(View itemView) {
			super(itemView);
			errorView = itemView.findViewById(R.id.error_view);
			reloadButton = itemView.findViewById(R.id.btn_reload);
		}

		private void bindReload() {
			reloadButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (feedListener != null) {
						feedListener.onRetry();
					}
				}
			});
		}
	}

	class AdViewHolder extends RecyclerView.ViewHolder {
		ImageView imageView;

		public AdViewHolder(View itemView) {
			super(itemView);
			this.imageView = (ImageView) itemView.findViewById(R.id.image);
		}

		/**
		 * Uses the same sizing, image, impression and click handling as the ad branch of
		 * onBindViewHolder. index is the feedItems index used for the placeholder.
		 */
		private void bind(int index, FeedItem feedItem) {
			ViewGroup.LayoutParams lp = imageView.getLayoutParams();
			if (lp != null) {
				lp.width = itemWidth;
				lp.height = (int) (itemWidth / feedItem.aspectRatio);
			}
			final BusinessBean object = (BusinessBean) feedItem.object;
			if (object.resId != 0) {
				imageView.setImageResource(object.resId);
			} else {
				Glide.with(imageView)
						.load(object.cover)
						.placeholder(ColorPlaceholderHelper.getPlaceholderDrawable(index))
						.into(imageView);
			}
			SquareTrackHelper.showTopicDetail(""+object.id);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (object.isCategorySelectEntry) {
						ARouter.getInstance().build("/classification/list")
								.withInt("key_classification_from", 1)
								.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								.navigation();
						CountUtil.doClick(1, 2294);
						return;
					}
					if (object.needReturn()) return;
					//处理点击事件
					BannerRoute.handleBannerRouteURL(object, imageView.getContext());
					SquareTrackHelper.clickTopicDetail(""+object.id);
					CQRequestTool.operatePositionClick(BaseApp.getContext(),BaseResponse.class,object.id,new NetUtils.OnPostNetDataListener<Object>() {
						@Override
						public HashMap<String, Object> onParams(HashMap<String, Object> params) {
							return params;
						}

						@Override
						public void onSuccess(Object object) {

						}

						@Override
						public void onFail(int code, String msg, Object object) {

						}
					});
				}
			});
		}
	}
}
