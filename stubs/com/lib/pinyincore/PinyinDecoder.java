// Part of the stand-in for the native typing engine (com.lib.pinyincore), which no registry
// serves: the decoder behind IMCoreService and PinyinCore. It splits the typed letters (or the
// digits of the 9-key keyboard, each standing for its letters) into syllables, looks the syllables
// up in the word list of Lexicon, ranks the candidates (learned words first, then by frequency),
// keeps partly chosen input, offers next words after a commit and learns what is committed.
// Handwriting, stroke and Wubi input have no tables here: their keys are kept and shown, with no
// candidates.
package com.lib.pinyincore;

import com.hankcs.hanlp.HanLP;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class PinyinDecoder {
    static final int ENGINE_PY26 = 0;
    static final int ENGINE_PY9 = 1;
    static final int ENGINE_HW = 2;
    static final int ENGINE_SK = 3;
    static final int ENGINE_WB = 4;

    static final int TYPE_WORD = 0;
    static final int TYPE_ASSOCIATION = 15;
    static final int TYPE_CONTACT = 26;
    static final int CONTACT_DICT_ID = 10;

    private static final String[] T9_LETTERS = {"", "", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"};
    private static final int MAX_CANDIDATES = 200;
    private static final double LOG_TOTAL = Math.log(5e7);

    static final class Key {
        final char raw;
        final String typed;
        String letters;
        boolean boundary;
        boolean pinned;

        Key(char raw, String letters) {
            this.raw = raw;
            this.typed = letters;
            this.letters = letters;
        }

        boolean isSeparator() {
            return raw == '\'';
        }
    }

    static final class Chosen {
        final String text;
        final int start;
        final int end;
        final List<String> syllables;

        Chosen(String text, int start, int end, List<String> syllables) {
            this.text = text;
            this.start = start;
            this.end = end;
            this.syllables = syllables;
        }
    }

    static final class Cand {
        String text;
        int end;
        List<String> syllables;
        boolean prefix;
        int freq;
        boolean raw;
        UserDictionary.Entry user;

        int group(int n) {
            return end < n ? 2 : prefix ? 1 : 0;
        }
    }

    private static final class Option {
        final String syllable;
        final int end;
        final char[] chars;
        final boolean prefix;

        Option(String syllable, int end, char[] chars, boolean prefix) {
            this.syllable = syllable;
            this.end = end;
            this.chars = chars;
            this.prefix = prefix;
        }
    }

    int engineType;
    boolean traditional;
    boolean english;
    final List<Key> keys = new ArrayList<>();
    final List<Chosen> chosen = new ArrayList<>();
    List<Cand> cands = new ArrayList<>();
    boolean association;
    String pendingResult;
    String context = "";
    /** Next words the cloud predicted, by the text they follow. */
    final java.util.Map<String, List<String>> cloudNext = new java.util.HashMap<>();
    int focus;
    final UserDictionary user = new UserDictionary();
    File folder;
    private String composing = "";
    private int[] composeToInput = {0};
    private final List<JavaPinyinRange> syllableRanges = new ArrayList<>();
    private JavaPinyinRange pinnedRange = new JavaPinyinRange();
    private List<Option>[] optionCache;

    void open(File folder) {
        Lexicon.load();
        this.folder = folder;
        if (folder != null) {
            user.open(new File(folder, "usr_dict.txt"));
        }
    }

    // ---------------------------------------------------------------- input

    /** One key of the keyboard as the IME passes it; false when the key is not taken. */
    boolean processKey(int code) {
        Lexicon.load();
        if (code == 8) {
            return backspace();
        }
        if (code == 13) {
            if (keys.isEmpty()) {
                return false;
            }
            String raw = rawInput(english);
            clearInput();
            commit(raw);
            return true;
        }
        if (code == 133) {
            if (cands.isEmpty()) {
                return false;
            }
            choose(focus);
            return true;
        }
        if (code == 135) {
            return !keys.isEmpty();
        }
        if (code == '\'') {
            if (keys.isEmpty() || english || keys.get(keys.size() - 1).isSeparator()) {
                return false;
            }
            return addKey(new Key('\'', ""));
        }
        if (code >= 'A' && code <= 'Z') {
            if (keys.isEmpty()) {
                english = true;
            }
            char c = Character.toLowerCase((char) code);
            return addKey(new Key((char) code, String.valueOf(c)));
        }
        if (code >= 'a' && code <= 'z') {
            // The 9-key engine takes pinyin as digits: letters come from the English keyboard.
            // The app never tells the engine the language of the 26 keys (their letters come
            // alike), so the keyboard's input mode, which InputModeSwitcher hands to Environment,
            // tells English letters apart.
            if (keys.isEmpty() && (engineType == ENGINE_PY9 || englishKeyboard())) {
                english = true;
            }
            return addKey(new Key((char) code, String.valueOf((char) code)));
        }
        if (code >= '1' && code <= '6' && engineType == ENGINE_SK) {
            return addKey(new Key((char) code, ""));
        }
        if (code >= '2' && code <= '9' && engineType == ENGINE_PY9 && !english) {
            return addKey(new Key((char) code, T9_LETTERS[code - '0']));
        }
        if (code > ' ' && code < 0x10000 && keys.isEmpty() && chosen.isEmpty()) {
            cands = new ArrayList<>();
            association = false;
            commit(String.valueOf((char) code));
            return true;
        }
        return false;
    }

    /** Whether the keyboard shows English (MASK_LANGUAGE_EN of InputModeSwitcher's modes). */
    private static boolean englishKeyboard() {
        return (com.qualavel.client.pinyin.Environment.getInstance().getInputMode() & 0x0f000000) == 0x02000000;
    }

    /** Replaces the whole input with the given string; returns the number of keys taken. */
    int processString(String input) {
        clearInput();
        int taken = 0;
        for (int i = 0; i < input.length(); i++) {
            if (processKey(input.charAt(i))) {
                taken++;
            }
        }
        return taken;
    }

    private boolean addKey(Key key) {
        if (keys.isEmpty() && chosen.isEmpty()) {
            cands = new ArrayList<>();
            association = false;
        }
        keys.add(key);
        decode();
        return true;
    }

    private boolean backspace() {
        if (keys.isEmpty()) {
            cands = new ArrayList<>();
            association = false;
            return false;
        }
        keys.remove(keys.size() - 1);
        int n = keys.size();
        while (!chosen.isEmpty() && chosen.get(chosen.size() - 1).end > n) {
            chosen.remove(chosen.size() - 1);
        }
        for (Key key : keys) {
            key.letters = key.typed;
            key.pinned = false;
            key.boundary = false;
        }
        if (keys.isEmpty()) {
            clearInput();
        } else {
            decode();
        }
        return true;
    }

    void clearInput() {
        keys.clear();
        chosen.clear();
        cands = new ArrayList<>();
        english = false;
        association = false;
        focus = 0;
        buildComposing();
    }

    void reset() {
        clearInput();
        pendingResult = null;
    }

    void clearContext() {
        context = "";
        if (association) {
            cands = new ArrayList<>();
            association = false;
        }
    }

    void setContext(String text) {
        context = text == null ? "" : text;
    }

    private void commit(String text) {
        String shown = traditional ? HanLP.convertToTraditionalChinese(text) : text;
        pendingResult = pendingResult == null ? shown : pendingResult + shown;
        String all = context + text;
        context = all.length() > 16 ? all.substring(all.length() - 16) : all;
    }

    /** The text committed since the last call, or "" when there is none. */
    String takeResult() {
        String result = pendingResult == null ? "" : pendingResult;
        pendingResult = null;
        return result;
    }

    boolean hasResult() {
        return pendingResult != null;
    }

    boolean hasInput() {
        return !keys.isEmpty();
    }

    int consumed() {
        return chosen.isEmpty() ? 0 : chosen.get(chosen.size() - 1).end;
    }

    /** The typed keys as a string; for English the letters, else with separators. */
    String rawInput(boolean lettersOnly) {
        StringBuilder sb = new StringBuilder();
        for (Key key : keys) {
            if (!(lettersOnly && key.isSeparator())) {
                sb.append(key.raw);
            }
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- choosing

    void choose(int index) {
        if (index < 0 || index >= cands.size()) {
            return;
        }
        Cand cand = cands.get(index);
        if (association || keys.isEmpty()) {
            commit(cand.text);
            associate(context);
            return;
        }
        if (english || cand.raw) {
            if (english) {
                List<String> word = new ArrayList<>();
                word.add(cand.text);
                user.learn(cand.text, word, UserDictionary.KIND_ENGLISH);
            }
            clearInput();
            commit(cand.text);
            return;
        }
        chosen.add(new Chosen(cand.text, consumed(), cand.end, cand.syllables));
        if (cand.end < keys.size()) {
            decode();
            return;
        }
        StringBuilder text = new StringBuilder();
        for (Chosen part : chosen) {
            text.append(part.text);
        }
        String word = text.toString();
        List<String> syllables = Lexicon.syllablesOf(word);
        if (syllables != null && (cand.user == null || cand.user.kind == UserDictionary.KIND_WORD)) {
            user.learn(word, syllables, UserDictionary.KIND_WORD);
        }
        clearInput();
        commit(word);
        associate(context);
    }

    /** Pins the index-th syllable that syllableChoices offers at the first open key. */
    void chooseSyllable(int index) {
        String[] choices = syllableChoices();
        if (index < 0 || index >= choices.length) {
            return;
        }
        String syllable = choices[index];
        int pos = firstOpenKey();
        for (int j = 0; j < syllable.length() && pos + j < keys.size(); j++) {
            Key key = keys.get(pos + j);
            key.letters = String.valueOf(syllable.charAt(j));
            key.pinned = Lexicon.CHARS.containsKey(syllable);
            key.boundary = key.pinned && j == syllable.length() - 1;
        }
        decode();
    }

    private int firstOpenKey() {
        int pos = consumed();
        while (pos < keys.size() && keys.get(pos).pinned) {
            pos++;
        }
        return pos;
    }

    /** Spellings the keys at the first open position can stand for, longest first. */
    String[] syllableChoices() {
        Lexicon.load();
        int pos = firstOpenKey();
        if (pos >= keys.size() || english) {
            return new String[0];
        }
        optionCache = newCache();
        Set<String> result = new LinkedHashSet<>();
        for (Option option : options(pos)) {
            if (!option.prefix) {
                result.add(option.syllable);
            }
        }
        Key key = keys.get(pos);
        for (char c : key.letters.toCharArray()) {
            result.add(String.valueOf(c));
        }
        return result.toArray(new String[0]);
    }

    // ---------------------------------------------------------------- decoding

    @SuppressWarnings("unchecked")
    private List<Option>[] newCache() {
        return new List[keys.size() + 1];
    }

    void decode() {
        focus = 0;
        association = false;
        cands = new ArrayList<>();
        int start = consumed();
        int n = keys.size();
        if (english) {
            decodeEnglish();
        } else if (start < n && (engineType == ENGINE_PY26 || engineType == ENGINE_PY9)) {
            optionCache = newCache();
            Map<String, Cand> found = new LinkedHashMap<>();
            search(start, Lexicon.root(), new StringBuilder(), new ArrayList<>(), false, found, start);
            addUserEntries(start, found);
            List<Cand> list = new ArrayList<>(found.values());
            list.sort(order(n));
            if (list.isEmpty() || list.get(0).group(n) != 0) {
                Cand sentence = sentence(start);
                if (sentence != null) {
                    found.remove(sentence.text);
                    list.removeIf(c -> c.text.equals(sentence.text));
                    list.add(0, sentence);
                }
            }
            if (list.size() > MAX_CANDIDATES) {
                list = new ArrayList<>(list.subList(0, MAX_CANDIDATES));
            }
            String letters = rawInputFrom(start);
            if (letters.matches("[a-z]+")) {
                Cand raw = new Cand();
                raw.text = letters;
                raw.end = n;
                raw.raw = true;
                raw.syllables = new ArrayList<>();
                list.add(raw);
            }
            cands = list;
        }
        buildComposing();
    }

    private String rawInputFrom(int start) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < keys.size(); i++) {
            if (!keys.get(i).isSeparator()) {
                sb.append(keys.get(i).raw);
            }
        }
        return sb.toString();
    }

    private void decodeEnglish() {
        String typed = rawInput(true);
        Cand first = new Cand();
        first.text = typed;
        first.end = keys.size();
        first.syllables = new ArrayList<>();
        cands.add(first);
        List<UserDictionary.Entry> learned = new ArrayList<>();
        for (UserDictionary.Entry entry : user.entries) {
            if (entry.kind == UserDictionary.KIND_ENGLISH && entry.word.startsWith(typed) && !entry.word.equals(typed)) {
                learned.add(entry);
            }
        }
        learned.sort(Comparator.comparingInt((UserDictionary.Entry e) -> -e.count));
        for (UserDictionary.Entry entry : learned) {
            Cand cand = new Cand();
            cand.text = entry.word;
            cand.end = keys.size();
            cand.syllables = entry.syllables;
            cand.user = entry;
            cands.add(cand);
        }
    }

    private static Comparator<Cand> order(int n) {
        return (a, b) -> {
            if (a.group(n) != b.group(n)) {
                return a.group(n) - b.group(n);
            }
            if (a.end != b.end) {
                return b.end - a.end;
            }
            int ua = a.user == null ? 0 : a.user.kind == UserDictionary.KIND_WORD ? 2 : 1;
            int ub = b.user == null ? 0 : b.user.kind == UserDictionary.KIND_WORD ? 2 : 1;
            if (ua != ub) {
                return ub - ua;
            }
            if (ua == 2 && a.user.count != b.user.count) {
                return b.user.count - a.user.count;
            }
            if (ua == 2) {
                return Long.compare(b.user.lastUse, a.user.lastUse);
            }
            return Integer.compare(b.freq, a.freq);
        };
    }

    /** The key index after syllable s read from pos, or -1 when the keys cannot spell s. */
    private int match(int pos, String s) {
        int n = keys.size();
        if (pos + s.length() > n) {
            return -1;
        }
        for (int j = 0; j < s.length(); j++) {
            Key key = keys.get(pos + j);
            if (key.isSeparator() || key.letters.indexOf(s.charAt(j)) < 0 || (j < s.length() - 1 && key.boundary)) {
                return -1;
            }
        }
        int end = pos + s.length();
        if (keys.get(pos).pinned && !keys.get(end - 1).boundary) {
            return -1;
        }
        if (end < n && keys.get(end).isSeparator()) {
            end++;
        }
        return end;
    }

    /** Whether the keys from pos to the end spell the beginning of syllable s. */
    private boolean startsSyllable(int pos, String s) {
        int rest = keys.size() - pos;
        if (s.length() <= rest) {
            return false;
        }
        for (int j = 0; j < rest; j++) {
            Key key = keys.get(pos + j);
            if (key.isSeparator() || key.boundary || key.letters.indexOf(s.charAt(j)) < 0) {
                return false;
            }
        }
        return true;
    }

    private List<Option> options(int pos) {
        if (optionCache[pos] != null) {
            return optionCache[pos];
        }
        List<Option> list = new ArrayList<>();
        Set<Character> prefixChars = new LinkedHashSet<>();
        String spelled = null;
        for (String s : Lexicon.syllables) {
            int end = match(pos, s);
            if (end > 0) {
                list.add(new Option(s, end, Lexicon.CHARS.get(s), false));
            } else if (startsSyllable(pos, s)) {
                if (spelled == null) {
                    spelled = s.substring(0, keys.size() - pos);
                }
                char[] chars = Lexicon.CHARS.get(s);
                for (int i = 0; i < chars.length && i < 40; i++) {
                    prefixChars.add(chars[i]);
                }
            }
        }
        if (!prefixChars.isEmpty()) {
            Character[] sorted = prefixChars.toArray(new Character[0]);
            java.util.Arrays.sort(sorted, Comparator.comparingInt((Character c) -> -Lexicon.charFrequency(c)));
            char[] chars = new char[sorted.length];
            for (int i = 0; i < sorted.length; i++) {
                chars[i] = sorted[i];
            }
            list.add(new Option(spelled, keys.size(), chars, true));
        }
        optionCache[pos] = list;
        return list;
    }

    private void search(int pos, int state, StringBuilder text, List<String> syllables, boolean prefix,
                        Map<String, Cand> found, int start) {
        if (text.length() >= 10) {
            return;
        }
        for (Option option : options(pos)) {
            boolean usedPrefix = prefix || option.prefix;
            for (int i = 0; i < option.chars.length; i++) {
                char c = option.chars[i];
                int next = Lexicon.next(state, c);
                text.append(c);
                syllables.add(option.syllable);
                int freq = Lexicon.frequency(next);
                if ((freq >= 0 && readsAs(text, syllables)) || (pos == start && !option.prefix && i < 80)) {
                    record(found, text.toString(), option.end, syllables, usedPrefix, Math.max(freq, 0));
                }
                if (next >= 0 && option.end < keys.size() && !option.prefix) {
                    search(option.end, next, text, syllables, usedPrefix, found, start);
                }
                text.setLength(text.length() - 1);
                syllables.remove(syllables.size() - 1);
            }
        }
    }

    /** Whether a word of several characters is read with these syllables (the last may be begun). */
    private static boolean readsAs(CharSequence text, List<String> syllables) {
        if (text.length() < 2) {
            return true;
        }
        List<String> reading = Lexicon.syllablesOf(text.toString());
        if (reading == null) {
            return true;
        }
        int last = syllables.size() - 1;
        for (int i = 0; i < last; i++) {
            if (!reading.get(i).equals(syllables.get(i))) {
                return false;
            }
        }
        return reading.get(last).startsWith(syllables.get(last));
    }

    private static void record(Map<String, Cand> found, String text, int end, List<String> syllables,
                               boolean prefix, int freq) {
        Cand old = found.get(text);
        if (old != null && (old.end > end || (old.end == end && (!old.prefix || prefix) && old.freq >= freq))) {
            return;
        }
        Cand cand = old != null && old.user != null ? old : new Cand();
        cand.text = text;
        cand.end = end;
        cand.syllables = new ArrayList<>(syllables);
        cand.prefix = prefix;
        cand.freq = freq;
        found.put(text, cand);
    }

    private void addUserEntries(int start, Map<String, Cand> found) {
        int n = keys.size();
        for (UserDictionary.Entry entry : user.entries) {
            if (entry.kind == UserDictionary.KIND_ENGLISH) {
                continue;
            }
            int pos = start;
            boolean prefix = false;
            boolean ok = true;
            for (int i = 0; i < entry.syllables.size() && ok; i++) {
                String s = entry.syllables.get(i);
                int end = pos < n ? match(pos, s) : -1;
                if (end > 0) {
                    pos = end;
                } else if (pos < n && i == entry.syllables.size() - 1 && startsSyllable(pos, s)) {
                    pos = n;
                    prefix = true;
                } else {
                    ok = false;
                }
            }
            if (ok) {
                Cand cand = found.get(entry.word);
                if (cand == null || cand.end <= pos) {
                    cand = new Cand();
                    cand.text = entry.word;
                    cand.end = pos;
                    cand.syllables = entry.syllables;
                    cand.prefix = prefix;
                    found.put(entry.word, cand);
                }
                cand.user = entry;
            }
        }
    }

    /** The most likely run of words over all open keys, when it takes two words or more. */
    private Cand sentence(int start) {
        int n = keys.size();
        if (n - start > 40) {
            return null;
        }
        double[] cost = new double[n + 1];
        java.util.Arrays.fill(cost, Double.MAX_VALUE);
        Cand[] last = new Cand[n + 1];
        int[] from = new int[n + 1];
        cost[start] = 0;
        for (int p = start; p < n; p++) {
            if (cost[p] == Double.MAX_VALUE) {
                continue;
            }
            Map<String, Cand> words = new HashMap<>();
            search(p, Lexicon.root(), new StringBuilder(), new ArrayList<>(), false, words, p);
            for (Cand word : words.values()) {
                if (word.prefix && word.end < n) {
                    continue;
                }
                double c = cost[p] + LOG_TOTAL - Math.log(word.freq + 1.0);
                if (c < cost[word.end]) {
                    cost[word.end] = c;
                    last[word.end] = word;
                    from[word.end] = p;
                }
            }
        }
        if (last[n] == null) {
            return null;
        }
        List<Cand> parts = new ArrayList<>();
        for (int p = n; p > start; p = from[p]) {
            parts.add(last[p]);
        }
        if (parts.size() < 2) {
            return null;
        }
        Collections.reverse(parts);
        Cand sentence = new Cand();
        StringBuilder text = new StringBuilder();
        sentence.syllables = new ArrayList<>();
        for (Cand part : parts) {
            text.append(part.text);
            sentence.syllables.addAll(part.syllables);
            sentence.prefix |= part.prefix;
        }
        sentence.text = text.toString();
        sentence.end = n;
        return sentence;
    }

    // ---------------------------------------------------------------- association

    /** Next words for the end of the given text: words of the list and learned words going on from it. */
    void associate(String text) {
        Lexicon.load();
        cands = new ArrayList<>();
        association = true;
        focus = 0;
        buildComposing();
        if (text == null || text.isEmpty()) {
            return;
        }
        Set<String> seen = new LinkedHashSet<>();
        for (java.util.Map.Entry<String, List<String>> cloud : cloudNext.entrySet()) {
            if (!cloud.getKey().isEmpty() && text.endsWith(cloud.getKey())) {
                for (String word : cloud.getValue()) {
                    if (seen.add(word)) {
                        Cand cand = new Cand();
                        cand.text = word;
                        cand.syllables = new ArrayList<>();
                        cands.add(cand);
                    }
                }
            }
        }
        for (int k = Math.min(4, text.length()); k >= 1; k--) {
            String tail = text.substring(text.length() - k);
            List<Cand> next = new ArrayList<>();
            for (UserDictionary.Entry entry : user.entries) {
                if (entry.kind == UserDictionary.KIND_WORD && entry.word.length() > k && entry.word.startsWith(tail)) {
                    Cand cand = new Cand();
                    cand.text = entry.word.substring(k);
                    cand.freq = Integer.MAX_VALUE - 1000 + Math.min(entry.count, 999);
                    next.add(cand);
                }
            }
            int state = Lexicon.walk(tail);
            if (state >= 0) {
                continuations(state, "", 2, next);
            }
            next.sort(Comparator.comparingInt((Cand c) -> -c.freq));
            for (Cand cand : next) {
                if (seen.add(cand.text)) {
                    cand.syllables = new ArrayList<>();
                    cands.add(cand);
                }
            }
            if (cands.size() >= 40) {
                break;
            }
        }
    }

    private static void continuations(int state, String text, int depth, List<Cand> out) {
        for (char c : Lexicon.allChars) {
            int next = Lexicon.next(state, c);
            if (next < 0) {
                continue;
            }
            int freq = Lexicon.frequency(next);
            if (freq >= 0) {
                Cand cand = new Cand();
                cand.text = text + c;
                cand.freq = freq;
                out.add(cand);
            }
            if (depth > 1) {
                continuations(next, text + c, depth - 1, out);
            }
        }
    }

    // ---------------------------------------------------------------- what the IME reads

    JavaCandidateData candidate(int index) {
        if (index < 0 || index >= cands.size()) {
            return null;
        }
        Cand cand = cands.get(index);
        JavaCandidateData data = new JavaCandidateData();
        data.m_text = traditional ? HanLP.convertToTraditionalChinese(cand.text) : cand.text;
        data.m_index = index;
        data.m_srcDictName = "";
        if (association) {
            data.m_type = TYPE_ASSOCIATION;
        } else if (cand.user != null && cand.user.kind == UserDictionary.KIND_CONTACT) {
            data.m_type = TYPE_CONTACT;
            data.m_srcDictId = CONTACT_DICT_ID;
        } else {
            data.m_type = TYPE_WORD;
            data.userWord = cand.user != null;
        }
        return data;
    }

    JavaCandidateData[] candidates(int start, int count) {
        int from = Math.max(0, start);
        int to = Math.min(cands.size(), from + Math.max(0, count));
        List<JavaCandidateData> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add(candidate(i));
        }
        return list.toArray(new JavaCandidateData[0]);
    }

    /** Index from which only single characters follow, or -1. */
    int singleCharStart() {
        int i = cands.size();
        while (i > 0 && cands.get(i - 1).text.length() == 1) {
            i--;
        }
        return i < cands.size() ? i : -1;
    }

    String composing() {
        return composing;
    }

    /** Moves the focus to a candidate; the composing string then spells that candidate. */
    String focus(int index) {
        if (index >= 0 && index < cands.size()) {
            focus = index;
            buildComposing();
        }
        return composing;
    }

    int composeToInput(int pos) {
        return composeToInput[Math.max(0, Math.min(pos, composeToInput.length - 1))];
    }

    int inputToCompose(int pos) {
        for (int i = 0; i < composeToInput.length; i++) {
            if (composeToInput[i] >= pos) {
                return i;
            }
        }
        return composing.length();
    }

    JavaPinyinRange[] syllableRanges() {
        return syllableRanges.toArray(new JavaPinyinRange[0]);
    }

    JavaPinyinRange pinnedRange() {
        return new JavaPinyinRange(pinnedRange.m_beginPos, pinnedRange.m_length);
    }

    private void buildComposing() {
        StringBuilder sb = new StringBuilder();
        List<Integer> map = new ArrayList<>();
        syllableRanges.clear();
        pinnedRange = new JavaPinyinRange();
        int n = keys.size();
        if (english) {
            for (int i = 0; i < n; i++) {
                sb.append(keys.get(i).raw);
                map.add(i);
            }
        } else if (n > 0) {
            for (Chosen part : chosen) {
                for (int i = 0; i < part.text.length(); i++) {
                    sb.append(part.text.charAt(i));
                    map.add(part.start);
                }
            }
            int pos = consumed();
            Cand cand = focus < cands.size() && !association ? cands.get(focus) : null;
            if (cand != null && !cand.raw) {
                for (String syllable : cand.syllables) {
                    if (pos >= n) {
                        break;
                    }
                    if (sb.length() > 0 && pos > consumed()) {
                        sb.append('\'');
                        map.add(keys.get(pos - 1).isSeparator() ? pos - 1 : pos);
                    }
                    int begin = sb.length();
                    int length = Math.min(syllable.length(), n - pos);
                    for (int j = 0; j < length; j++) {
                        sb.append(syllable.charAt(j));
                        map.add(pos + j);
                    }
                    syllableRanges.add(new JavaPinyinRange(begin, length));
                    if (keys.get(pos).pinned) {
                        if (pinnedRange.m_length == 0) {
                            pinnedRange.m_beginPos = begin;
                        }
                        pinnedRange.m_length = sb.length() - pinnedRange.m_beginPos;
                    }
                    pos += length;
                    if (pos < n && keys.get(pos).isSeparator()) {
                        pos++;
                    }
                }
            }
            if (pos < n && sb.length() > 0 && sb.charAt(sb.length() - 1) != '\'' && !keys.get(pos).isSeparator()) {
                sb.append('\'');
                map.add(pos);
            }
            for (int i = pos; i < n; i++) {
                sb.append(keys.get(i).raw);
                map.add(i);
            }
        }
        map.add(n);
        composing = sb.toString();
        composeToInput = new int[map.size()];
        for (int i = 0; i < composeToInput.length; i++) {
            composeToInput[i] = map.get(i);
        }
    }

    // ---------------------------------------------------------------- dictionaries

    boolean saveUserWord(String pinyin, String word) {
        if (word == null || word.isEmpty()) {
            return false;
        }
        List<String> syllables = Lexicon.syllablesOf(word);
        if (syllables == null && pinyin != null && !pinyin.isEmpty()) {
            syllables = new ArrayList<>(java.util.Arrays.asList(pinyin.split("'")));
        }
        if (syllables == null) {
            return false;
        }
        user.learn(word, syllables, UserDictionary.KIND_WORD);
        return true;
    }

    boolean deleteUserWord(int index) {
        if (index < 0 || index >= cands.size() || cands.get(index).user == null) {
            return false;
        }
        UserDictionary.Entry entry = cands.get(index).user;
        boolean removed = user.remove(entry.word, entry.kind);
        if (!keys.isEmpty()) {
            decode();
        }
        return removed;
    }

    int importContacts(String[] names) {
        Lexicon.load();
        int count = 0;
        for (String name : names) {
            String trimmed = name == null ? "" : name.trim();
            List<String> syllables = trimmed.isEmpty() ? null : Lexicon.syllablesOf(trimmed);
            if (syllables != null) {
                if (user.find(trimmed, UserDictionary.KIND_CONTACT) == null) {
                    user.learn(trimmed, syllables, UserDictionary.KIND_CONTACT);
                }
                count++;
            }
        }
        return count;
    }
}
