/*
 * Lists caption texts for an emotion, with an optional header row when headerText is non-empty,
 * and allows at most one caption to be checked. lastCheckedPosition is an index into textList, not
 * an adapter position, so every adapter call adds one when the header is present. A click sets or
 * clears the check, tells the TextCheckListener and refreshes the rows. setHeaderText does not
 * notify, so it should be called before setTextList, whose full refresh makes the header appear.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * description：表情的配文的适配器，包含标题和配文的内容
 */
public class ExpressionTextAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_HEADER = 0; //头布局
    private static final int ITEM_TYPE_NORMAL = 1; //普通布局
    private static final int NO_CHECKED_ITEM = -1; //没有选中的item

    /**
     * Index into textList, or NO_CHECKED_ITEM (-1) when nothing is checked.
     */
    private int lastCheckedPosition = NO_CHECKED_ITEM;    //当前选中的那一项

    private String headerText;
    private List<String> textList = new ArrayList<>();
    private TextCheckListener listener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_HEADER) {
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_text_header, parent, false));
        }
        return new NormalHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expression_text_normal, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // When a header exists, adapter position p maps to textList index p - 1; e.g. position 3
        // binds textList.get(2).
        int type = getItemViewType(position);
        if (type == ITEM_TYPE_HEADER) {
            ((HeaderHolder) holder).bindView(headerText);
        } else {
            //普通布局
            if (hasHeader()) {
                ((NormalHolder) holder).bindView(textList.get(position - 1), position - 1);
            } else {
                ((NormalHolder) holder).bindView(textList.get(position), position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row; e.g. 5 texts with a header gives 6 rows.
        if (hasHeader()) {
            return textList.size() + 1;
        }
        return textList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            return ITEM_TYPE_HEADER;
        }
        return ITEM_TYPE_NORMAL;
    }

    /**
     * A null or empty headerText means no header row.
     */
    private boolean hasHeader() {
        return !TextUtils.isEmpty(headerText);
    }

    public void setTextCheckListener(TextCheckListener listener) {
        this.listener = listener;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    /**
     * The texts are copied into the adapter's own list and any check is cleared, because old
     * indexes may not refer to the same texts anymore.
     */
    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        lastCheckedPosition = NO_CHECKED_ITEM;
        notifyDataSetChanged();
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private View dividerView;
        private View checkedView;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
            dividerView = itemView.findViewById(R.id.divider);
            checkedView = itemView.findViewById(R.id.checked_image);
        }

        //普通布局绑定数据
        private void bindView(String content, int position) {
            textView.setText(content);

            // Compares against the textList index, so the last caption hides its divider whether
            // or not there is a header.
            if (position == textList.size() - 1) {
                //如果是最后一项，直接隐藏底部的分割线
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            if (lastCheckedPosition == position) {
                checkedView.setVisibility(View.VISIBLE);
            } else {
                checkedView.setVisibility(View.GONE);
            }

            //上报
            MonitorHelper.reportShowTextInExpressionBrowse(0, content);

            // Three cases: nothing checked checks this row; clicking the checked row unchecks it;
            // clicking another row moves the check. E.g. with index 2 checked, clicking index 5
            // refreshes adapter row 3 when there is a header.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastCheckedPosition == NO_CHECKED_ITEM) {
                        //当前没选中
                        lastCheckedPosition = position;
                        checkedView.setVisibility(View.VISIBLE);
                    } else {
                        //选中了，判断点击的和上次选中的是否一致
                        if (lastCheckedPosition == position) {
                            //点击的一致
                            lastCheckedPosition = NO_CHECKED_ITEM;
                            checkedView.setVisibility(View.GONE);
                        } else {
                            //不一致
                            int old = lastCheckedPosition;
                            lastCheckedPosition = position;
                            checkedView.setVisibility(View.VISIBLE);
                            //刷新上一次选中的那一项
                            notifyItemChanged(hasHeader() ? (old + 1) : old);
                        }
                    }

                    // The listener learns the new state: the clicked text when a row is now
                    // checked, or onNoTextChecked after unchecking.
                    if (listener != null) {
                        if (lastCheckedPosition != NO_CHECKED_ITEM) {
                            listener.onTextChecked(textList.get(position));
                        } else {
                            listener.onNoTextChecked();
                        }
                    }
                    // Rebinds every row so that each check mark matches lastCheckedPosition.
                    notifyDataSetChanged();
                }
            });
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        public HeaderHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.title);
        }

        //头布局绑定数据
        private void bindView(String title) {
            textView.setText(title);
        }
    }

    public interface TextCheckListener {
        void onTextChecked(String content);

        void onNoTextChecked();
    }
}
