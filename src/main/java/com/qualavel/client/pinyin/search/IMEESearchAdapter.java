package com.qualavel.client.pinyin.search;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.brinotia.inputmethod.R;
import com.brinotia.jb.makeexpression.model.bean.SearchMindBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 键盘内搜索的联想词列表: 联想词里与输入词相同的部分(不分大小写)着色, 热搜和话题各有标记.
 */
public class IMEESearchAdapter extends BaseQuickAdapter<SearchMindBean, BaseViewHolder> {

    private String mKeyWord;

    public IMEESearchAdapter() {
        super(R.layout.item_search_tips);
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchMindBean item) {
        SpannableString title = new SpannableString(item.text == null ? "" : item.text);
        if (!TextUtils.isEmpty(mKeyWord)) {
            Matcher m = Pattern.compile(Pattern.quote(mKeyWord.toLowerCase())).matcher(title.toString().toLowerCase());
            while (m.find()) {
                title.setSpan(new ForegroundColorSpan(Color.parseColor("#FF2E9BFF")), m.start(), m.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        helper.setText(R.id.id_title_tv, title);
        helper.getView(R.id.id_hot_iv).setVisibility(item.isHotSearch() ? View.VISIBLE : View.GONE);
        helper.getView(R.id.id_hot_tv).setVisibility(item.isTopic() ? View.VISIBLE : View.GONE);
    }
}
