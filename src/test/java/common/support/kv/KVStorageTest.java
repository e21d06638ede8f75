package common.support.kv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import common.support.utils.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The key-value store that the keyboard, phrases and dictionaries keep their state in. */
@RunWith(RobolectricTestRunner.class)
public class KVStorageTest {

    @Before
    public void setUp() {
        KVStorage.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesRoundTripAndAbsentKeysGiveTheDefault() {
        IKVStorage storage = KVStorage.getDefault();
        assertEquals("", storage.getString("SELECT_TAB", ""));
        assertEquals(0, storage.getInt("send_mode_key", 0));
        assertTrue(storage.getBoolean("IS_ENGLISH_MODE", true));
        assertEquals(7L, storage.getLong("time", 7L));
        assertNull(storage.getParcelable("intent", Intent.class, null));

        storage.saveString("SELECT_TAB", "hot");
        storage.saveInt("send_mode_key", 2);
        storage.saveBoolean("IS_ENGLISH_MODE", false);
        storage.saveLong("time", 1234567890123L);
        storage.saveParcelable("intent", new Intent("open").putExtra("id", 5));

        IKVStorage again = KVStorage.getDefault();
        assertEquals("hot", again.getString("SELECT_TAB", ""));
        assertEquals(2, again.getInt("send_mode_key", 0));
        assertFalse(again.getBoolean("IS_ENGLISH_MODE", true));
        assertEquals(1234567890123L, again.getLong("time", 0));
        Intent intent = again.getParcelable("intent", Intent.class, null);
        assertEquals("open", intent.getAction());
        assertEquals(5, intent.getIntExtra("id", 0));
    }

    @Test
    public void namedStoresAreSeparateFiles() {
        KVStorage.get("history", 1).saveString("k", "history");
        KVStorage.get("expression").saveString("k", "expression");

        assertEquals("history", KVStorage.get("history", 1).getString("k", ""));
        assertEquals("expression", KVStorage.get("expression").getString("k", ""));
        assertEquals("", KVStorage.getDefault().getString("k", ""));
    }

    @Test
    public void isTomorrowHoldsOnlyOncePerDay() {
        assertTrue(DateUtils.isTomorrow());
        assertFalse(DateUtils.isTomorrow());
    }
}
