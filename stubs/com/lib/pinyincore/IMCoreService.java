// Stand-in for the native typing engine's Java surface (com.lib.pinyincore.IMCoreService, a
// native library with one-letter method names), which no registry serves. The methods the
// keyboard calls are backed by PinyinDecoder, which decodes pinyin from the served HanLP
// package's pinyin table and word list. Handwriting tells only the straight one-stroke characters
// apart (there is no handwriting model); stroke and Wubi input have no tables here and give no
// candidates. The cloud request body is sent as plain UTF-8 (the server stand-in reads it so).
package com.lib.pinyincore;

import com.hankcs.hanlp.HanLP;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class IMCoreService {
    static final PinyinDecoder core = new PinyinDecoder();
    static JavaCloudClientAgent agent;
    private static JavaSpecialModeInfo specialModeInfo;
    private static boolean highCost;
    private static boolean lightMode;
    private static int hwType;
    private static int shuangPinScheme = -1;
    private static List<?> personalDicts = new ArrayList<>();
    static final boolean[] settings = new boolean[7];

    /** Starts the engine: engine type, user data in the agent's context. */
    public static boolean a(JavaCloudClientAgent cloudAgent, int inputType, boolean needLoadUser, int cloudEngineType) {
        agent = cloudAgent;
        File folder = cloudAgent != null && cloudAgent.context != null
                ? new File(cloudAgent.context.getFilesDir(), "pinyincore") : null;
        core.open(folder);
        core.engineType = inputType;
        return true;
    }

    /** After a key, the cloud client asks for the pinyin typed so far (none left cancels it). */
    static void askCloud() {
        if (agent != null) {
            boolean pinyin = !core.english && (core.engineType == PinyinDecoder.ENGINE_PY26
                    || core.engineType == PinyinDecoder.ENGINE_PY9);
            agent.request(pinyin ? core.rawInput(false) : null, core.composing());
        }
    }

    /** Status of the last call; 0 is no error. */
    public static int a(int which) {
        return 0;
    }

    /** The current engine: 0 26-key pinyin, 1 9-key pinyin, 2 handwriting, 3 stroke, 4 Wubi. */
    public static int a() {
        return core.engineType;
    }

    /** The text committed by the last key or choice, read with the text before the cursor. */
    public static String a(String preInputStr) {
        return core.takeResult();
    }

    public static String a(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }

    public static byte[] c(String body) {
        return body.getBytes(StandardCharsets.UTF_8);
    }

    /** Cloud results go in front of the local ones, after the first, when not already there. */
    public static void a(JavaCloudResponseItem[] items) {
        if (items == null || core.association) {
            return;
        }
        int at = Math.min(1, core.cands.size());
        for (JavaCloudResponseItem item : items) {
            boolean known = false;
            for (PinyinDecoder.Cand cand : core.cands) {
                known |= cand.text.equals(item.m_hz);
            }
            if (!known && item.m_hz != null && !item.m_hz.isEmpty()) {
                PinyinDecoder.Cand cand = new PinyinDecoder.Cand();
                cand.text = item.m_hz;
                cand.end = core.keys.size();
                cand.syllables = new ArrayList<>();
                core.cands.add(at++, cand);
            }
        }
    }

    /** The cloud's next words: offered first when the text before the cursor ends as predicted. */
    public static void a(JavaCloudAssociativeData[] data) {
        for (JavaCloudAssociativeData item : data) {
            List<String> words = new ArrayList<>();
            for (JavaCloudAssociativeItem word : item.m_itemArr) {
                if (word != null && word.hz != null && !word.hz.isEmpty()) {
                    words.add(word.hz);
                }
            }
            if (item.m_precedingText != null) {
                core.cloudNext.put(item.m_precedingText, words);
            }
        }
    }

    /** Imports contact names as words; returns how many names were taken. */
    public static int a(String[] contacts) {
        return contacts == null ? 0 : core.importContacts(contacts);
    }

    /**
     * Handwriting recognition. There is no handwriting model here: only the one-stroke characters
     * 一 (a straight horizontal stroke) and 丨 (a straight vertical one) are told by the shape of
     * the ink; anything else gives no candidates. Points are x,y pairs, (-1, 0) ends a stroke and
     * (-1, -1) the ink.
     */
    public static void a(short[] points, short width, short height, int last) {
        core.clearInput();
        int strokes = 0;
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
        for (int i = 0; i + 1 < points.length && !(points[i] == -1 && points[i + 1] == -1); i += 2) {
            if (points[i] == -1) {
                strokes++;
            } else {
                minX = Math.min(minX, points[i]);
                maxX = Math.max(maxX, points[i]);
                minY = Math.min(minY, points[i + 1]);
                maxY = Math.max(maxY, points[i + 1]);
            }
        }
        int w = maxX - minX, h = maxY - minY;
        String text = strokes != 1 ? null : w > 4 * h ? "一" : h > 4 * w ? "丨" : null;
        if (text != null) {
            PinyinDecoder.Cand cand = new PinyinDecoder.Cand();
            cand.text = text;
            cand.syllables = new ArrayList<>();
            core.cands.add(cand);
        }
    }

    /** Input settings: error correction, fuzzy syllables, Wubi mixing and the like. */
    public static void a(boolean errorCorrect, int fuzzy, boolean wbMix, boolean function, boolean ethUse,
                         boolean emoji, boolean associate) {
        boolean[] values = {errorCorrect, fuzzy != 0, wbMix, function, ethUse, emoji, associate};
        System.arraycopy(values, 0, settings, 0, values.length);
    }

    public static void a(JavaSpecialModeInfo info) {
        specialModeInfo = info;
    }

    public static JavaSpecialModeInfo x() {
        return specialModeInfo;
    }

    /** Personal dictionaries the server chose for this user. */
    public static void a(List<?> dicts) {
        personalDicts = dicts == null ? new ArrayList<>() : dicts;
    }

    public static List<?> w() {
        return personalDicts;
    }

    public static void b(int engineType) {
        core.reset();
        core.engineType = engineType;
    }

    /** Offers the next words for the given text. */
    public static void b(String text) {
        core.reset();
        core.associate(text);
    }

    /** Traditional characters on or off. */
    public static void b(boolean traditional) {
        core.traditional = traditional;
    }

    /** Whether keys are being decoded. */
    public static boolean b() {
        return core.hasInput();
    }

    public static boolean c() {
        return highCost;
    }

    public static JavaCandidateData c(int index) {
        return core.candidate(index);
    }

    /** Turns the costly decoding features on or off; true when that changed them. */
    public static boolean c(boolean enable) {
        boolean changed = highCost != enable;
        highCost = enable;
        return changed;
    }

    public static int d() {
        return 0;
    }

    public static void d(int index) {
        core.choose(index);
    }

    public static String d(String text) {
        return text == null ? null : HanLP.convertToTraditionalChinese(text);
    }

    public static void d(boolean light) {
        lightMode = light;
    }

    public static String e(int index) {
        JavaCandidateData data = core.candidate(index);
        return data == null ? null : Lexicon.describe(data.m_text);
    }

    /** The text before the cursor, used for the next words after a commit. */
    public static void e(String text) {
        core.setContext(text);
    }

    public static void f() {
        core.clearContext();
    }

    public static void f(int index) {
        core.chooseSyllable(index);
    }

    public static boolean g() {
        return true;
    }

    public static void g(int type) {
        hwType = type;
    }

    public static String h() {
        return core.rawInput(false);
    }

    /** Double-pinyin scheme, -1 for none; double pinyin has no tables here. */
    public static void h(int scheme) {
        shuangPinScheme = scheme;
    }

    public static String i() {
        return core.composing();
    }

    public static int j() {
        return core.cands.size();
    }

    public static int k() {
        return core.singleCharStart();
    }

    public static boolean l() {
        return core.hasResult();
    }

    public static boolean m() {
        return !core.composing().isEmpty();
    }

    public static String[] n() {
        return core.syllableChoices();
    }

    public static JavaPinyinRange o() {
        return core.pinnedRange();
    }

    public static String p() {
        File folder = core.folder;
        return folder == null ? "" : new File(folder, "dict").getPath() + File.separator;
    }

    public static void q() {
        core.reset();
    }

    public static JavaPinyinRange[] r() {
        return core.syllableRanges();
    }

    public static boolean t() {
        return true;
    }

    public static boolean u() {
        return true;
    }

    public static String v() {
        return "";
    }

    public static void y() {
    }

    public static void z() {
        core.focus(0);
    }

    public static boolean A() {
        return highCost && !lightMode;
    }

    /** Removes the imported contact names. */
    public static boolean B() {
        core.user.clear(UserDictionary.KIND_CONTACT);
        return true;
    }

    /** The typed pinyin as letters, to look up a contact. */
    public static String C() {
        return core.rawInput(true);
    }

    public static void setCurrentApp(String packageName) {
    }

    public static void releaseCore() {
        core.reset();
    }

    public static void onInputHidden() {
        core.reset();
    }
}
