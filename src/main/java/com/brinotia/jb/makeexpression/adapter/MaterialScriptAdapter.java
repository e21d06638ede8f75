/*
 * Shows text lines as a single-choice list. A tap checks a line, a second tap on the same line
 * unchecks it, and a tap on another line moves the check there. The checked index lives in
 * lastCheckedPosition, with -1 meaning none. Each tap is reported to an optional
 * TextCheckListener, either with the chosen text or as a no-selection call. setTextList replaces
 * all lines and clears the check, and every bind reports the shown line through MonitorHelper.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;
import com.brinotia.jb.makeexpression.monitor.MonitorHelper;

import java.util.ArrayList;
import java.util.List;

public class MaterialScriptAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int NO_CHECKED_ITEM = -1;
    private List<String> textList;
    /**
     * An index into textList, or NO_CHECKED_ITEM, so it only has meaning for the list that was set
     * last.
     */
    private int lastCheckedPosition;
    private TextCheckListener listener;

    public MaterialScriptAdapter() {
        textList = new ArrayList<>();
        lastCheckedPosition = NO_CHECKED_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int idx) {
        return new NormalHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_material_script, viewGroup, false));
    }

    /**
     * Every holder is created as a NormalHolder, so this cast always holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((NormalHolder) holder).bindView(textList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return textList.size();
    }

    public void setTextCheckListener(TextCheckListener textCheckListener) {
        listener = textCheckListener;
    }

    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        // Reset here because the old index would otherwise point at an unrelated line in the new
        // list.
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

        private void bindView(String text, int position) {
            //获取数据 显示数据
            textView.setText(text);
            //最后一条数据没有分割线
            if (position == textList.size() - 1) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
            //处理选中状态
            if (lastCheckedPosition == position) {
                checkedView.setVisibility(View.VISIBLE);
                textView.setTextColor(Color.parseColor("#FF8343"));
            } else {
                textView.setTextColor(Color.parseColor("#ffffff"));
                checkedView.setVisibility(View.GONE);
            }
            // Called on every bind, so a line that scrolls back into view is reported again.
            MonitorHelper.reportShowTextInExpressionBrowse(0, text);
            //监听点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lastCheckedPosition == NO_CHECKED_ITEM) {
                        lastCheckedPosition = position;//当前选中position
                        checkedView.setVisibility(View.VISIBLE);
                    } else if (lastCheckedPosition == position) {//再次点击这个添加了字的
                        lastCheckedPosition = NO_CHECKED_ITEM;
                        checkedView.setVisibility(View.GONE);
                    } else { //点击另一个item
                        // The old index is saved before it is overwritten, so that row can be
                        // rebound without its check.
                        int tmpPosition = lastCheckedPosition;
                        lastCheckedPosition = position;//当前选中position
                        checkedView.setVisibility(View.VISIBLE);
                        notifyItemChanged(tmpPosition);
                    }
                    if (listener != null) {
                        // At this point lastCheckedPosition is either this position or
                        // NO_CHECKED_ITEM, so the text sent is always the tapped line.
                        if (lastCheckedPosition != NO_CHECKED_ITEM) {
                            listener.onTextChecked(textList.get(position));
                        } else {
                            listener.onNoTextChecked();
                        }
                    }
                    // The full refresh rebinds every row from lastCheckedPosition, which also
                    // updates the text colors that the branches above leave unchanged.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * While a listener is set, exactly one of these two methods is called for each tap.
     */
    public interface TextCheckListener {

        void onTextChecked(String text);

        void onNoTextChecked();
    }
}
