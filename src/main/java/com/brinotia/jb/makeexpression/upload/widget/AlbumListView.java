/*
 * Shows the device's album media in a four-column grid and passes selection, click and take-photo
 * settings on to AlbumListAdapter. On creation it starts a background scan through the shared
 * AlbumManager. When the scan finishes, it loads the folder stored under the empty key.
 * loadCustomAlbum later switches the grid to any other folder, and most public setters just
 * forward to the adapter.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.upload.adapter.AlbumListAdapter;
import com.brinotia.jb.makeexpression.upload.helper.AlbumManager;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import common.support.utils.DisplayUtil;

import java.util.List;

public class AlbumListView extends LinearLayout{


    public AlbumListView(Context context) {
        super(context);
        init(context);
    }

    public AlbumListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private AlbumManager mAlbumManager;
    private SwipeRecyclerView mSwipeRecyclerView;
    private AlbumListAdapter mAlbumAdapter;
    private Context mContext;
    private IAlumListListener mIAlumListClickListener;
    /**
     * Path of the folder currently in the grid; it is also passed to the adapter along with that
     * folder's media.
     */
    private String mCurrentAlbum;// 当前相册的路径

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_alum_list_view,this,true);
        mSwipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.id_alum_list_srv);
        closeDefaultAnimator(mSwipeRecyclerView);
        // 加载相册
        mAlbumManager = AlbumManager.getInstance();

        mAlbumAdapter = new AlbumListAdapter();
        mSwipeRecyclerView.setAdapter(mAlbumAdapter);
        int paddingDecoration = DisplayUtil.dip2px(2);
        // Every item gets a 2 dp gap on its left and top, and the right padding set below closes
        // off the last column. A row of four therefore has five equal 2 dp gaps.
        mSwipeRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = paddingDecoration;
                outRect.top = paddingDecoration;
            }
        });
        mSwipeRecyclerView.setPadding(0,paddingDecoration,paddingDecoration,0);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(),4);
        mSwipeRecyclerView.setLayoutManager(linearLayoutManager);

        // 相册加载完毕后，加载全部相册
        mAlbumManager.setOnAlbumLoadListener(() -> {
            if (mAlbumManager.isInitFinished()) {

                loadCustomAlbum(mAlbumManager.getFolderMap().get(""));// 加载全部相册
            }
        });
        //后台扫描相册文件
        mAlbumManager.loadAlbumInfo(mContext.getContentResolver());


    }


    public List<MediaBean> getSelectedItems() {
        // Returns null only when there is no adapter; otherwise it returns the adapter's current
        // selection.
        if (mAlbumAdapter == null) {return null;}
        return mAlbumAdapter.getSelectedBeans();
    }

    /**
     * 加载自定义的某一个相册，内部的东西
     * @param bean
     */
    public void loadCustomAlbum(FolderBean bean){
        // A null folder or a missing grid leaves the current contents in place.
        if (bean == null) return;
        if (mSwipeRecyclerView == null) return;
        if (mAlbumAdapter != null){
            mCurrentAlbum = bean.getPath();
            mAlbumAdapter.setCurrentAlbum(mCurrentAlbum);
            mAlbumAdapter.setData(bean.getMediaList());
        }
    }

    public AlbumManager getAlbumManager() {
        return mAlbumManager;
    }

    /**
     * 是否有拍照
     * @param hasTakePhoto
     */
    public void setHasTakePhoto(boolean hasTakePhoto) {
        // These forwarding setters do nothing without an adapter. Every constructor runs init,
        // which creates it, so they take effect once the view exists.
        if (mAlbumAdapter != null){
            mAlbumAdapter.setHasTakePhoto(hasTakePhoto);
        }
    }

    /**
     * 是否是单选
     * @param singleSelected
     */
    public void setSingleSelected(boolean singleSelected) {
        if (mAlbumAdapter != null){
            mAlbumAdapter.setSingleSelected(singleSelected);
        }
    }

    /**
     * 是否可以item点击
     * @param canItemClick
     */
    public void setCanItemClick(boolean canItemClick) {
        if (mAlbumAdapter != null){
            mAlbumAdapter.setCanItemClick(canItemClick);
        }
    }


     public interface IAlumListListener{
        void titleChange(String title);
    }

    public void setAlumListListener(IAlumListListener listener){
        this.mIAlumListClickListener = listener;
    }

    public void setOnItemsClickListener(AlbumListAdapter.ItemClickListener listener) {
        if (mAlbumAdapter != null){
            mAlbumAdapter.setOnItemClickListener(listener);
        }
    }

    public void setOnItemsSelectedStateChangeListener(AlbumListAdapter.ItemsSelectedStateChangeListener listener){
        if (mAlbumAdapter != null){
            mAlbumAdapter.setOnItemsSelectedStateChangeListener(listener);
        }
    }


    public void notifySelectedItemChanged(List<MediaBean> list) {
        if (mAlbumAdapter != null){
            mAlbumAdapter.notifySelectedChanged(list);
        }
    }

    public void setOnTakePhotoClickListener(AlbumListAdapter.ItemsTakePhotoListener listener) {
        if (mAlbumAdapter != null){
            mAlbumAdapter.setOnTakePhotoClickListener(listener);
        }
    }

    /**
     * Sets every item animation duration to zero and turns off change animations, so an item
     * rebound after a selection change is redrawn in place instead of cross-fading. The cast
     * assumes the grid's item animator is a SimpleItemAnimator, as the RecyclerView default is.
     */
    private void closeDefaultAnimator(RecyclerView recyclerView) {
        if(recyclerView == null) {
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

}
