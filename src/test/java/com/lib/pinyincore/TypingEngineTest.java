package com.lib.pinyincore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The typing engine as the keyboard drives it: keys go in through PinyinCore.CoreProcessKey
 * (PinyinIME.getInputCandidate), the composing string and candidates come out through
 * IMCoreService.i/j and PinyinCore.CoreGetCandidateArray, a choice goes in through
 * IMCoreService.d and the committed text comes out through IMCoreService.a(String)
 * (IMCoreInputSdk.updateCand and requestChooseStr).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TypingEngineTest {

    @Before
    public void startEngine() {
        JavaCloudClientAgent agent = new JavaCloudClientAgent();
        agent.setContext(RuntimeEnvironment.getApplication());
        assertTrue(IMCoreService.a(agent, 0, true, 0));
        IMCoreService.q();
    }

    private static List<String> type(String keys) {
        for (char c : keys.toCharArray()) {
            assertTrue(PinyinCore.CoreProcessKey(c, 0, 0));
        }
        return texts();
    }

    private static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (JavaCandidateData data : PinyinCore.CoreGetCandidateArray(0, IMCoreService.j())) {
            texts.add(data.m_text);
        }
        return texts;
    }

    private static String choose(String text) {
        IMCoreService.d(texts().indexOf(text));
        return IMCoreService.a("");
    }

    @Test
    public void pinyinIsSplitIntoSyllablesAndTheWholeWordComesFirst() {
        assertEquals("你好", type("nihao").get(0));
        assertEquals("ni'hao", IMCoreService.i());
        assertArrayEquals(new String[]{"ni", "hao"}, syllablesOfComposing());

        IMCoreService.q();
        List<String> xian = type("xian");
        assertTrue(xian.contains("先") && xian.contains("西安"));
        assertEquals("xian", IMCoreService.i());
        assertEquals("xi'an", PinyinCore.CoreChangeFocusCandidate(xian.indexOf("西安")));

        // An apostrophe leaves only the two-syllable reading.
        IMCoreService.q();
        List<String> xiAn = type("xi'an");
        assertTrue(xiAn.indexOf("西安") < 2);
        assertFalse(xiAn.contains("先"));

        // A begun last syllable is completed.
        IMCoreService.q();
        List<String> nih = type("nih");
        assertTrue(nih.contains("你好") && nih.indexOf("你好") < nih.indexOf("你"));
    }

    private static String[] syllablesOfComposing() {
        String composing = IMCoreService.i();
        List<String> parts = new ArrayList<>();
        for (JavaPinyinRange range : IMCoreService.r()) {
            parts.add(composing.substring(range.m_beginPos, range.m_beginPos + range.m_length));
        }
        return parts.toArray(new String[0]);
    }

    @Test
    public void nineKeyDigitsDecodeAndASyllableCanBePinned() {
        IMCoreService.b(1);
        assertEquals("你好", type("64426").get(0));
        assertEquals("ni'hao", IMCoreService.i());
        List<String> syllables = Arrays.asList(IMCoreService.n());
        assertTrue(syllables.contains("ni") && syllables.contains("mi"));

        IMCoreService.f(syllables.indexOf("mi"));
        assertFalse(texts().contains("你好"));
        assertTrue(IMCoreService.i().startsWith("mi'"));
    }

    @Test
    public void aCommittedWordIsLearnedAndRanksFirstNextTime() {
        List<String> before = type("xian");
        assertTrue(before.indexOf("西安") > 0);
        assertEquals("西安", choose("西安"));
        assertTrue(PinyinCore.CoreGetUserDictDataFlag() > 0);

        IMCoreService.q();
        assertEquals("西安", type("xian").get(0));
        assertTrue(IMCoreService.c(0).IsDeletableUserWord());

        // The user dictionary is kept in the engine's folder and read again.
        IMCoreService.q();
        PinyinCore.CoreReloadUserDict();
        assertEquals("西安", type("xian").get(0));

        assertTrue(PinyinCore.CoreDeleteUserWord(0));
        assertEquals(before, texts());
    }

    @Test
    public void aCommitOffersNextWords() {
        type("ni");
        assertEquals("你", choose("你"));
        assertTrue(IMCoreService.j() > 0);
        assertEquals(15, IMCoreService.c(0).m_type);
        assertTrue(texts().containsAll(Arrays.asList("们", "好")));
        assertFalse(IMCoreService.m());

        // The keyboard asks for next words for the text before the cursor, too.
        IMCoreService.b("中");
        assertTrue(texts().contains("国"));

        // A new key ends the next words.
        type("a");
        assertEquals("a", IMCoreService.i());
        assertTrue(IMCoreService.c(0).m_type != 15);
    }

    @Test
    public void partOfTheInputCanBeChosenFirst() {
        List<String> texts = type("nihaoma");
        IMCoreService.d(texts.indexOf("你好"));
        assertTrue(PinyinCore.CoreIsHalfSelection());
        assertFalse(IMCoreService.l());
        assertTrue(IMCoreService.i().startsWith("你好"));
        assertEquals("你好" + texts().get(0), choose(texts().get(0)));
        assertFalse(PinyinCore.CoreIsHalfSelection());
    }

    @Test
    public void enterDeleteAndOtherKeys() {
        type("nihaox");
        assertTrue(PinyinCore.CoreProcessKey(8, 0, 0));
        assertEquals("ni'hao", IMCoreService.i());
        assertEquals("nihao", PinyinCore.CoreGetInputString());
        assertEquals(2, PinyinCore.CoreConvertComposePos2InputPos(3));

        // Enter commits the letters as typed.
        assertTrue(PinyinCore.CoreProcessKey(13, 0, 0));
        assertTrue(IMCoreService.l());
        assertEquals("nihao", IMCoreService.a(""));
        assertFalse(IMCoreService.b());

        // Upper-case letters are English: the word as typed is offered.
        assertEquals("HELLO", type("HELLO").get(0));
        IMCoreService.q();

        // With nothing typed, a digit is committed at once; while typing it is refused.
        assertTrue(PinyinCore.CoreProcessKey('1', 0, 0));
        assertEquals("1", IMCoreService.a(""));
        type("ni");
        assertFalse(PinyinCore.CoreProcessKey('1', 0, 0));
    }
}
