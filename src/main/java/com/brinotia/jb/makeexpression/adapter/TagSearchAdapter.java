/*
 * Adapter that turns a list of tag strings into recyclable rows and highlights the entry that
 * matches a reference tag. bindView inflates a row only when no recycled view is supplied, and
 * caches the row's text view and its original styling in a ViewHolder stored as the view tag.
 * bindData relies on that tag, restores the original styling, and then applies the highlight.
 */
package com.brinotia.jb.makeexpression.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.BaseApp;
import common.support.base.adapter.MsBaseAdapter;
import common.support.utils.ResUtil;

import java.util.List;

/**
 * Shows tag strings and styles the one equal to tag, ignoring case. modelList must hold Strings,
 * because each item is cast in bindData.
 */
public class TagSearchAdapter extends MsBaseAdapter {

    /**
     * Reference tag to match against. If it is null or empty, no row is highlighted.
     */
    private String tag;

    /**
     * Stays 0 when the four-argument constructor is used, so the inverted styling for type 1 needs
     * the five-argument one.
     */
    private int type;

    public TagSearchAdapter(Context context, List modelList, int resId, String tag) {
        super(context, modelList, resId);
        this.tag = tag;
    }

    public TagSearchAdapter(Context context, List modelList, int resId, String tag, int type) {
        super(context, modelList, resId);
        this.tag = tag;
        this.type = type;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resId, null);
            ViewHolder holder = new ViewHolder();
            holder.text_name = convertView.findViewById(R.id.text_name);
            // The defaults are captured once, from the freshly inflated layout, before any
            // highlight is applied, so they are the unstyled look.
            holder.defaultBackground = holder.text_name.getBackground();
            holder.defaultTextColors = holder.text_name.getTextColors();
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // This local shadows the field, so the field is read as this.tag below.
        String tag = (String) modelList.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text_name.setText(tag);
        // Recycled rows may still carry the orange styling from an earlier item, so they are reset
        // first.
        holder.text_name.setBackground(holder.defaultBackground);
        holder.text_name.setTextColor(holder.defaultTextColors);
        // With type 1 the styling is inverted. Non-matching tags get the orange background and the
        // select color, and the matching tag gets only the color. With other types, only the
        // matching tag is styled.
        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(this.tag)) {
            // Both sides are lower-cased, so "Cat" matches "cat".
            if (tag.toLowerCase().equals(this.tag.toLowerCase())) {
                if (type != 1) {
                    holder.text_name.setBackgroundResource(R.drawable.shape_orange_small_corner);
                }

                holder.text_name.setTextColor(ResUtil.getColor(BaseApp.getContext(), R.color.emotion_collect_title_select_duoduo));
            } else {
                if (type == 1) {
                    holder.text_name.setBackgroundResource(R.drawable.shape_orange_small_corner);
                    holder.text_name.setTextColor(ResUtil.getColor(BaseApp.getContext(), R.color.emotion_collect_title_select_duoduo));
                }
            }
        }

    }

    /**
     * No listeners are attached to rows.
     */
    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {
        TextView text_name;
        Drawable defaultBackground;
        ColorStateList defaultTextColors;
    }
}
