/*
 * Shows an author's skins in a two-column grid with an empty layout and an upload button. Each
 * constructor runs initView, which inflates the layout, sets up the grid, its spacing and the
 * adapter, and wires the button to SkinUploadDialog.show2. setData fills the adapter for a
 * non-empty list; for a null or empty list it hides the whole view unless mySelf is true, in which
 * case it shows the empty layout and the button. mySelf must therefore be set before setData to
 * take effect.
 */
package com.qualavel.duoduo.square.author.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavel.duoduo.square.R;

import common.support.model.skin.CusSkinModule;
import common.support.utils.CountUtil;
import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;
import common.support.widget.ViewOnClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 作者主页的皮肤列表
 */

public class AuthorSkinView extends LinearLayout {

    public AuthorSkinView(Context context) {
        super(context);
        initView(context);
    }

    public AuthorSkinView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuthorSkinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private RecyclerView recyclerView;
    private AuthorTopicAdapter adapter;
    private RelativeLayout emptyLayout;
    /**
     * Package-visible listener; the row click handlers test it for null.
     */
    OnSkinItemClick clickListener;

    public void setMySelf(boolean mySelf) {
        this.mySelf = mySelf;
    }

    /**
     * Read only in setData's empty branch, where it decides between hiding the whole section and
     * showing the empty layout with the upload button.
     */
    private boolean mySelf;

    public void setOnSkinItemClick(OnSkinItemClick listener){
        this.clickListener = listener;
    }

    public interface OnSkinItemClick{
        void onSkinClick();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_author_skin, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.id_skin_rv);
        emptyLayout = (RelativeLayout) findViewById(R.id.skinEmptyLayout);
        // Two columns; the same span count goes to GridSpacingItemDecoration below so that its
        // column math matches the grid.
        GridLayoutManager layoutManager=new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        int lr = DisplayUtil.dp2px(11.0F);
        DisplayUtil.dp2px(13.0F);
        // With two columns and includeEdge off, this yields 11dp between the columns and 11dp
        // between rows, with no outer margin.
        GridSpacingItemDecoration lastGridDecoration=new GridSpacingItemDecoration(2, lr);
        recyclerView.addItemDecoration(lastGridDecoration);

        recyclerView.setNestedScrollingEnabled(false);
        adapter = new AuthorTopicAdapter();
        recyclerView.setAdapter(adapter);

        findViewById(R.id.auth_album_skin_btn).setOnClickListener(new ViewOnClickListener() {
            @Override
            public void onClick() {
                // Opens the upload dialog with the Context passed to initView, then calls
                // CountUtil.doClick.
                SkinUploadDialog.show2(context);
                CountUtil.doClick(83, 3157);
            }
        });
        CountUtil.doShow(83, 3156);
    }

    /**
     * A non-empty list sets the whole view visible again, which undoes a GONE left by an earlier
     * empty call.
     */
    public void setData(List<CusSkinModule> skins) {
        if(skins != null && skins.size() > 0){
            if(adapter != null){
                setVisibility(VISIBLE);
                emptyLayout.setVisibility(GONE);
                recyclerView.setVisibility(VISIBLE);
                adapter.setSkins(skins);
            }
        }else{
            // When mySelf is false the whole section is hidden, and it stays hidden until a later
            // call passes a non-empty list.
            if(!mySelf){
                setVisibility(GONE);
            }else{
                emptyLayout.setVisibility(VISIBLE);
                recyclerView.setVisibility(GONE);
                findViewById(R.id.auth_album_skin_btn).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Holds one skin row's preview image and name; it shares its class name with the album view's
     * holder but binds skin rows.
     */
    class AuthorTopicHolder extends RecyclerView.ViewHolder {

        PowerfulImageView skinImage;
        TextView nameText;

        public AuthorTopicHolder(View itemView) {
            super(itemView);
            skinImage = (PowerfulImageView) itemView.findViewById(R.id.image_skin);
            nameText = (TextView) itemView.findViewById(R.id.tvSkinName);
        }

        private void bindData(CusSkinModule skin, int position) {
            skinImage.displayWithDefaultHolder(skin.recommendPreviewUrl,position);
            nameText.setText(skin.name);
        }
    }

    class AuthorTopicAdapter extends RecyclerView.Adapter {

        /**
         * Empty until setSkins, which stores the caller's list itself rather than a copy and
         * rebinds all rows.
         */
        List<CusSkinModule> skins = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AuthorTopicHolder authorSkinHolder = (AuthorTopicHolder) holder;
            CusSkinModule skin = skins.get(position);
            // Rows show recommendPreviewUrl and name, and each bind replaces the row's previous
            // click listener with a new one.
            authorSkinHolder.skinImage.displayWithDefaultHolder(skin.recommendPreviewUrl,position);
            authorSkinHolder.nameText.setText(skin.name);
            authorSkinHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        skins.get(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return skins.size();
        }

        private void setSkins(List<CusSkinModule> skins) {
            this.skins = skins;
            notifyDataSetChanged();
        }

        /**
         * Builds a skin row the same way as onCreateViewHolder.
         */
        private AuthorTopicHolder createSkinHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_skin, null);
            AuthorTopicHolder holder = new AuthorTopicHolder(view);
            return holder;
        }

        /**
         * Same binding as onBindViewHolder, with the skin held in a final local.
         */
        private void bindSkinHolder(AuthorTopicHolder holder, int position) {
            final CusSkinModule skin = skins.get(position);
            holder.skinImage.displayWithDefaultHolder(skin.recommendPreviewUrl,position);
            holder.nameText.setText(skin.name);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener != null){
                        skins.get(position);
                    }
                }
            });
        }

        public AuthorTopicAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the layout_* attributes on the row root are not
            // resolved against the grid.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_skin, null);
            AuthorTopicHolder holder = new AuthorTopicHolder(view);
            return holder;
        }
    }
}
