/*
 * Adapter for search suggestion strings. It colors each case-insensitive match of the current
 * keyword in a row and always hides the row's hot icon and hot text. A tap passes the row string
 * to an optional listener. The keyword is stored apart from the list and read only while binding,
 * so a new keyword applies from the next bind; clear empties the held list in place.
 */
package com.qualavel.duoduo.square.topic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinotia.jb.makeexpression.R;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicSearchMindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Read on every bind. If it is null, highlight's lowercasing throws, the exception is caught,
     * and the text shows without color.
     */
    public String keyword;
    public List<String> items;
    public OnItemClickListener itemClickListener;
    private Context context;

    public interface OnItemClickListener {
        void itemClick(String key);
    }

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public TopicSearchMindAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    private void setItems(List<String> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    private void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * 删除所有分词
     */
    public final void clear() {
        // Empties the same list the caller passed in, so the caller sees it emptied too.
        items.clear();
        notifyDataSetChanged();
    }
    private void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_tips, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String item = items.get(position);
        ((ViewHolder) holder).bind(item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Matching runs on lowercased copies, but spans are set on the original text. For example,
     * value "Cat cat" with search "CAT" colors ranges 0-3 and 4-7.
     */
    private static SpannableString highlight(int color, String value, String search) {
        SpannableString ssb = new SpannableString(value);
        try {
            value = value.toLowerCase();
            search = search.toLowerCase();

            // The keyword is escaped first so it is matched literally, not as a regex.
            Pattern p = Pattern.compile(escapeRegex(search));
            Matcher m = p.matcher(value);

            // Each match gets its own span object, because setting the same span again would only
            // move it.
            while (m.find()) {

                int start = m.start();
                int end = m.end();

                ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }catch (Exception e){

        }
        return ssb;

    }

    /**
     * Puts a backslash in front of each regex metacharacter; for example, "a.b" becomes "a\.b".
     * Backslash comes first in the array, so the backslashes added for later characters are not
     * escaped again.
     */
    private static String escapeRegex(String str) {

        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(str)) {

            String[] fbsArr = { "\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|" };

            for (String key : fbsArr) {

                if (str.contains(key)) {
                    str = str.replace(key, "\\" + key);
                }
            }

        }

        return str;

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, hotText;
        private ImageView hotIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.id_title_tv);
            hotIcon = itemView.findViewById(R.id.id_hot_iv);
            hotText = itemView.findViewById(R.id.id_hot_tv);
        }

        public final void bind(String item){
            // The highlight color is fixed, and highlight runs on every bind with the keyword as
            // it is at that moment.
            titleView.setText(highlight(Color.parseColor("#7675FF"),item, keyword));
            hotIcon.setVisibility(View.GONE);
            hotText.setVisibility(View.GONE);

            //点击事件
            itemView.setOnClickListener(v -> onItemClicked(item, v));
        }

        private void onItemClicked(String name, View v) {
            // Nothing happens when no listener is set.
            if (itemClickListener != null) itemClickListener.itemClick(name);
        }
    }
}
