/*
 * Drives SearchDaoManager on the Robolectric database and checks ordering, the click mark and
 * counting. The manager is a singleton over stored data, so each case empties it first.
 */
package com.fennetec.db.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The search history that the keyboard's search page shows: the word last tapped comes first. */
@RunWith(RobolectricTestRunner.class)
public class SearchDaoManagerTest {

    /**
     * Builds an entity carrying only a name and an update time. A larger time sorts the word
     * nearer the front before any tap.
     */
    private static SearchEntity word(String name, long time) {
        SearchEntity entity = new SearchEntity();
        entity.name = name;
        entity.updateTime = time;
        return entity;
    }

    @Test
    public void tappedWordComesFirstWithItsCount() {
        Context context = RuntimeEnvironment.getApplication();
        SearchDaoManager history = SearchDaoManager.getInstance(context);
        // The singleton keeps rows between cases, so the history is emptied first.
        history.delAll();
        history.addSearchItem(word("猫", 1L));
        history.addSearchItem(word("狗", 2L));
        history.addSearchItem(word("熊猫", 3L));
        // By time alone the order is 熊猫 (3), 狗 (2), 猫 (1).
        assertEquals("熊猫", history.getAll(10).get(0).name);

        // Looks up the stored row by its text and passes it to updateCount, which counts it as a
        // tap. 狗 is tapped last, so it moves ahead of 猫.
        history.updateCount(history.getSearchByText("猫").get(0));
        history.updateCount(history.getSearchByText("狗").get(0));

        // getAll(2) caps the list at two rows, although three are stored.
        List<SearchEntity> all = history.getAll(2);
        assertEquals(2, all.size());
        // Only the last tapped word keeps the click mark.
        assertEquals("狗", all.get(0).name);
        assertTrue(all.get(0).isClick);
        assertEquals(1, all.get(0).count);
        assertEquals("猫", all.get(1).name);
    }
}
