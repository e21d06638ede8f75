/*
 * Shows a list of small album thumbnails and highlights the one whose id equals the current check
 * id. The list passed to the constructor is kept and changed in place: addItem appends to it and
 * removeItem deletes the first bean with a matching id, and each notifies only the affected
 * position. setCheckId moves the highlight and rebinds every item. A tap hands the tapped bean to
 * the registered click listener.
 */
package com.brinotia.jb.makeexpression.upload.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.bean.AlbumBean;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.util.List;

public class AlbumCheckAdapter extends RecyclerView.Adapter<AlbumCheckAdapter.ViewHolder> {

    /**
     * Receives the bean of a tapped thumbnail.
     */
    public interface IClickListener{
        void onClick(AlbumBean albumBean);
    }

    private List<AlbumBean> mAlbumBeanList;
    private IClickListener listener;
    /**
     * Compared with TextUtils.equals, so a null check id matches a bean whose id is also null.
     */
    private String checkId;

    public AlbumCheckAdapter(List<AlbumBean> albumBeans) {
        mAlbumBeanList = albumBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_album_check, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The outer frame is 2dp larger than the 45dp image on each axis, which leaves room for
        // the checked background to show around the thumbnail.
        ViewGroup.LayoutParams layoutParams = holder.mContainerFl.getLayoutParams();
        layoutParams.height = DisplayUtil.dip2px(47);
        layoutParams.width = DisplayUtil.dip2px(47);
        holder.mContainerFl.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams params = holder.mPowerfulImageView.getLayoutParams();
        params.height = DisplayUtil.dip2px(45);
        params.width = DisplayUtil.dip2px(45);
        holder.mPowerfulImageView.setLayoutParams(params);

        AlbumBean albumBean = mAlbumBeanList.get(position);
        holder.initView(albumBean);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if (mAlbumBeanList == null) {
            return 0;
        }
        return mAlbumBeanList.size();
    }

    public void setCheckId(String id){
        this.checkId = id;
        // A full refresh is used because both the previously checked item and the newly checked
        // item must redraw.
        notifyDataSetChanged();
    }

    public void addItem(AlbumBean albumBean){
        mAlbumBeanList.add(albumBean);
        // The new bean is always appended, so its position is the last index, size - 1.
        notifyItemInserted(mAlbumBeanList.size() - 1);
    }

    public void removeItem(AlbumBean albumBean){
        int posi = -1;
        // Beans are matched by id, not by reference. The loop stops at the first match, so only
        // one duplicate is removed per call; if nothing matches, nothing changes.
        for (int i = 0; i < mAlbumBeanList.size(); i++) {
            AlbumBean bean = mAlbumBeanList.get(i);
            if (TextUtils.equals(albumBean.id,bean.id)){
                posi = i;
                break;
            }
        }
        if (posi >= 0) {
            mAlbumBeanList.remove(posi);
            notifyItemRemoved(posi);
        }
    }

    public void setClickListener(IClickListener iClickListener){
        listener = iClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        PowerfulImageView mPowerfulImageView;
        FrameLayout mContainerFl;

        public ViewHolder(View itemView) {
            super(itemView);
            mPowerfulImageView = itemView.findViewById(R.id.id_album_checked_piv);
            mContainerFl = itemView.findViewById(R.id.id_bg_fl);

            itemView.setOnClickListener(v -> {
                // getAdapterPosition can be -1 while the layout is pending, so the bounds check
                // keeps the lookup inside the list.
                if (listener != null && getAdapterPosition() >= 0 && getAdapterPosition() < mAlbumBeanList.size()) {
                    listener.onClick(mAlbumBeanList.get(getAdapterPosition()));
                }
            });
        }

        public void initView(AlbumBean albumBean) {
            Glide.with(itemView).load(albumBean.url).centerCrop().into(mPowerfulImageView);
            // The highlight is decided on every bind, because a recycled holder may still carry
            // the background of another item.
            if (TextUtils.equals(albumBean.id,checkId)){
                mContainerFl.setBackgroundResource(R.drawable.shape_checked_bg);
            }else{
                // Resource 0 removes the background.
                mContainerFl.setBackgroundResource(0);
            }
        }
    }
}
