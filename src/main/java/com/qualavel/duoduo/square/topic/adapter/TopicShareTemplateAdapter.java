/*
 * Lists share templates as image tiles in a RecyclerView and marks one of them as selected.
 * setData copies the templates in. setCurrentSelected sets the selected flag on the template at
 * the given index, clears it on all the others, and redraws every row, so update shows the check
 * view for that one only. A click on a row passes its position and template to the
 * TemplateItemListener if one is set. The adapter does not change the selection on a click, so the
 * listener must call setCurrentSelected for the mark to move.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.module.ShareTemplate;

import java.util.ArrayList;
import java.util.List;

public class TopicShareTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ShareTemplate> templates = new ArrayList<>();

    private TemplateItemListener templateItemListener;

    public void setData(List<ShareTemplate> templates) {
        this.templates.clear();
        if (templates != null) {
            this.templates.addAll(templates);
        }
        notifyDataSetChanged();
    }

    /**
     * An index outside 0 to size-1, such as -1, clears every flag and leaves no template marked.
     * The flags are written on the ShareTemplate objects themselves.
     */
    public void setCurrentSelected(int selectedIndex) {
        for (int i = 0; i < templates.size(); i++) {
            if (i == selectedIndex) {
                templates.get(i).selected = true;
            } else {
                templates.get(i).selected = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(TemplateItemListener itemClickListener) {
        this.templateItemListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_share_template_item, parent, false);
        return new ShareTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ShareTemplateViewHolder) {
            if (position < templates.size()) {
                // The click reports the position as of this bind, and since setData and
                // setCurrentSelected both redraw every row, it is refreshed after either call.
                final int pos = position;
                ((ShareTemplateViewHolder) holder).update(templates.get(position));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a listener, a click does nothing.
                        if (templateItemListener != null) {
                            templateItemListener.onTemplateSelected(pos, templates.get(pos));
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    class ShareTemplateViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private ImageView statusView;

        public ShareTemplateViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.share_template_img);
            statusView = itemView.findViewById(R.id.share_template_selected);
        }

        public void update(ShareTemplate template) {
            imageView.setImageResource(template.templateImg);
            // INVISIBLE keeps the space the check view takes, so the layout does not shift when
            // the selection moves.
            statusView.setVisibility(template.selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Receives the tapped row's position and its template, and the receiver decides whether to
     * select it.
     */
    public interface TemplateItemListener {
        void onTemplateSelected(int pos, ShareTemplate template);
    }
}
