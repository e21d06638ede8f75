/*
 * Binds a list of tag strings to rows, showing each string in one TextView and styling it by
 * whether the string also appears in relationTags. bindView inflates the row layout and attaches a
 * ViewHolder only when it is given no recycled view. bindData reads that holder back from the
 * view's tag to set the text, background and color. bindEvent adds no behavior.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import common.support.base.adapter.MsBaseAdapter;

import java.util.List;

public class TagOriginAdapter extends MsBaseAdapter {

    private List<String> relationTags;

    public TagOriginAdapter(Context context, List models, int resId, List<String> relationTags) {
        super(context, models, resId);
        this.relationTags = relationTags;
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(resId, null);
            ViewHolder holder = new ViewHolder();
            holder.text_name = convertView.findViewById(R.id.text_name);
            convertView.setTag(holder);
        }
        return convertView;
    }

    @Override
    public void bindData(int position, View convertView, ViewGroup parent) {
        // The cast assumes every model is a String, and any other type throws ClassCastException.
        String tag = (String) modelList.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.text_name.setText(tag);
        // contains uses String equality, so a tag is matched only on an exact, case-sensitive
        // match, and a null relationTags list throws here.
        if (relationTags.contains(tag)) {
            holder.text_name.setBackgroundResource(R.drawable.shape_orange_small_corner);
            holder.text_name.setTextColor(Color.parseColor("#25AF61"));
        } else {
            holder.text_name.setBackgroundResource(R.drawable.shape_gray_small_corner);
            holder.text_name.setTextColor(Color.parseColor("#666666"));
        }
    }

    @Override
    public void bindEvent(int position, View convertView, ViewGroup parent) {

    }

    class ViewHolder {
        TextView text_name;
    }
}
