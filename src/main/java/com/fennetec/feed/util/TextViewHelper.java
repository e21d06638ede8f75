/*
 * Builds styled text for a comment line of the form name:content, with the name shown in one color
 * and the content in another. When isGodFlag is set, a badge image is drawn in front of the text.
 */
package com.fennetec.feed.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.fennetec.R;
import com.fennetec.widget.FeedsImageSpan;

public final class TextViewHelper {

    public static SpannableString setLeftImage(Context context, String name, String content, boolean isGodFlag) {
        // A null content becomes the text "null" here, but name must be non-null because
        // name.length() is called below.
        String text = name + ":" + content;
        int start = 1;
        SpannableString spannableString;
        // offset of the name's end past the leading prefix
        int nameOffset;
        if (isGodFlag) {
            // Two spaces are put in front, and the image span replaces the first one, so color
            // spans begin at index 1.
            spannableString = new SpannableString("  " + text);
            nameOffset = 2;
            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_comment_preferred_logo);
            // ImageSpan draws using the drawable's bounds, so they are set to its intrinsic size
            // first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            spannableString.setSpan(new FeedsImageSpan(drawable), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannableString = new SpannableString(text);
            start = 0;
            // Without the badge, for name "Ann" and content "hi" the text is "Ann:hi". The first
            // span covers [0,4), which is "Ann:", and the second covers [4,6), which is "hi".
            nameOffset = 1;
        }
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#707799")), start, name.length() + nameOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), start + name.length() + nameOffset, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
