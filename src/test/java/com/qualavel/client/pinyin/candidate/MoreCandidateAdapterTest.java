package com.qualavel.client.pinyin.candidate;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.lib.pinyincore.JavaCandidateData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The more-candidates panel's grid, as the panel fills it: a first page of candidates, then the
 * next ones appended to the same list when the panel is scrolled to its end.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreCandidateAdapterTest {

    /**
     * Five one-character candidates, then one of 17 letters loaded after them; returns where the
     * grid was told the loaded candidates went in, as {position, count}.
     */
    private static int[] loadMore(MoreCandidateAdapter adapter) {
        List<JavaCandidateData> list = new ArrayList<>();
        for (String text : new String[]{"你", "米", "呢", "拟", "尼"}) {
            JavaCandidateData data = new JavaCandidateData();
            data.m_text = text;
            list.add(data);
        }
        adapter.setDatas(list, false);
        int[] inserted = {-1, -1};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        JavaCandidateData loaded = new JavaCandidateData();
        loaded.m_text = "abcdefghijklmnopq";
        list.add(loaded);
        adapter.insertDatas(list, 5, 6, false);
        return inserted;
    }

    @Test
    @Config(qualifiers = "land")
    public void candidatesLoadedAtTheEndAreInsertedThereWithTheColumnsOfTheirOwnText() {
        // In landscape the grid has rows of five columns, on the game keyboard rows of four.
        for (boolean gameKeyboard : new boolean[]{false, true}) {
            MoreCandidateAdapter adapter = new MoreCandidateAdapter(RuntimeEnvironment.getApplication(), gameKeyboard);
            int[] inserted = loadMore(adapter);
            assertEquals(5, inserted[0]);
            assertEquals(1, inserted[1]);
            assertEquals(6, adapter.getItemCount());
            // 17 letters take a whole row.
            assertEquals(gameKeyboard ? 4 : 5, adapter.getItemSpanCount(5));
        }
    }
}
