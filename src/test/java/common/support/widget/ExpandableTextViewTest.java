/*
 * Checks ExpandableTextView folding. With a fixed width and a line limit, setOriginalText shows a
 * prefix of the text ending in the expand suffix. The single clickable span then toggles between
 * the full text with the collapse suffix and the same folded form again. Text that fits is shown
 * unchanged with no suffix.
 */
package common.support.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.support.widget.expand.ExpandableTextView;

/** The folding text of the topic header and the punchline card. */
@RunWith(RobolectricTestRunner.class)
public class ExpandableTextViewTest {

    /**
     * Expects exactly one ClickableSpan in the shown text, which is the suffix, and fires it as a
     * tap would.
     */
    private static void clickSuffix(ExpandableTextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, spans.length);
        spans[0].onClick(view);
    }

    @Test
    public void longTextFoldsAndUnfolds() {
        ExpandableTextView view = new ExpandableTextView(RuntimeEnvironment.getApplication());
        // Width is given directly because the view is never laid out, and folding is worked out
        // against this width.
        view.initWidth(300);
        view.setMaxLines(2);
        // One sentence a line, so that the line count does not hang on font metrics.
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            text.append("话题介绍第").append(i).append("句。\n");
        }
        view.setOriginalText(text);

        String folded = view.getText().toString();
        assertTrue(folded, folded.endsWith("...展开"));
        assertTrue(folded.length() < text.length());
        // The folded text minus its suffix must be a prefix of the original, so the text is only
        // cut, never rewritten.
        assertTrue(text.toString().startsWith(folded.substring(0, folded.length() - "...展开".length())));

        clickSuffix(view);
        // When unfolded, the full original text is followed by a space and the collapse label.
        assertEquals(text + " 收起", view.getText().toString());

        clickSuffix(view);
        assertEquals(folded, view.getText().toString());
    }

    @Test
    public void shortTextStaysWhole() {
        ExpandableTextView view = new ExpandableTextView(RuntimeEnvironment.getApplication());
        view.initWidth(1000);
        view.setMaxLines(2);
        // A single character fits on one line at width 1000, so no suffix is added.
        view.setOriginalText("短");
        assertEquals("短", view.getText().toString());
    }
}
