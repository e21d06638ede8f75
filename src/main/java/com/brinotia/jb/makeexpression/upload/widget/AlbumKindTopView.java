/*
 * Shows an overlay list of album folders, each with its cover, title and media count, and marks
 * the selected one. setData turns a title, an ordered key list and a key-to-folder map into the
 * adapter's list and selected index. Tapping a row moves the mark and passes that folder to the
 * listener. Tapping the backdrop hides the view and reports a close.
 */
package com.brinotia.jb.makeexpression.upload.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fennetec.modle.bean.FolderBean;
import com.fennetec.modle.bean.MediaBean;
import com.brinotia.jb.makeexpression.R;

import common.support.utils.DisplayUtil;
import common.support.widget.PowerfulImageView;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumKindTopView extends LinearLayout {


    private OnItemClickListener listener ;
    private RecyclerView mRecyclerView;
    private InnerAdapter innerAdapter;

    public AlbumKindTopView(Context context) {
        super(context);
        init(context);
    }

    public AlbumKindTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AlbumKindTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor. The layout is inflated into this view itself, so the
     * RecyclerView and the backdrop with id bg must exist in that layout.
     */
    public void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_album_kind_view,this,true);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        innerAdapter = new InnerAdapter();
        mRecyclerView.setAdapter(innerAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The view hides itself before notifying, so the listener already sees it gone.
        findViewById(R.id.bg).setOnClickListener(view -> {
            setVisibility(GONE);
            if (listener != null){listener.onCloseClick();}
        });
    }

    public void setData(String title, List<String> keys, Map<String, FolderBean> data) {
        // Returns without touching the list when the map is null or empty or keys is null, so the
        // earlier folders stay on screen.
        if (data == null || data.isEmpty()){return;}
        int selected = 0;
        if (keys == null){return;}
        // The selected row is the title's position in keys. A title that is not in keys gives -1,
        // so no row shows the check mark.
        selected = keys.indexOf(title);
        List<FolderBean> folderBeanList = new ArrayList<>();
        // Rows follow the order of keys, not the map's own order.
        for (String key : keys) {
            folderBeanList.add(data.get(key));
        }
        innerAdapter.setData(selected,folderBeanList);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    class InnerAdapter extends RecyclerView.Adapter<InnerAdapter.InnerHolder>{

        private List<FolderBean> data = new ArrayList<>();
        /**
         * Index of the checked row. setData and a row tap write it, and it is read each time a row
         * is bound.
         */
        private int selected = 0;

        @Override
        public InnerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View root = LayoutInflater.from(context).inflate(R.layout.item_album_kind,parent,false);
            return new InnerHolder(root);
        }

        @Override
        public void onBindViewHolder(InnerHolder holder, int position) {
            FolderBean bean = data.get(position);
            holder.update(bean);
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public void setData(int selected, List<FolderBean> list) {
            this.selected = selected;
            this.data = list;
            notifyDataSetChanged();
        }

        class InnerHolder extends RecyclerView.ViewHolder{

            private final PowerfulImageView image;
            private final ImageView checked;
            private final TextView title;
            private final TextView count;

            public InnerHolder(View itemView) {
                super(itemView);
                image = (PowerfulImageView) itemView.findViewById(R.id.image);
                checked = (ImageView) itemView.findViewById(R.id.checked);
                title = (TextView) itemView.findViewById(R.id.title);
                count = (TextView) itemView.findViewById(R.id.count);
                itemView.setOnClickListener(view -> {
                    // getAdapterPosition can be -1 while the list is changing, which is why the
                    // range check below guards the callback. notifyDataSetChanged rebinds every
                    // row so the previous row loses its mark.
                    selected = getAdapterPosition();
                    InnerAdapter.this.notifyDataSetChanged();

                    if (listener != null){
                        if (data != null && selected >=0 && selected < data.size()){
                            listener.onItemClick(data.get(selected));
                        }
                    }
                });
            }

            public void update(FolderBean bean) {

                if (image.getContext() != null) {
                    // Glide will not start a load for a destroyed Activity, so in that case the
                    // cover load and the 45 dp resize are skipped and only the text is updated.
                    if (!(image.getContext() instanceof Activity)
                            || !((Activity) image.getContext()).isDestroyed()) {
                        ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                        layoutParams.width = DisplayUtil.dip2px(45);
                        layoutParams.height = DisplayUtil.dip2px(45);
                        image.setLayoutParams(layoutParams);
                        ((RequestBuilder) Glide.with(image.getContext()).load(bean.getIconPath()).centerCrop()).into(image);
                    }
                }
                title.setText(bean.getTitle());
                List<MediaBean> mediaList = bean.getMediaList();
                // A null or empty media list shows "(0)"; otherwise the count is shown in
                // brackets, for example "(12)" for twelve items.
                if (mediaList != null && mediaList.size()>0){
                    count.setText(MessageFormat.format("({0})", mediaList.size()));
                }else{
                    count.setText("(0)");
                }

                // Comparing against the holder's own position means only the row at index selected
                // shows the mark after each rebind.
                if (getAdapterPosition() == selected){
                    checked.setVisibility(VISIBLE);
                }else{
                    checked.setVisibility(GONE);
                }
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(FolderBean bean);
        void onCloseClick();
    }
}
