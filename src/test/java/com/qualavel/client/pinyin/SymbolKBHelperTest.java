/*
 * Opens the symbol panel with the 符 key on a keyboard started by ShownKeyboard and checks its
 * category and symbol lists. The panel is taken as the last child of the keyboard's container.
 * laidOut gives a list a fixed 320 by 2000 size so its rows are bound, and text reads one row's
 * label, so every lookup must come after laidOut. Whether the panel is showing is read from
 * SymbolKBHelper.getInstance(), not from the view.
 */
package com.qualavel.client.pinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotia.inputmethod.R;
import com.qualavel.client.pinyin.symbolkb.SymbolKBHelper;
import com.sohu.inputmethod.sogou.JianduoduoIME;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The running keyboard's symbol panel: the 符 key opens it over the keys with the categories of
 * the PunctuationList.plist asset, a category shows its symbols and a tapped symbol is committed.
 */
@RunWith(RobolectricTestRunner.class)
public class SymbolKBHelperTest {

    private final ShownKeyboard shownKeyboard = new ShownKeyboard();
    private JianduoduoIME ime;
    private EditText editor;

    @Before
    public void startInput() {
        shownKeyboard.start();
        ime = shownKeyboard.ime;
        editor = shownKeyboard.editor;
    }

    @After
    public void stop() {
        shownKeyboard.service.destroy();
    }

    private void layout() {
        shownKeyboard.layout();
    }

    private void press(String label, int code) {
        shownKeyboard.press(label, code);
    }

    private void type(String labels) {
        shownKeyboard.type(labels);
    }

    private static RecyclerView laidOut(View panel, int id) {
        RecyclerView list = panel.findViewById(id);
        // 2000 high lets all 16 categories and the first dozen symbols get view holders; a shorter
        // list binds only the visible rows, and findViewHolderForAdapterPosition returns null for
        // the rest.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // If the row is not bound this throws a NullPointerException, which shows as a test error
        // rather than a failed assertion.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void symbolKeyOpensTheCategoriesAndATappedSymbolIsCommitted() {
        press("符", 0);
        assertTrue(SymbolKBHelper.getInstance().isShowing());
        View panel = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        RecyclerView categories = laidOut(panel, R.id.leftSymbolRv);
        // There are 16 categories, numbered from 1 in their labels while adapter positions start
        // at 0.
        assertEquals(16, categories.getAdapter().getItemCount());
        assertEquals("1.常用", text(categories, 0, R.id.left_symbol_txt));
        assertEquals("2.中文", text(categories, 1, R.id.left_symbol_txt));

        // The tap picks category 2.中文 at position 1. Its symbols fill symbolRv, so that list is
        // laid out after the click.
        categories.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView symbols = laidOut(panel, R.id.symbolRv);
        assertEquals("，", text(symbols, 0, R.id.labelTv));
        // Position 2 in this category commits 、, and with the lock off the panel then closes.
        symbols.findViewHolderForAdapterPosition(2).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("、", editor.getText().toString());
        assertFalse(SymbolKBHelper.getInstance().isShowing());
    }

    @Test
    public void pairedSymbolGoesInAsAPairAndTheLockKeepsThePanelOpen() {
        press("符", 0);
        View panel = ime.keyboardWindowContainer.getChildAt(ime.keyboardWindowContainer.getChildCount() - 1);
        // The lock icon keeps the panel open after a symbol is tapped, which the last assertion
        // checks.
        panel.findViewById(R.id.unlockIv).performClick();
        laidOut(panel, R.id.leftSymbolRv).findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView symbols = laidOut(panel, R.id.symbolRv);
        assertEquals("《", text(symbols, 11, R.id.labelTv));
        // A paired symbol commits both halves at once: 《 goes in with its closing 》.
        symbols.findViewHolderForAdapterPosition(11).itemView.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("《》", editor.getText().toString());
        assertTrue(SymbolKBHelper.getInstance().isShowing());
    }
}
