/*
 * Shows a grid of the user's saved expression templates, with one fixed "add" cell at position 0
 * and each template bean one position later. Callers fill it through setEmotions and attach
 * listeners and the mine flag through the setters, which it reads at bind time. onBindViewHolder
 * picks the holder type from getItemViewType, loads each template image from a local file and
 * chooses between two overlay views from the bean's JSON style string. Each bind and each image
 * tap is reported to SquareTrackHelper with the template's index, not its adapter position.
 */
package com.qualavel.duoduo.square.main.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fennetec.modle.bean.EmotionBean;
import com.fennetec.modle.bean.TemplateStyleBean;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.track.SquareTrackHelper;

import common.support.net.JsonUtil;
import common.support.utils.AssetsUtils;
import common.support.widget.text.ArtTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyExpressionTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * getItemViewType returns VIEW_TYPE_ADD only for position 0 and VIEW_TYPE_TEMPLATE for every
     * later position.
     */
    private static final int VIEW_TYPE_ADD = 0;
    private static final int VIEW_TYPE_TEMPLATE = 1;

    /**
     * The adapter owns this list; setEmotions copies the caller's beans into it, so later changes
     * to the caller's list are not seen until setEmotions is called again.
     */
    private List<EmotionBean> emotions = new ArrayList<>();
    private View.OnClickListener addClickListener;
    /**
     * Null until set; while null, tapping a template image neither tracks the click nor notifies
     * anyone.
     */
    OnItemClickListener itemClickListener;
    /**
     * Sent to showCandidate as "1" when true and "0" when false.
     */
    private boolean mine;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than VIEW_TYPE_TEMPLATE gets the add layout.
        if (viewType == VIEW_TYPE_TEMPLATE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_expression_template, parent, false);
            return new TemplateViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_expression_add, parent, false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_TEMPLATE) {
            TemplateViewHolder viewHolder = (TemplateViewHolder)holder;
            // position 0 is the add item, so templates are shifted by one
            final int i = position - 1;
            // For example, adapter position 3 reads emotions index 2, and that index is also what
            // the tracking calls receive.
            EmotionBean bean = emotions.get(i);
            // Memory and disk caching are both off, so the file is decoded again on every bind and
            // edits saved to the same path show up on the next bind.
            Glide.with(viewHolder.imageView)
                    .load(new File(bean.getUrl()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(viewHolder.imageView);
            // The listener captures this bind's index i, so a recycled holder reports the index of
            // the item it was last bound to.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        SquareTrackHelper.clickCandidate(i);
                        itemClickListener.onItemClick();
                    }
                }
            });
            // With no style string, the art text view is shown and the plain overlay text is
            // hidden.
            if (TextUtils.isEmpty(bean.mTemplateStyle)) {
                viewHolder.expressionText.setVisibility(View.VISIBLE);
                viewHolder.makeText.setVisibility(View.GONE);
            } else {
                viewHolder.expressionText.setVisibility(View.GONE);
                viewHolder.makeText.setVisibility(View.VISIBLE);
                // A new random word is picked on every bind, so scrolling an item away and back
                // can change its text.
                Random random = new Random();
                viewHolder.makeText.setText(ArtTextView.WORDS[random.nextInt(ArtTextView.WORDS.length)]);
                // The parsed style can undo the visibility set above: a nonzero textColor keeps
                // makeText, while zero switches back to expressionText. Any exception is
                // swallowed, leaving makeText visible with the random word and whatever styling
                // was applied before the throw.
                try {
                    TemplateStyleBean templateStyleBean = JsonUtil.objectFromJson(bean.mTemplateStyle, TemplateStyleBean.class);
                    if (templateStyleBean != null) {
                        if (templateStyleBean.textColor != 0) {
                            viewHolder.expressionText.setVisibility(View.GONE);
                            viewHolder.makeText.setVisibility(View.VISIBLE);
                            viewHolder.makeText.setTextColor(templateStyleBean.textColor);
                        } else {
                            viewHolder.expressionText.setVisibility(View.VISIBLE);
                            viewHolder.makeText.setVisibility(View.GONE);
                        }

                        if (templateStyleBean.backgroundColor != 0) {
                            viewHolder.makeTextLayout.setBackgroundColor(templateStyleBean.backgroundColor);
                        }

                        // Typeface values 1 and 2 load fixed asset fonts; any other value resets
                        // to the default so a recycled holder does not keep an earlier font.
                        if (templateStyleBean.textTypeface == 1) {
                            viewHolder.makeText.setTypeface(AssetsUtils.getTypeface(viewHolder.imageView.getContext(), 65537));
                        } else if (templateStyleBean.textTypeface == 2) {
                            viewHolder.makeText.setTypeface(AssetsUtils.getTypeface(viewHolder.imageView.getContext(), 65538));
                        } else {
                            viewHolder.makeText.setTypeface(Typeface.DEFAULT);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Fires on every bind, including rebinds caused by scrolling or notifyDataSetChanged,
            // so one template can be reported many times.
            SquareTrackHelper.showCandidate(mine ? "1" : "0", i);
        } else {
            // Reassigned on each bind so the add cell always carries the current listener; a null
            // listener removes the click handler.
            AddViewHolder viewHolder = (AddViewHolder)holder;
            viewHolder.itemView.setOnClickListener(addClickListener);
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the add cell, so an empty or never-set list still yields a count of
        // 1.
        return emotions.size() + 1;
    }

    /**
     * Does not notify; the new value only reaches rows bound after this call.
     */
    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Like setMine, this only affects the add cell the next time position 0 is bound.
     */
    public void setAddClickListener(View.OnClickListener listener) {
        addClickListener = listener;
    }

    /**
     * A null list is treated as empty; notifyDataSetChanged then rebinds every row, add cell
     * included.
     */
    public void setEmotions(List<EmotionBean> expressions) {
        emotions.clear();
        if (expressions != null) {
            emotions.addAll(expressions);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return VIEW_TYPE_ADD;
        } else {
            return VIEW_TYPE_TEMPLATE;
        }
    }

    class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Does the same as the add branch of onBindViewHolder, reading addClickListener at call
         * time.
         */
        private void bindClickListener() {
            itemView.setOnClickListener(addClickListener);
        }
    }

    class TemplateViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        FrameLayout makeTextLayout;
        TextView makeText;
        ArtTextView expressionText;

        /**
         * Views are looked up once per holder; the ids must exist in the template item layout or
         * the fields stay null and binding fails.
         */
        public TemplateViewHolder(View itemView) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image_view);
            makeTextLayout = itemView.findViewById(R.id.id_make_text_fl);
            makeText = itemView.findViewById(R.id.id_make_text);
            expressionText = itemView.findViewById(R.id.expression_text_view);
        }

        /**
         * Loads the bean's file without caching and picks the overlay view from its style JSON.
         * The tap handler here only tracks the click when itemClickListener is set.
         */
        private void bind(final int i, EmotionBean bean) {
            Glide.with(imageView)
                    .load(new File(bean.getUrl()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        SquareTrackHelper.clickCandidate(i);
                    }
                }
            });
            if (TextUtils.isEmpty(bean.mTemplateStyle)) {
                expressionText.setVisibility(View.VISIBLE);
                makeText.setVisibility(View.GONE);
            } else {
                expressionText.setVisibility(View.GONE);
                makeText.setVisibility(View.VISIBLE);
                Random random = new Random();
                makeText.setText(ArtTextView.WORDS[random.nextInt(ArtTextView.WORDS.length)]);
                try {
                    TemplateStyleBean templateStyleBean = JsonUtil.objectFromJson(bean.mTemplateStyle, TemplateStyleBean.class);
                    if (templateStyleBean != null) {
                        if (templateStyleBean.textColor != 0) {
                            expressionText.setVisibility(View.GONE);
                            makeText.setVisibility(View.VISIBLE);
                            makeText.setTextColor(templateStyleBean.textColor);
                        } else {
                            expressionText.setVisibility(View.VISIBLE);
                            makeText.setVisibility(View.GONE);
                        }

                        if (templateStyleBean.backgroundColor != 0) {
                            makeTextLayout.setBackgroundColor(templateStyleBean.backgroundColor);
                        }

                        if (templateStyleBean.textTypeface == 1) {
                            makeText.setTypeface(AssetsUtils.getTypeface(imageView.getContext(), 65537));
                        } else if (templateStyleBean.textTypeface == 2) {
                            makeText.setTypeface(AssetsUtils.getTypeface(imageView.getContext(), 65538));
                        } else {
                            makeText.setTypeface(Typeface.DEFAULT);
                        }
                    }
                } catch (Exception e) {
                }
            }
            SquareTrackHelper.showCandidate(mine ? "1" : "0", i);
        }
    }

    /**
     * The callback carries no index or bean, so the listener cannot tell from the call alone which
     * template was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick();
    }

}
