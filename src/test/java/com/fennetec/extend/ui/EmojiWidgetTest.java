/*
 * Builds EmojiWidget in a plain activity, loads the bundled data and reads the category titles
 * from its footbar. It then checks the item count of the emoji grid as the category and the
 * in-messenger flag change.
 */
package com.fennetec.extend.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.fennetec.extend.R;
import com.fennetec.extend.model.bean.BottomEmotionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel over the bundled emoji.plist: the category bar leaves out the WeChat set outside
 * WeChat, the grid shows the chosen category (a text page gets its line-break filler after the
 * seventh emoji), and "组合" switches to the combination grid.
 */
@RunWith(RobolectricTestRunner.class)
public class EmojiWidgetTest {

    @Test
    public void categoriesComeFromThePlistAndFillTheGrid() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The widget is built with null attributes, so only its own layout and defaults apply.
        EmojiWidget widget = new EmojiWidget(activity, null);
        // initData must run before the footbar or the grid hold anything.
        widget.initData();
        EmotionFootbarWidget footbar = widget.findViewById(R.id.emojiFootbar);
        List<String> titles = new ArrayList<>();
        for (BottomEmotionItem item : footbar.getData()) {
            titles.add(item.getText());
        }
        assertEquals("[黄脸, 手势, 物品, 组合]", titles.toString());
        RecyclerView grid = widget.findViewById(R.id.emojiContainerContent);
        // 17 is the grid's item count for the first category, filler included.
        assertEquals(17, grid.getAdapter().getItemCount());

        // Index 3 is the "组合" category, which swaps in the combination grid with 4 items.
        widget.updateData(3, false);
        assertEquals(4, grid.getAdapter().getItemCount());

        // The flag is set before updateData. The refresh then rebuilds the category bar with the
        // extra set placed first, and index 0 opens that set with 9 items.
        widget.setInWeixin(true);
        widget.updateData(0, true);
        assertEquals("微信", footbar.getData().get(0).getText());
        assertEquals(9, grid.getAdapter().getItemCount());
    }
}
