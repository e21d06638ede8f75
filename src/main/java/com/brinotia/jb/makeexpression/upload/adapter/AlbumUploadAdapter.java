/*
 * Shows the pictures chosen for upload as a grid of square cells, optionally followed by one
 * trailing add cell, and routes taps on them. The item count and the view type both come from the
 * list size plus the mAddView flag, so the add cell, when present, always sits at index size. A
 * picture cell either reports a delete through IAlbumUploadCLickListener.close or opens
 * UploadBrowserActivity with that picture, and the add cell reports add. The list is held by
 * reference, so callers that change it must then call one of the notify methods here.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.UploadBrowserActivity;
import com.brinotia.jb.makeexpression.upload.bean.AlbumUploadBean;
import com.brinotia.jb.makeexpression.upload.helper.AlbumUploadMonitor;
import com.brinotia.jb.makeexpression.upload.helper.BitmapUtils;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class AlbumUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type of the trailing add cell, while TYPE_NORMAL_VIEW marks every picture cell.
     */
    public static int TYPE_ADD_VIEW = 1;
    public static int TYPE_NORMAL_VIEW = 2;

    private List<AlbumUploadBean> mDataList;
    private IAlbumUploadCLickListener mIAlbumUploadCLickListener;
    private boolean mAddView;
    /**
     * Side length in pixels of every cell: the screen width minus 55dp, split four ways. For
     * example, on a 1080px screen where 55dp is 165px, this gives (1080 - 165) / 4 = 228.
     */
    private int mWidth;
    /**
     * Passed unchanged to UploadBrowserActivity as the make_expression_from extra.
     */
    private int fromSearch;

    public AlbumUploadAdapter(List<AlbumUploadBean> dataList, int fromSearch) {
        this.mDataList = dataList;
        mWidth = (DisplayUtil.screenWidthPx - DisplayUtil.dip2px(55f)) / 4;
        this.fromSearch = fromSearch;
    }

    /**
     * Removes the picture at position and animates its removal. An index outside the list, or a
     * null or empty list, is ignored. The add cell sits after the pictures, so it moves up by one
     * with no extra notify.
     */
    public void removeItem(int position) {
        if (mDataList != null && mDataList.size() > 0 && position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    public void setAddView(boolean addView) {
        if (mAddView != addView) {
            // Turning the add cell on or off inserts or removes it after the last picture.
            mAddView = addView;
            // The add cell's index equals the picture count, so 3 pictures put it at index 3.
            int position = mDataList == null ? 0 : mDataList.size();
            if (addView) {
                notifyItemInserted(position);
            } else {
                notifyItemRemoved(position);
            }
            return;
        }
        // When the state is unchanged, only the last cell is redrawn.
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Finds the first entry equal to bean by its equals method, replaces it with bean and redraws
     * only that cell. A null bean or no match changes nothing.
     */
    public void notifyItemChange(AlbumUploadBean bean) {
        if (bean == null) {
            return;
        }
        for (int index = 0; index < mDataList.size(); index++) {
            if (mDataList.get(index).equals(bean)) {
                mDataList.set(index, bean);
                notifyItemChanged(index);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_NORMAL_VIEW) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_upload_edit, null);
            return new ViewHolder(itemView);
        } else {
            View itemAddView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_upload_add, null);
            return new AddViewHolder(itemAddView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The add cell has no per-position data, so only picture holders are bound.
        if (holder instanceof ViewHolder) {
            AlbumUploadBean bean = mDataList.get(position);
            ((ViewHolder) holder).initData(bean);
        }
    }

    @Override
    public int getItemCount() {
        // Pictures plus one for the add cell, so 3 pictures with the add cell on give 4.
        return (mDataList == null ? 0 : mDataList.size()) + (mAddView ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position can be the add cell, and only while mAddView is set.
        if (mAddView) {
            if (position == getItemCount() - 1) {
                return TYPE_ADD_VIEW;
            } else {
                return TYPE_NORMAL_VIEW;
            }
        } else {
            return TYPE_NORMAL_VIEW;
        }
    }

    public void setAlbumUploadCLickListener(IAlbumUploadCLickListener listener) {
        mIAlbumUploadCLickListener = listener;
    }

    /**
     * Callbacks for a picture cell's delete icon (close, with the adapter position) and for the
     * add cell (add).
     */
    public interface IAlbumUploadCLickListener {
        void close(int position);

        void add();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        PowerfulImageView mPowerfulImageView;
        ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = (PowerfulImageView) itemView.findViewById(R.id.id_container_piv);
            mImageView = (ImageView) itemView.findViewById(R.id.id_del_iv);
            // getAdapterPosition is read at tap time, so the reported index reflects removals made
            // since binding.
            mImageView.setOnClickListener(v -> {
                if (mIAlbumUploadCLickListener != null) {
                    mIAlbumUploadCLickListener.close(getAdapterPosition());
                }
            });
            mPowerfulImageView.setOnClickListener(v -> {
                int position = getAdapterPosition();
                // Checked against the picture list alone, so a stale position, a pending position
                // or the add cell opens nothing.
                if (position >= 0 && position < mDataList.size()) {
                    Intent intent = new Intent(mPowerfulImageView.getContext(), UploadBrowserActivity.class);
                    // The cast requires the bean to be Parcelable so it can travel in the intent.
                    intent.putExtra("intent_user_album_upload_bean", (Parcelable) mDataList.get(position));
                    intent.putExtra("make_expression_from", fromSearch);
                    // Only an Activity can receive a result, so it starts the browser with request
                    // code 1. Any other context just starts the browser.
                    if (mPowerfulImageView.getContext() instanceof Activity) {
                        ((Activity) mPowerfulImageView.getContext()).startActivityForResult(intent, 1);
                    } else {
                        mPowerfulImageView.getContext().startActivity(intent);
                    }
                    AlbumUploadMonitor.clickUploadBrowser();
                }
            });
        }

        /**
         * Sizes the image to the mWidth square, then decodes the picture sampled to that size. It
         * prefers expressionUrl and falls back to templateUrl when expressionUrl is empty.
         */
        public void initData(AlbumUploadBean albumUploadBean) {
            ViewGroup.LayoutParams layoutParams = mPowerfulImageView.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            mPowerfulImageView.setLayoutParams(layoutParams);
            if (!TextUtils.isEmpty(albumUploadBean.expressionUrl)) {
                mPowerfulImageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(albumUploadBean.expressionUrl, layoutParams.width, layoutParams.height));
            } else {
                mPowerfulImageView.setImageBitmap(BitmapUtils.decodeSampledBitmapFromResource(albumUploadBean.templateUrl, layoutParams.width, layoutParams.height));
            }
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        ImageView mAddViewIv;

        public AddViewHolder(View itemView) {
            super(itemView);
            mAddViewIv = (ImageView) itemView.findViewById(R.id.id_add_iv);
            mAddViewIv.setOnClickListener(v -> {
                if (mIAlbumUploadCLickListener != null) {
                    mIAlbumUploadCLickListener.add();
                }
            });
            // The add icon is sized once here, because onBindViewHolder does nothing for this
            // holder.
            ViewGroup.LayoutParams layoutParams = mAddViewIv.getLayoutParams();
            layoutParams.width = mWidth;
            layoutParams.height = mWidth;
            mAddViewIv.setLayoutParams(layoutParams);
        }
    }
}
