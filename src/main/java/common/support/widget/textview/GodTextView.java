/*
 * Text view that can append an image in place of a piece of text: insertDrawable wraps the given
 * string in an image span and appends it after the current text.
 */
package common.support.widget.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

/**
 * 可设置Drawable的 textview
 */
public class GodTextView extends AppCompatTextView{

    public GodTextView(Context context) {
        super(context);
    }

    public GodTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GodTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void insertDrawable(String text, int res){
        SpannableString spanString = new SpannableString(text);
        Drawable drawable = getResources().getDrawable(res);
        // ImageSpan sizes and draws the drawable by its bounds, so they are set to its intrinsic
        // size first.
        drawable.setBounds(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        ImageSpan imgspan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // The span covers the whole string, so its characters are replaced on screen by the single
        // image; with an empty string it covers nothing.
        spanString.setSpan(imgspan,0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        append(spanString);
    }
}
