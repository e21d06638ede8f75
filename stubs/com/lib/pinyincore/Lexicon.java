// Part of the stand-in for the native typing engine (com.lib.pinyincore), which no registry
// serves. The readings and the word list come from the served HanLP package: its pinyin table
// (data/dictionary/pinyin/pinyin.txt) gives the syllables and the characters of each syllable, and
// its core dictionary (a double-array trie with word frequencies) gives the words.
package com.lib.pinyincore;

import com.hankcs.hanlp.HanLP;
import com.hankcs.hanlp.collection.trie.DoubleArrayTrie;
import com.hankcs.hanlp.dictionary.CoreDictionary;
import com.hankcs.hanlp.dictionary.py.Pinyin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final class Lexicon {
    private static final String PINYIN_TABLE = "data/dictionary/pinyin/pinyin.txt";

    /** Toneless syllable (ü written v) to its characters, most frequent first. */
    static final Map<String, char[]> CHARS = new HashMap<>();
    /** Every syllable, longest first. */
    static String[] syllables = new String[0];
    /** Every Chinese character of the table, for walking the trie's children. */
    static char[] allChars = new char[0];

    private static DoubleArrayTrie<CoreDictionary.Attribute> trie;
    private static int[] base;
    private static int[] check;
    private static boolean loaded;

    private Lexicon() {
    }

    static synchronized void load() {
        if (loaded) {
            return;
        }
        trie = CoreDictionary.trie;
        base = trie.getBase();
        check = trie.getCheck();
        Map<String, Set<Character>> bySyllable = new HashMap<>();
        Set<Character> chars = new LinkedHashSet<>();
        try (InputStream in = Lexicon.class.getClassLoader().getResourceAsStream(PINYIN_TABLE);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq != 1) {
                    continue;
                }
                char c = line.charAt(0);
                chars.add(c);
                for (String reading : line.substring(eq + 1).split(",")) {
                    String syllable = reading.replaceAll("[0-9]", "").trim();
                    if (syllable.matches("[a-z]*[aeiouv][a-z]*")) {
                        bySyllable.computeIfAbsent(syllable, k -> new LinkedHashSet<>()).add(c);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("pinyin table missing", e);
        }
        for (Map.Entry<String, Set<Character>> entry : bySyllable.entrySet()) {
            Character[] sorted = entry.getValue().toArray(new Character[0]);
            Arrays.sort(sorted, Comparator.comparingInt((Character c) -> -charFrequency(c)));
            char[] array = new char[sorted.length];
            for (int i = 0; i < sorted.length; i++) {
                array[i] = sorted[i];
            }
            CHARS.put(entry.getKey(), array);
        }
        TreeSet<String> sorted = new TreeSet<>(Comparator.comparingInt(String::length).reversed()
                .thenComparing(Comparator.naturalOrder()));
        sorted.addAll(CHARS.keySet());
        syllables = sorted.toArray(new String[0]);
        allChars = new char[chars.size()];
        int i = 0;
        for (char c : chars) {
            allChars[i++] = c;
        }
        loaded = true;
    }

    static int root() {
        return base[0];
    }

    /** The trie state after c, or -1 when no word goes on with c. */
    static int next(int state, char c) {
        int p = state + c + 1;
        if (state < 0 || p >= check.length || check[p] != state) {
            return -1;
        }
        return base[p];
    }

    static int walk(String text) {
        int state = root();
        for (int i = 0; i < text.length() && state >= 0; i++) {
            state = next(state, text.charAt(i));
        }
        return state;
    }

    /** The frequency of the word that ends at this state, or -1 when no word ends there. */
    static int frequency(int state) {
        CoreDictionary.Attribute attribute = state < 0 ? null : trie.output(state);
        return attribute == null ? -1 : attribute.totalFrequency;
    }

    static int charFrequency(char c) {
        return Math.max(0, frequency(next(root(), c)));
    }

    /** Toneless syllables of a Chinese word, or null when a character has no reading. */
    static List<String> syllablesOf(String word) {
        List<String> result = new ArrayList<>();
        for (Pinyin pinyin : HanLP.convertToPinyinList(word)) {
            String syllable = pinyin.getPinyinWithoutTone();
            if (!CHARS.containsKey(syllable)) {
                return null;
            }
            result.add(syllable);
        }
        return result.size() == word.length() ? result : null;
    }

    /** Readings with tone marks, shown as a candidate's description. */
    static String describe(String word) {
        StringBuilder sb = new StringBuilder(word);
        for (Pinyin pinyin : HanLP.convertToPinyinList(word)) {
            if (pinyin != Pinyin.none5) {
                sb.append(' ').append(pinyin.getPinyinWithToneMark());
            }
        }
        return sb.toString();
    }
}
