/*
 * Shows an author's albums as a vertical list inside a LinearLayout, with an empty-state layout
 * and a manager button. Each constructor calls initView, which inflates the layout, wires the
 * RecyclerView to the inner adapter and routes the button to a manager screen by path. setData
 * then shows or hides the button by the mySelf flag and switches between the list and the empty
 * layout. The adapter holds the album list and rebinds all rows whenever setData passes a
 * non-empty list, so setMySelf must be called before setData for the button state to match.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fennetec.modle.bean.AuthAlbumBaseBean;
import com.qualavel.duoduo.square.R;

import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者主页的形象专辑
 */

public class AuthorAuthAlbumView extends LinearLayout {

    public AuthorAuthAlbumView(Context context) {
        super(context);
        initView(context);
    }

    public AuthorAuthAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuthorAuthAlbumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private RecyclerView recyclerView;
    private AuthorTopicAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Set through setMySelf and read only in setData, so changing it has no visible effect until
     * the next setData call.
     */
    private boolean mySelf;
    /**
     * Package-visible listener; the row click handlers test it for null.
     */
    AuthAlbumItemClick itemClickListener;

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    public void setAuthAlbumItemClick(AuthAlbumItemClick listener){
        this.itemClickListener = listener;
    }

    public interface AuthAlbumItemClick{
        void onAlbumClick();
    }

    private void initView(Context context) {
        // Passing true attaches the inflated children directly to this LinearLayout, which is what
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_author_auth_album, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.id_topic_rv);
        emptyLayout = (RelativeLayout) findViewById(R.id.emptyLayout);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling off, scroll gestures go to the enclosing scroll container instead
        // of this list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row except the first gets a top gap of 10dp converted to pixels, so rows
                // are spaced apart with no gap above the list; rows 0, 1 and 2 get top offsets 0,
                // 10dp and 10dp.
                int position = parent.getChildAdapterPosition(view);
                if (position != 0) {
                    outRect.top = DisplayUtil.dip2px(10.0F);
                }
            }
        });
        adapter = new AuthorTopicAdapter();
        recyclerView.setAdapter(adapter);

        // The button opens the screen registered at the manager path through ARouter and then
        // calls CountUtil.doClick.
        findViewById(R.id.auth_album_manager_btn).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                ARouter.getInstance().build("/authAlbum/manager").navigation();
                CountUtil.doClick(83, 3155);
            }
        });
        // CountUtil.doShow runs once per view construction, not each time data is set.
        CountUtil.doShow(83, 3154);
    }

    /**
     * Null and empty lists both show the empty layout; only the non-empty branch also sets this
     * view itself to VISIBLE, so the empty branch leaves the view's own visibility as it was.
     */
    public void setData(List<AuthAlbumBaseBean> data) {
        if(!mySelf){
            findViewById(R.id.auth_album_manager_btn).setVisibility(GONE);
        }else{
            findViewById(R.id.auth_album_manager_btn).setVisibility(VISIBLE);
        }

        if(data != null && data.size() > 0){
            if (adapter != null) {
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                // The caller's list reference is handed to the adapter rather than copied, so
                // later changes to that list appear on the next rebind.
                adapter.setAlbums(data);
            }
        }else{
            emptyLayout.setVisibility(VISIBLE);
            recyclerView.setVisibility(GONE);
        }
    }

    /**
     * Caches the views of one album row, looked up once per inflated row so that binding avoids
     * repeated findViewById calls.
     */
    class AuthorTopicHolder extends RecyclerView.ViewHolder {

        PowerfulImageView coverImage;
        PowerfulImageView newFlagImage;
        TextView titleText;
        TextView descText;

        public AuthorTopicHolder(View itemView) {
            super(itemView);
            coverImage = (PowerfulImageView) itemView.findViewById(R.id.id_author_topic_item_piv);
            newFlagImage = (PowerfulImageView) itemView.findViewById(R.id.ivNewFlag);
            titleText = (TextView) itemView.findViewById(R.id.id_author_topic_title_tv);
            descText = (TextView) itemView.findViewById(R.id.id_author_topic_desc_tv);
        }

        /**
         * Sets the same cover, title and description as onBindViewHolder, without attaching a
         * click listener.
         */
        private void bindData(AuthAlbumBaseBean album, int position) {
            String photoUrl = album.coverUrl;
            String cover = TextUtils.isEmpty(album.listCoverUrl) ? photoUrl : album.listCoverUrl;
            coverImage.displayWithDefaultHolder(cover,position);
            titleText.setText(album.name);
            descText.setText(album.description);
        }
    }

    class AuthorTopicAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount returns 0 before setAlbums replaces it with the caller's
         * list.
         */
        List<AuthAlbumBaseBean> albums = new ArrayList<>();

        @Override
        public int getItemCount() {
            return albums.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with a null parent means the layout_* attributes on the row's XML root are
            // not resolved against the RecyclerView.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_topic, null);
            AuthorTopicHolder holder = new AuthorTopicHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AuthorTopicHolder authorTopicHolder = (AuthorTopicHolder) holder;
            AuthAlbumBaseBean album = albums.get(position);
            String photoUrl = album.coverUrl;
            // listCoverUrl wins when it has text; a null or empty listCoverUrl falls back to
            // coverUrl, so listCoverUrl "" with coverUrl set shows coverUrl.
            String cover = TextUtils.isEmpty(album.listCoverUrl) ? photoUrl : album.listCoverUrl;
            authorTopicHolder.coverImage.displayWithDefaultHolder(cover ,position);
            authorTopicHolder.titleText.setText(album.name);
            authorTopicHolder.descText.setText(album.description);
            // Each bind sets a new click listener, replacing the one left from the row's previous
            // binding.
            authorTopicHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        albums.get(position);
                    }
                }
            });
        }

        private void setAlbums(List<AuthAlbumBaseBean> albums) {
            this.albums = albums;
            // notifyDataSetChanged rebinds every visible row, since no per-item change is
            // computed.
            notifyDataSetChanged();
        }

        /**
         * Builds a row exactly as onCreateViewHolder does.
         */
        private AuthorTopicHolder createTopicHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_topic, null);
            AuthorTopicHolder holder = new AuthorTopicHolder(view);
            return holder;
        }

        /**
         * Same binding as onBindViewHolder, with the album held in a final local.
         */
        private void bindTopicHolder(AuthorTopicHolder holder, int position) {
            final AuthAlbumBaseBean album = albums.get(position);
            String photoUrl = album.coverUrl;
            String cover = TextUtils.isEmpty(album.listCoverUrl) ? photoUrl : album.listCoverUrl;
            holder.coverImage.displayWithDefaultHolder(cover,position);
            holder.titleText.setText(album.name);
            holder.descText.setText(album.description);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemClickListener != null){
                        albums.get(position);
                    }
                }
            });
        }
    }
}
