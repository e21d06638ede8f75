/*
 * Text view that colors every occurrence of each character of a search string in its text,
 * ignoring case. setVagueMathText stores the search string and color, and the overridden setText
 * applies them on every later text change. The text already shown is not recolored, so the search
 * string has to be set before setText.
 */
package common.support.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VagueMatchTextView extends AppCompatTextView {

    /**
     * Stays null until setVagueMathText is called, so text set earlier, including during
     * construction, is shown uncolored.
     */
    private String vagueMathText;
    private String vagueMathColor;

    public VagueMatchTextView(Context context) {
        super(context);
    }

    public VagueMatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VagueMatchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVagueMathText(String vagueMathText, String vagueMathColor) {
        this.vagueMathText = vagueMathText;
        this.vagueMathColor = vagueMathColor;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        CharSequence charSequence = text;
        if (text != null && !TextUtils.isEmpty(vagueMathText)) {
            // vagueMathColor must be a string Color.parseColor accepts, such as "#FF0000"; this
            // call sits outside matcherSearchTitle's try block.
            charSequence = matcherSearchTitle(Color.parseColor(vagueMathColor), text.toString(), vagueMathText);
        }
        super.setText(charSequence, type);
    }

    /**
     * 字符串变色方法。将str中出现的strSearch的每个字符变色，并返回变色后的字符串
     *
     * @param color     字符串颜色
     * @param str       需要变色的字符串
     * @param strSearch 需要匹配的字符
     * @return 变色后的字符串
     */
    private SpannableString matcherSearchTitle(int color, String str, String strSearch) {
        // Spans are set on a copy of the original text, so the original letter case is kept on
        // screen while matching runs on lowercased copies.
        SpannableString s = new SpannableString(str);
        try {
            str = str.toLowerCase();
            strSearch = strSearch.toLowerCase();
            // Each search character is matched on its own. For "Hello" searched with "lo", 'l'
            // colors indexes 2 and 3 and 'o' colors index 4.
            for (int i = 0; i < strSearch.length(); i++) {
                String word = Character.toString(strSearch.charAt(i));
                // A single character is compiled as a regex, so it is escaped first; "." then
                // matches only a literal dot.
                Pattern p = Pattern.compile(escapeExprSpecialWord(word));
                Matcher m = p.matcher(str);
                while (m.find()) {
                    int start = m.start();
                    int end = m.end();
                    s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            return s;
        } catch (Exception ex) {
            // On any exception the spans set so far are kept and the partly colored text is
            // returned.
            return s;
        }
    }

    /**
     * 特殊字符处理
     */
    private String escapeExprSpecialWord(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            // These are the characters with special meaning in Java regex syntax.
            String[] fbsArr = {"\\", "$", "(", ")", "*", "+", ".", "[", "]",
                    "?", "^", "{", "}", "|"};
            for (String key : fbsArr) {
                if (keyword.contains(key)) {
                    // A backslash is placed before each one so the pattern matches it literally.
                    keyword = keyword.replace(key, "\\" + key);
                }
            }
        }
        return keyword;
    }
}
