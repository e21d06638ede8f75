/*
 * Shows a popup list of folder entries, each with an icon, a title and a check mark, in a vertical
 * RecyclerView, and closes when the bg view is tapped. The constructor builds the views once.
 * setData then turns the caller's titles into beans and hands them, with the selected index, to
 * InnerAdapter.setFolders. Each row's click listener updates the adapter's selectedPosition,
 * rebinds the list and passes the tapped bean to the window's itemClickListener. The adapter and
 * its holders share the folders list and selectedPosition, so rows reflect whatever setData or the
 * last tap stored.
 */
package com.qualavel.duoduo.square.album;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fennetec.modle.bean.FolderBean;
import com.qualavel.duoduo.square.R;

import common.support.base.BasePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlbumPopupWindow extends BasePopupWindow {
    private final RecyclerView recyclerView;
    private final InnerAdapter innerAdapter;

    /**
     * Root view is sized to w by h. Tapping the bg view dismisses the window.
     */
    public AlbumPopupWindow(Context context, int w, int h) {
        super(w, h);
        // Inflating with a null root drops the layout's own root layout params, which is why
        // explicit w by h params are set on the next line.
        View rootView = LayoutInflater.from(context).inflate(R.layout.window_album, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        setContentView(rootView);
        recyclerView = rootView.findViewById(R.id.recyclerview);
        innerAdapter = new InnerAdapter();
        recyclerView.setAdapter(innerAdapter);
        // LinearLayoutManager defaults to vertical orientation, so rows stack top to bottom in the
        // order of the folders list.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rootView.findViewById(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Rows follow the order of titles. The checked row is selectTitle's index, and -1 when it is
     * absent, so no row is checked. Every title needs an entry in folderBeanMap, because a missing
     * one adds a null bean.
     */
    public void setData(String selectTitle, List<String> titles, Map<String, FolderBean> folderBeanMap) {
        // indexOf matches with equals and returns the first hit, so with titles A, B, B and
        // selectTitle B the index is 1, and a later duplicate never shows as checked.
        int position = titles.indexOf(selectTitle);
        List<FolderBean> beans = new ArrayList<>();
        for (String s : titles) {
            beans.add(folderBeanMap.get(s));
        }
        innerAdapter.setFolders(position, beans);
    }

    class InnerAdapter extends RecyclerView.Adapter {
        List<FolderBean> folders = new ArrayList<>();
        /**
         * Defaults to 0, so the first row is checked until setFolders is called.
         */
        int selectedPosition = 0;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing the parent with attach false gives the row layout params sized for the
            // RecyclerView without adding it, since RecyclerView attaches the view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_window_album, parent, false);
            return new InnerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            InnerHolder innerHolder = (InnerHolder) holder;
            // RecyclerView passes only positions from 0 to getItemCount minus 1, so this index
            // stays inside folders.
            FolderBean bean = folders.get(position);
            if (innerHolder.icon.getContext() != null) {
                // Glide throws when asked to load for a destroyed Activity, so the icon load is
                // skipped in that case.
                if (innerHolder.icon.getContext() instanceof Activity) {
                    if (!((Activity) innerHolder.icon.getContext()).isDestroyed()) {
                        Glide.with(innerHolder.icon.getContext()).load(bean.getIconPath()).into(innerHolder.icon);
                    }
                } else {
                    Glide.with(innerHolder.icon.getContext()).load(bean.getIconPath()).into(innerHolder.icon);
                }
            }
            innerHolder.title.setText(bean.getTitle());
            // Only the row at selectedPosition shows the check mark. All other rows hide it,
            // because recycled holders may carry the old state.
            if (innerHolder.getAdapterPosition() == selectedPosition) {
                innerHolder.checked.setVisibility(View.VISIBLE);
            } else {
                innerHolder.checked.setVisibility(View.GONE);
            }
        }

        private InnerHolder inflateHolder(ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_window_album, parent, false);
            return new InnerHolder(itemView);
        }

        private void bindHolder(InnerHolder innerHolder, int position) {
            FolderBean bean = folders.get(position);
            if (innerHolder.icon.getContext() != null) {
                if (innerHolder.icon.getContext() instanceof Activity) {
                    if (!((Activity) innerHolder.icon.getContext()).isDestroyed()) {
                        Glide.with(innerHolder.icon.getContext()).load(bean.getIconPath()).into(innerHolder.icon);
                    }
                } else {
                    Glide.with(innerHolder.icon.getContext()).load(bean.getIconPath()).into(innerHolder.icon);
                }
            }
            innerHolder.title.setText(bean.getTitle());
            if (innerHolder.getAdapterPosition() == selectedPosition) {
                innerHolder.checked.setVisibility(View.VISIBLE);
            } else {
                innerHolder.checked.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            // An empty folders list shows no rows. Before the first setData the list is the empty
            // one built at field creation.
            return folders.size();
        }

        /**
         * Keeps the caller's list reference as-is and rebinds every row so the check mark moves.
         */
        private void setFolders(int selectedPosition, List<FolderBean> folders) {
            this.selectedPosition = selectedPosition;
            this.folders = folders;
            // Every row is rebound rather than just the old and new selected rows, because the
            // selected index may have moved anywhere in the new list.
            notifyDataSetChanged();
        }

        class InnerHolder extends RecyclerView.ViewHolder {
            final ImageView icon;
            final ImageView checked;
            final TextView title;

            /**
             * The holder finds its three views once. The click listener reads getAdapterPosition
             * only at tap time, so it still reports the right row after this holder is recycled
             * for another position.
             */
            public InnerHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.image);
                checked = itemView.findViewById(R.id.checked);
                title = itemView.findViewById(R.id.title);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition can be -1 while the layout is changing; the range
                        // check below keeps folder access inside the list.
                        selectedPosition = getAdapterPosition();
                        // Rebinding happens before the listener is called, so the check mark has
                        // already moved when the caller gets the bean, even if the caller
                        // dismisses the window.
                        notifyDataSetChanged();
                        if (selectedPosition >= 0 && selectedPosition < folders.size()) {
                            if (itemClickListener != null) {
                                OnItemClickListener listener = itemClickListener;
                                // The window itself is passed in, so the listener can dismiss it
                                // or act on the selected folder bean.
                                listener.onItemClick(AlbumPopupWindow.this, folders.get(selectedPosition));
                            }
                        }
                    }
                });
            }

            private void bind(FolderBean folderBean) {
                if (icon.getContext() != null) {
                    if (icon.getContext() instanceof Activity) {
                        if (!((Activity) icon.getContext()).isDestroyed()) {
                            Glide.with(icon.getContext()).load(folderBean.getIconPath()).into(icon);
                        }
                    } else {
                        Glide.with(icon.getContext()).load(folderBean.getIconPath()).into(icon);
                    }
                }
                title.setText(folderBean.getTitle());
                if (getAdapterPosition() == selectedPosition) {
                    checked.setVisibility(View.VISIBLE);
                } else {
                    checked.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called. Taps still move the check mark, but nothing is
     * reported.
     */
    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Implemented by the caller to receive the bean of the tapped row together with the popup that
     * showed it.
     */
    public interface OnItemClickListener {
        void onItemClick(PopupWindow popupWindow, FolderBean folderBean);
    }
}
